/*
 * Builds module directory paths by appending fixed segments to the model's module path, each
 * method extending the previous one, so "/p/entry" becomes "/p/entry/src/main/ets" through
 * getEtsPath.
 */
package com.huawei.deveco.res.ohos.utils;

import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;

/**
 * Util for module path
 *
 */
public class ModulePathUtil {
    public static String getBasePath(ModuleModel module) {
        return module.getModulePath();
    }

    public static String getSrcPath(ModuleModel module) {
        return getBasePath(module) + "/src";
    }

    public static String getMainPath(ModuleModel module) {
        return getSrcPath(module) + "/main";
    }

    public static String getJsPath(ModuleModel module) {
        return getMainPath(module) + "/js";
    }

    public static String getEtsPath(ModuleModel module) {
        return getMainPath(module) + "/ets";
    }
}
