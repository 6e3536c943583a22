/*
 * Decides whether the project's app is install-free. It reads the config JSON of the first module
 * whose name differs from the project name and never counts a device type containing "router" as
 * install-free.
 */
package com.huawei.deveco.projectmgmt.hos.gradle.signature.sign.utils;

import com.huawei.common.ConfigJson;
import com.huawei.common.ConfigJsonManager;
import com.huawei.common.ModuleUtil;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;

import java.io.File;

import org.apache.commons.lang.StringUtils;

public class AppUtil {
    public static boolean getInstallFree(Project project) {
        Module myModule = null;
        ModuleManager moduleManager = ModuleManager.getInstance(project);
        Module[] modules = moduleManager.getModules();
        // Only the first module not named after the project is checked. If every module shares the
        // project name, or there are none, the method returns false.
        for (Module module : modules) {
            if (!project.getName().equals(module.getName())) {
                myModule = module;
                break;
            }
        }
        if (null == myModule) {
            return false;
        }
        File moduleConfig = ConfigJsonManager.getConfigJsonFile(ModuleUtil.getModulePath(myModule));
        ConfigJson configJson = new ConfigJson(moduleConfig);
        boolean isRouterApplication = false;
        // StringUtils.isEmpty covers both null and "", so a missing device type leaves
        // isRouterApplication false. Any value containing "router" forces the result to false.
        if (!StringUtils.isEmpty(configJson.getDeviceType())) {
            isRouterApplication = configJson.getDeviceType().contains("router");
        }
        return configJson.getInstallFree() && !isRouterApplication;
    }
}
