/*
 * Collects the restricted permissions requested across every module of a project. For each module
 * it reads the module.reqPermissions array from that module's config JSON file. It keeps only the
 * names that appear in PermissionEnum's available list. The per-module lists are then merged into
 * one list without repeats across modules. The result is always wrapped as a present Optional,
 * which may hold an empty list.
 */
package com.huawei.deveco.projectmgmt.hos.gradle.signature.permission.util;

import com.alibaba.fastjson.JSONArray;
import com.huawei.common.ConfigJson;
import com.huawei.common.ConfigJsonManager;
import com.huawei.common.ModuleUtil;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

/**
 * Read permission info from 'config.json' files.
 */
public class ConfigPermissionUtil {
    /**
     * Read permission info from all the modules in a project.
     *
     * @param myProject The instance of Project around which the whole plugin is based on.
     * @return A List containing the restricted permission in modules.
     */
    public static Optional<List<String>> readConfigPermissions(Project myProject) {
        ModuleManager moduleManager = ModuleManager.getInstance(myProject);
        Module[] modules = moduleManager.getModules();
        List<String> restrictedPermissions = readAllMoudleRestrictedPermissions(modules);
        // Never empty; a project with no matching permissions yields a present, empty list.
        return Optional.of(restrictedPermissions);
    }

    private static List<String> readAllMoudleRestrictedPermissions(Module[] modules) {
        List<String> restrictedPermissions = new ArrayList<>();
        for (Module module : modules) {
            List<String> moduleRestrictedPermissions = readMoudleRestrictedPermissions(module);
            // removeAll followed by addAll stops a name from repeating across modules and moves it
            // to the end. Example: after module A the list is [READ, WRITE]; module B gives
            // [READ], so READ is removed to leave [WRITE], then added back to give [WRITE, READ].
            // A name repeated within a single module's own list is still added twice.
            restrictedPermissions.removeAll(moduleRestrictedPermissions);
            restrictedPermissions.addAll(moduleRestrictedPermissions);
        }
        return restrictedPermissions;
    }

    private static List<String> readMoudleRestrictedPermissions(Module module) {
        String modulePath = ModuleUtil.getModulePath(module);
        // A module with no path, no config file, or JSON lacking module.reqPermissions contributes
        // an empty list.
        if (StringUtil.isEmpty(modulePath)) {
            return Collections.emptyList();
        }
        File jsonFile = ConfigJsonManager.getConfigJsonFile(modulePath);
        if (!jsonFile.isFile()) {
            return Collections.emptyList();
        }

        ConfigJson configJson = new ConfigJson(jsonFile);

        // Each map step yields an empty Optional when its key is absent, so a missing "module"
        // object and a missing array end in the same check.
        Optional<JSONArray> optionalJSONArray = Optional.ofNullable(configJson.getRootJsonObj())
                .map(e -> e.getJSONObject("module"))
                .map(e -> e.getJSONArray("reqPermissions"));
        if (!optionalJSONArray.isPresent()) {
            return Collections.emptyList();
        }

        // The filter list is rebuilt from the available enum names on every module call.
        PermissionEnum[] availablePermissionEnums = PermissionEnum.getAvailablePermissions();
        List<String> availablePermissions = new ArrayList<>();
        for (PermissionEnum availablePermissionEnum : availablePermissionEnums) {
            availablePermissions.add(availablePermissionEnum.getName());
        }

        List<String> restrictedPermissions = new ArrayList<>();
        JSONArray jsonArray = optionalJSONArray.get();
        for (int i = 0; i < jsonArray.size(); i++) {
            // Each array entry is read as an object with a "name" field; matching names are kept
            // in file order.
            String permissionName = jsonArray.getJSONObject(i).get("name").toString();
            if (availablePermissions.contains(permissionName)) {
                restrictedPermissions.add(permissionName);
            }
        }
        return restrictedPermissions;
    }
}
