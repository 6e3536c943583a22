/*
 * Process-wide singleton that maps module paths to module models in a concurrent map.
 * ProjectCloseListener removes a project's entries when that project closes.
 */
package com.huawei.deveco.projectmodel.ohos.model;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

/**
 * ModuleModelManager 用于存放Module信息。
 */
public class ModuleModelManager {

    private static final ModuleModelManager INSTANCE = new ModuleModelManager();

    private ModuleModelManager() { }

    public static ModuleModelManager getInstance() {
        return INSTANCE;
    }

    private final Map<String, ModuleModel> moduleModelMap = new ConcurrentHashMap<>();

    public void addModuleModel(@NotNull String modulePath, @NotNull ModuleModel moduleModel) {
        // putIfAbsent keeps the first model stored for a path. A later add for the same path is
        // ignored until removeModuleModel clears it.
        moduleModelMap.putIfAbsent(modulePath, moduleModel);
    }

    public ModuleModel getTargetModuleModel(@NotNull String modulePath) {
        return moduleModelMap.get(modulePath);
    }

    public void removeModuleModel(@NotNull String modulePath) {
        moduleModelMap.remove(modulePath);
    }
}
