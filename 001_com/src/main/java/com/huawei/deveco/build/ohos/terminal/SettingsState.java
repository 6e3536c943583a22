/*
 * Plain data holding both terminal flags, each on by default.
 */
package com.huawei.deveco.build.ohos.terminal;

/**
 * 设置项状态
 *
 */
class SettingsState {
    public boolean addSettingsNodeToEnv = true;
    public boolean addInnerJavaToEnv = true;

    public SettingsState() {}
}
