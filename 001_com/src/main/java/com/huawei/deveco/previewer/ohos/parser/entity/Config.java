/*
 * Root of a parsed configuration, wrapping one module that stays null until set.
 */
package com.huawei.deveco.previewer.ohos.parser.entity;

public class Config {
    private ConfigModule module = null;

    public ConfigModule getModule() {
        return module;
    }

    public void setModule(ConfigModule module) {
        this.module = module;
    }
}
