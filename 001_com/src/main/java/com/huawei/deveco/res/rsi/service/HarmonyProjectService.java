package com.huawei.deveco.res.rsi.service;

import com.huawei.deveco.res.utils.HosModuleUtil;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

/**
 * Cache some hos project information
 *
 */
public class HarmonyProjectService {

    private final Project project;
    private final Map<Module, String> pkgNameCache;

    /**
     * constructor method
     *
     * @param project project
     */
    public HarmonyProjectService(Project project) {
        this.project = project;
        this.pkgNameCache = new LinkedHashMap<>();
    }

    /**
     * get instance
     *
     * @param project project
     * @return HarmonyProjectService
     */
    public static HarmonyProjectService getInstance(Project project) {
        return project.getService(HarmonyProjectService.class);
    }

    /**
     * Get packageName of a module
     *
     * @param module module
     * @return package name
     */
    @Nullable
    public synchronized String getModulePackageName(Module module) {
        // containsKey is used instead of a null check from get. This way a module whose lookup
        // returned null is cached as null and is not looked up again.
        if (!pkgNameCache.containsKey(module)) {
            String pkgName = HosModuleUtil.getPackageName(module);
            pkgNameCache.put(module, pkgName);
        }
        return pkgNameCache.get(module);
    }

    /**
     * Set packageName By Module
     *
     * @param module  module
     * @param pkgName pkgName
     */
    public synchronized void setModulePackage(Module module, String pkgName) {
        // Overwrites any cached value, including a cached null. Without this call a module's
        // package name is read only once.
        pkgNameCache.put(module, pkgName);
    }

}
