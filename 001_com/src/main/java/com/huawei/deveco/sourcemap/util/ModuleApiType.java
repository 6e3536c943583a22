/*
 * Maps an api type string to a constant. Only the exact, case-sensitive "faMode" and "stageMode"
 * match, anything else gives None, and a null string makes the switch throw NullPointerException.
 */
package com.huawei.deveco.sourcemap.util;

/**
 * Module类型
 */
public enum ModuleApiType {
    FaMode,
    StageMode,
    None;

    /**
     * 根据apiType获取moduleType
     *
     * @param apiType api类型
     * @return module类型
     */
    public static ModuleApiType getModuleApiType(String apiType) {
        switch (apiType) {
            case "faMode":
                return FaMode;
            case "stageMode":
                return StageMode;
            default:
                return None;
        }
    }
}
