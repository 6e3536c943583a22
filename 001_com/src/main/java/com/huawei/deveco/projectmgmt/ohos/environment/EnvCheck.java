package com.huawei.deveco.projectmgmt.ohos.environment;

/**
 * 环境检查接口
 *
 */
public interface EnvCheck {
    /**
     * check if the installation check is successful.
     * @return returns true if the installation check are collectively considered installed normally
     */
    boolean check();
}
