/*
 * Splits one sync JSON object into a project sync model and per-module sync models, then answers
 * build and exclude directory queries from them. create reads the ohos-project entry into the
 * project model and, for each given module, the entry keyed ohos-module-<name>; lookups then go by
 * module name. Build directory getters prefer the synced directory and fall back to a build folder
 * under the module or project path. The exclude folder lists are fixed names under those paths and
 * do not use sync data.
 */
package com.huawei.deveco.build.ohos.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.build.ohos.hvigor.OhosModuleSyncModel;
import com.huawei.deveco.build.ohos.hvigor.OhosProjectSyncModel;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;

import java.io.File;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class OhosModuleModel {
    // 项目属性sync key
    private static final String OHOS_PROJECT_KEY = "ohos-project";

    // 模块属性sync key
    private static final String OHOS_MODULE_KEY = "ohos-module";

    // 构建目录
    private static final String DEFAULT_BUILD_FOLDER = "build";

    private final static String NODE_MODULES_FOLDER = "node_modules";

    private final static String OH_MODULES_FOLDER = "oh_modules";

    @NotNull
    private final OhosProjectSyncModel ohosProjectSyncModel;

    @NotNull
    private final Map<String, OhosModuleSyncModel> ohosModuleSyncModelMap;

    /**
     * Private, so instances come only from create, which builds the map.
     */
    private OhosModuleModel(@NotNull OhosProjectSyncModel ohosProjectSyncModel,
                            @NotNull Map<String, OhosModuleSyncModel> ohosModuleSyncModelMap) {
        this.ohosProjectSyncModel = ohosProjectSyncModel;
        this.ohosModuleSyncModelMap = ohosModuleSyncModelMap;
    }

    @NotNull
    public static OhosModuleModel create(@NotNull JSONObject syncObj, @NotNull List<ModuleModel> moduleModelList) {

        JSONObject ohosProject = syncObj.getJSONObject(OHOS_PROJECT_KEY);
        OhosProjectSyncModel ohosProjectSyncModel = JSON.toJavaObject(ohosProject, OhosProjectSyncModel.class);

        Map<String, OhosModuleSyncModel> ohosModuleSyncModelMap = new HashMap<>();
        moduleModelList.forEach(moduleModel -> {
            String moduleName = moduleModel.getModuleName();
            // For example, a module named entry gives the key ohos-module-entry.
            String key = OHOS_MODULE_KEY.concat("-").concat(moduleName);
            // Modules with no matching entry are left out of the map, so
            // getOhosModuleSyncModelByName returns null for them and getModuleBuildDir falls back
            // to the default.
            if (syncObj.containsKey(key)) {
                JSONObject ohosModuleJsonObject = syncObj.getJSONObject(key);
                OhosModuleSyncModel ohosModuleSyncModel = JSON.toJavaObject(ohosModuleJsonObject, OhosModuleSyncModel.class);
                // Keyed by the bare module name rather than the sync key, matching the lookups
                // below.
                ohosModuleSyncModelMap.put(moduleName, ohosModuleSyncModel);
            }
        });
        return new OhosModuleModel(ohosProjectSyncModel, ohosModuleSyncModelMap);
    }

    @Nullable
    public OhosModuleSyncModel getOhosModuleSyncModelByName(@NotNull String moduleName) {
        return ohosModuleSyncModelMap.get(moduleName);
    }

    @NotNull
    public OhosProjectSyncModel getOhosProjectSyncModel() {
        return ohosProjectSyncModel;
    }

    @NotNull
    public File getModuleBuildDir(@NotNull ModuleModel moduleModel) {
        // The default is <module path>/build, so /work/app/entry gives /work/app/entry/build; it
        // is used when the module has no sync model or its sync model has no build directory.
        String defaultDir = Paths.get(moduleModel.getModulePath(), DEFAULT_BUILD_FOLDER).toString();
        OhosModuleSyncModel ohosModuleSyncModel = getOhosModuleSyncModelByName(moduleModel.getModuleName());
        if (ohosModuleSyncModel == null) {
            return new File(defaultDir);
        }

        String buildDir = ohosModuleSyncModel.getModuleBuildDir();
        return buildDir == null ? new File(defaultDir) : new File(buildDir);
    }

    @NotNull
    public File getProjectBuildDir(@NotNull ProjectModel projectModel) {
        String buildDir = ohosProjectSyncModel.getModuleBuildDir();
        // Same fallback at project level: a null synced directory gives <project path>/build.
        return buildDir == null ? new File(Paths.get(projectModel.getProjectPath(), DEFAULT_BUILD_FOLDER).toString()) :
                new File(buildDir);
    }

    @NotNull
    public List<File> getModuleExtraExcludeFolders(@NotNull ModuleModel moduleModel) {
        // Builds a new list on each call with five folders under the module path: node_modules,
        // .cxx, .test, .preview and oh_modules; none is checked to exist.
        List<File> excludeFolders = new ArrayList<>();
        final String modulePath = moduleModel.getModulePath();
        final File nodeModulesDir = Paths.get(modulePath, NODE_MODULES_FOLDER).toFile();
        final File cxxDir = Paths.get(modulePath, ".cxx").toFile();
        final File testDir = Paths.get(modulePath, ".test").toFile();
        final File previewDir = Paths.get(modulePath, ".preview").toFile();
        final File ohModules = Paths.get(modulePath, "oh_modules").toFile();
        excludeFolders.add(nodeModulesDir);
        excludeFolders.add(cxxDir);
        excludeFolders.add(testDir);
        excludeFolders.add(previewDir);
        excludeFolders.add(ohModules);
        return excludeFolders;
    }

    @NotNull
    public List<File> getProjectExtraExcludeFolders(@NotNull ProjectModel projectModel) {
        // Builds a new list of two folders under the project path, node_modules and oh_modules,
        // whether or not they exist.
        List<File> excludeFolders = new ArrayList<>();
        final String projectPath = projectModel.getProjectPath();
        final File nodeModulesDir = Paths.get(projectPath, NODE_MODULES_FOLDER).toFile();
        final File ohModules = Paths.get(projectPath, OH_MODULES_FOLDER).toFile();
        excludeFolders.add(nodeModulesDir);
        excludeFolders.add(ohModules);
        return excludeFolders;
    }
}
