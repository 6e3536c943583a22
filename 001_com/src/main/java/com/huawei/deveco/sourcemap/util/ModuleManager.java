/*
 * Keeps two static, process-wide caches of modules keyed by path: project-model modules by module
 * path, and IDE modules by module file path. Each addModuleMap overload fills only its own map,
 * and each getter reads only its own map. A module cached through one overload is therefore not
 * found through the other getter.
 */
package com.huawei.deveco.sourcemap.util;

import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 缓存module信息
 */
public class ModuleManager {
    private static final Logger LOG = Logger.getInstance(ModuleManager.class);
    private static final Map<String, OhosModuleModel> OHOS_MODULE_MAP = new LinkedHashMap<>();
    private static final Map<String, Module> MODULE_MAP = new LinkedHashMap<>();

    /**
     * 缓存模块信息
     *
     * @param module 模块
     */
    public static void addModuleMap(final OhosModuleModel module) {
        if (null == module) {
            LOG.info("ModuleManager#addModuleMap error: OhosModuleModel is null");
            return;
        }

        String modulePath = module.getModulePath();
        // A null module is skipped with a log; adding another module with the same path replaces
        // the earlier entry.
        OHOS_MODULE_MAP.put(modulePath, module);
    }

    /**
     * 根据路径获取模块信息
     *
     * @param modulePath 模块路径
     * @return ohos模块
     */
    public static OhosModuleModel getModuleWithPath(String modulePath) {
        // Returns null unless a module was cached under exactly this path string, since keys are
        // not normalized.
        return OHOS_MODULE_MAP.get(modulePath);
    }

    /**
     * 缓存模块信息
     *
     * @param module 模块
     */
    public static void addModuleMap(final Module module) {
        if (null == module) {
            LOG.info("ModuleManager##addModuleMap error: module is null");
            return;
        }

        MODULE_MAP.put(module.getModuleFilePath(), module);
    }

    /**
     * 根据路径获取模块信息
     *
     * @param modulePath 模块路径
     * @return 模块
     */
    public static Module getModuleWithFilePath(String modulePath) {
        return MODULE_MAP.get(modulePath);
    }
}
