/*
 * Starts hvigor builds in watch mode, either for a previewer or for hot reload, and passes
 * listener registration and watch data through to one HvigorRunManager. The constructor creates
 * that manager once from the parameter builder. It also caches module name to module path from the
 * project's target model. Each build method first checks that exactly one module is selected and
 * writes a buildConfig.json for it. It then sets task and watch options on the shared builder and
 * pushes the rebuilt parameters into the manager before running synchronously with a console.
 */
package com.huawei.deveco.build.ohos.service;

import com.google.common.base.Strings;
import com.huawei.deveco.build.ohos.util.FileUtils;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModelManager;
import com.huawei.hvigor.client.listener.ConnectionListener;
import com.huawei.hvigor.client.listener.WatchCompileResultListener;
import com.huawei.hvigor.client.listener.WatchLogListener;
import com.huawei.hvigor.client.listener.WatchResultListener;
import com.huawei.hvigor.client.listener.WatchStartListener;
import com.huawei.hvigor.client.protocol.WatchEvent;
import com.huawei.hvigor.run.HvigorRunManager;
import com.intellij.execution.process.ProcessListener;
import com.intellij.openapi.project.Project;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class HvigorServiceImpl extends HvigorService {
    @NotNull
    private final Project project;

    @NotNull
    private final HvigorParamsBuilder builder;

    @NotNull
    private final HvigorRunManager hvigorRunManager;

    /**
     * This map is filled only in the constructor. It stays empty when no target project model
     * exists, so buildForPreviewerWithWatch then returns false.
     */
    @NotNull
    private final Map<String, String> moduleName2modulePath = new HashMap<>();

    public HvigorServiceImpl(@NotNull Project project,
                             @NotNull HvigorParamsBuilder builder, ProcessListener... listeners) {
        this.project = project;
        this.builder = builder;
        // The manager starts with the builder's initial parameters and task name. The build
        // methods later replace those parameters before each run.
        hvigorRunManager = getHvigorRunManager(project, this.builder.build(), this.builder.getTaskName())
                .withProcessListeners(listeners);
        ProjectModel projectModel = ProjectModelManager.getInstance().getTargetProjectModel(project);
        if (projectModel == null) {
            return;
        }
        projectModel.getModuleModelList().forEach(moduleModel ->
                moduleName2modulePath.put(moduleModel.getModuleName(), moduleModel.getModulePath()));
    }

    @Override
    public boolean buildForPreviewerWithWatch() {
        List<String> moduleNameList = builder.getModuleNameList();
        // Exactly one module, a project base path and a module known to the cached map are all
        // required. Otherwise nothing is written or run.
        if (moduleNameList.size() != 1 || project.getBasePath() == null ||
                !moduleName2modulePath.containsKey(moduleNameList.get(0))) {
            return false;
        }
        String compileConfig = builder.getCompileConfig();
        // The path is resolved from the module's own path, so a module at /p/entry gets
        // /p/entry/.preview/config/buildConfig.json.
        Path compileConfigPath = Paths.get(moduleName2modulePath.get(moduleNameList.get(0)),
                ".preview", "config", "buildConfig.json");

        // A null or empty compile config still produces a file, holding the empty JSON object
        // "{}".
        if (!Strings.isNullOrEmpty(compileConfig)) {
            FileUtils.writeFile(compileConfigPath, compileConfig);
        } else  {
            FileUtils.writeFile(compileConfigPath,"{}");
        }

        builder.withParam("previewMode", "true")
                .withBuildRoot(".preview")
                .withTaskName("PreviewBuild")
                .withWatch();

        // build() is called again after the preview options are set, so the manager runs with them
        // and not with the constructor's parameters.
        hvigorRunManager.withApplicationParameters(builder.build());
        // The run is synchronous and its boolean result is returned. The tool window is not
        // activated and no run configuration is added.
        return hvigorRunManager.withConfigurationName("PreviewBuild")
                .withActivateToolWindowWhenAdded(false)
                .withAddToConfigurations(false)
                .withWatchMode().executeSyncWithConsole();
    }

    @Override
    public void closeWatch() {
        hvigorRunManager.closeWatch();
    }

    @Override
    public void onWatchResult(@NotNull WatchResultListener successListener, @NotNull WatchResultListener failureListener) {
        hvigorRunManager.onWatchResult(successListener, failureListener);
    }

    @Override
    public void onWatchStart(@NotNull WatchStartListener watchStartListener) {
        hvigorRunManager.onWatchStart(watchStartListener);
    }

    @Override
    public void onWatchLog(@NotNull WatchLogListener logListener) {
        hvigorRunManager.onWatchLog(logListener);
    }

    @Override
    public void sendWatchData(@NotNull Object... args) {
        // The arguments are emitted under the watch compile data event name.
        hvigorRunManager.emit(WatchEvent.WATCH_COMPILE_DATA.getValue(), args);
    }

    @Override
    public void onWatchCompileResult(@NotNull WatchCompileResultListener listener) {
        hvigorRunManager.onWatchCompileResult(listener);
    }

    @Override
    public boolean buildForHotReloadWithWatch() {
        List<String> moduleNameList = builder.getModuleNameList();
        // No check against the module map is made here. The config path is built from the base
        // path and the module name instead.
        if (moduleNameList.size() != 1) {
            return false;
        }
        if (project.getBasePath() == null) {
            return false;
        }

        String compileConfig = builder.getCompileConfig();
        String patchConfig = builder.getPatchConfig();
        StringBuilder buildConfigBuilder = new StringBuilder();
        buildConfigBuilder.append("{");
        boolean hasPatchConfig = !Strings.isNullOrEmpty(patchConfig);
        // The JSON is assembled by hand with the configs inserted as they are. Compile "{a}" and
        // patch "{b}" give {"compileConfig":{a},"patchConfig":{b}}. A comma is added only when
        // both are present, and both empty gives {}.
        if (!Strings.isNullOrEmpty(compileConfig)) {
            buildConfigBuilder.append("\"compileConfig\":").append(compileConfig);
            if (hasPatchConfig) {
                buildConfigBuilder.append(",");
            }
        }
        if (hasPatchConfig) {
            buildConfigBuilder.append("\"patchConfig\":").append(patchConfig);
        }
        buildConfigBuilder.append("}");
        // This resolves under the project base path plus the module name, e.g.
        // /base/entry/build/config/buildConfig.json, not under the cached module path.
        Path buildConfigPath = Paths.get(project.getBasePath(), moduleNameList.get(0), "build", "config",
                "buildConfig.json");
        FileUtils.writeFile(buildConfigPath, buildConfigBuilder.toString());

        builder.withTaskName("assembleHap").withWatch();
        hvigorRunManager.withApplicationParameters(builder.build());
        // Unlike the previewer build, this run activates the tool window when the console is
        // added.
        return hvigorRunManager.withConfigurationName("assembleHap")
                .withActivateToolWindowWhenAdded(true)
                .withAddToConfigurations(false)
                .withWatchMode()
                .executeSyncWithConsole();
    }

    @Override
    public void addConnectionListener(@NotNull ConnectionListener listener) {
        hvigorRunManager.addConnectionListener(listener);
    }
}
