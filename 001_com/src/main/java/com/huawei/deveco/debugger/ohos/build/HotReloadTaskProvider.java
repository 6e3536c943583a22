/*
 * Runs the hot reload build as a before-run step. createTask attaches a task only to hot reload
 * configurations whose module is not on the Harmony runtime. executeTask checks the SDK version,
 * the stage-mode API type and, off the Harmony runtime, signing, then builds. For each module,
 * shared modules are assembled as HSP, the launched module goes through the hot reload path and
 * other selected modules are assembled as HAP. The hot reload path uses either a webpack pipeline
 * or a rollup hvigor watch, whose callbacks trigger hot reloads and print error logs.
 */
package com.huawei.deveco.debugger.ohos.build;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.build.ohos.service.HvigorParamsBuilder;
import com.huawei.deveco.build.ohos.service.HvigorService;
import com.huawei.deveco.build.ohos.service.Language;
import com.huawei.deveco.debugger.ohos.DebugMessageBundle;
import com.huawei.deveco.debugger.ohos.run.configuration.hotreload.HotReloadConfiguration;
import com.huawei.deveco.debugger.ohos.util.DebuggerUtil;
import com.huawei.deveco.debugger.ohos.util.PathUtil;
import com.huawei.deveco.debugger.ohos.util.ProjectUtil;
import com.huawei.deveco.debugger.ohos.util.ResourceLoader;
import com.huawei.deveco.debugger.ohos.webpack.HotReloadFileChangeListener;
import com.huawei.deveco.debugger.ohos.webpack.HotReloadFileChangeManager;
import com.huawei.deveco.debugger.ohos.webpack.WebpackManager;
import com.huawei.deveco.debugger.ohos.webpack.WebpackModelImpl;
import com.huawei.deveco.debugger.ohos.webpack.WebpackProcess;
import com.huawei.deveco.projectmodel.ohos.model.ProductManager;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModelManager;
import com.huawei.deveco.projectmodel.ohos.model.TargetManager;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosProduct;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosTarget;
import com.intellij.execution.BeforeRunTaskProvider;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.util.concurrency.Semaphore;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;

import javax.swing.Icon;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * TaskProvider in Hot Reloader way
 *
 */
public class HotReloadTaskProvider extends BeforeRunTaskProvider<HotReloadBuildTask> implements HotReloadProvider {
    /**
     * The object key of the task executor
     */
    public static final Key<HotReloadBuildTask> OBJECT_KEY = Key.create("Build.Hvigor.HotReloadBeforeRunTask");
    /**
     * The name of the task executor
     */
    public static final String TASK_NAME = "Hot Reload-Build Make";

    private static final Logger LOG = Logger.getInstance(HotReloadTaskProvider.class);
    /**
     * Matches ANSI color escapes that carry a single number, such as ESC[31m, so they can be
     * stripped from watch log messages before printing.
     */
    private static final Pattern COLOR_PATTERN = Pattern.compile("\\u001b\\[\\d+m");
    /**
     * Key of the message text in each watch log JSON object; entries without it print nothing.
     */
    private static final String ERROR_LOG_KEY = "msg";
    /**
     * Key whose value is compared against ERROR_LEVEL to decide whether an entry is reported.
     */
    private static final String ERROR_LEVEL_KEY = "level";
    private static final String ERROR_LEVEL = "error";
    private static final String EMPTY_STRING = "";

    @Override
    public Key<HotReloadBuildTask> getId() {
        // getKey returns this same key, so both lookups resolve to one task identity.
        return OBJECT_KEY;
    }

    @Override
    public String getName() {
        return TASK_NAME;
    }

    @Nullable
    @Override
    public Icon getIcon() {
        return ResourceLoader.ARK_ICON_16;
    }

    @Nullable
    @Override
    public Icon getTaskIcon(HotReloadBuildTask task) {
        return ResourceLoader.ARK_ICON_16;
    }

    @Override
    public boolean isConfigurable() {
        // No settings editor is offered for this task.
        return false;
    }

    @Override
    public boolean canExecuteTask(@NotNull RunConfiguration configuration, @NotNull HotReloadBuildTask task) {
        return super.canExecuteTask(configuration, task);
    }

    @Nullable
    @Override
    public HotReloadBuildTask createTask(@NotNull RunConfiguration runConfiguration) {
        // Returns null for any other configuration type and for Harmony runtime modules, so those
        // launches get no hot reload task from this provider.
        if (runConfiguration instanceof HotReloadConfiguration) {
            HotReloadConfiguration hotReloadConfiguration = (HotReloadConfiguration) runConfiguration;
            OhosModuleModel module = hotReloadConfiguration.getModule();
            if (!DebuggerUtil.isHarmonyRunTime(module)) {
                HotReloadBuildTask hotReloadBuildTask = new HotReloadBuildTask(runConfiguration);
                hotReloadBuildTask.setEnabled(true);
                return hotReloadBuildTask;
            }
        }
        return null;
    }

    @Override
    public boolean executeTask(@NotNull DataContext dataContext, @NotNull RunConfiguration runConfiguration,
        @NotNull ExecutionEnvironment executionEnvironment, @NotNull HotReloadBuildTask hotReloadBuildTask) {
        // Both checked exceptions become a logged warning and false, which stops the launch
        // instead of propagating out of the before-run framework.
        try {
            return doExecuteTask(dataContext, runConfiguration, executionEnvironment, hotReloadBuildTask);
        } catch (IOException | InterruptedException e) {
            LOG.warn("An exception occurred when executing the pre-task." + e.getMessage());
            return false;
        }
    }

    private boolean doExecuteTask(@NotNull DataContext dataContext, @NotNull RunConfiguration configuration,
        @NotNull ExecutionEnvironment executionEnvironment, @NotNull HotReloadBuildTask hotReloadBuildTask)
        throws IOException, InterruptedException {
        if (!(configuration instanceof HotReloadConfiguration)) {
            return false;
        }

        HotReloadConfiguration reloadConfiguration = (HotReloadConfiguration) configuration;
        OhosModuleModel module = reloadConfiguration.getModule();
        Project project = executionEnvironment.getProject();
        String sdkEtsVersion;
        // The SDK version comes from HosInfoManager on the Harmony runtime and from the project's
        // ets SDK path otherwise; only its emptiness matters here.
        if (DebuggerUtil.isHarmonyRunTime(module)) {
            sdkEtsVersion = HosInfoManager.getInfo("hosOhSdkVersion");
        } else {
            sdkEtsVersion = PathUtil.getSdkEtsVersion(project, "ets").orElse(EMPTY_STRING);
        }
        // An absent or empty version means no SDK is installed, so the user is notified and the
        // launch stops before any build.
        if (StringUtils.isEmpty(sdkEtsVersion)) {
            DebuggerUtil.notifyError("Install the SDK first.", project);
            return false;
        }

        // Only modules whose API type is exactly "stageMode" may continue; every other value ends
        // the launch with an error notification.
        if (!module.getApiType().equals("stageMode")) {
            DebuggerUtil.notifyError("Hot Reload Feature is only supported in STAGE and esmodule project", project);
            return false;
        }

        if (!DebuggerUtil.isHarmonyRunTime(module)) {
            // Signing is required only off the Harmony runtime; when hotReloadSign returns false
            // the build is skipped and the launch stops.
            boolean isSigned = ProjectUtil.hotReloadSign(project);
            if (!isSigned) {
                return false;
            }
        }

        return moduleBuild(project, reloadConfiguration, executionEnvironment, module);
    }

    private boolean moduleBuild(Project project, HotReloadConfiguration hotReloadConfiguration,
        ExecutionEnvironment executionEnvironment, OhosModuleModel module) {
        ProjectModel projectModel = ProjectModelManager.getInstance().getTargetProjectModel(project);
        OhosProduct ohosProduct = ProductManager.getInstance().getCurrentProduct(projectModel);
        // Single-module deployment builds only the launched module and returns that one result.
        if (!hotReloadConfiguration.getIsDeployMultiHap()) {
            boolean isSuccess;
            // Shared modules are assembled as HSP through the hvigor params helper rather than the
            // hot reload path.
            if (ProjectUtil.isSharedModule(module)) {
                // shared module
                isSuccess = HvigorService.asanAssembleHsp(project, executionEnvironment,
                    OpenHarmonyBuildTaskProvider.getHvigorParamsBuilder(module, ohosProduct.getName(), false, false));
            } else {
                isSuccess = hotReloadBuild(executionEnvironment, module);
            }
            if (!isSuccess) {
                LOG.warn(String.format(Locale.ENGLISH, "Module %s build failed", module.getModuleName()));
            }
            return isSuccess;
        } else {
            // Multi-HAP deployment walks the selected modules in list order and stops at the first
            // failure, so modules built earlier in the loop stay built.
            List<OhosModuleModel> moduleList = ProjectUtil.getSelectMultiModules(projectModel, hotReloadConfiguration);
            for (OhosModuleModel ohosModuleModel : moduleList) {
                boolean isSuccess;
                // The shared-module check comes first, so a shared module is assembled as HSP even
                // when its name matches the launched module.
                if (ProjectUtil.isSharedModule(ohosModuleModel)) {
                    // shared module
                    isSuccess = HvigorService.asanAssembleHsp(project, executionEnvironment,
                        OpenHarmonyBuildTaskProvider.getHvigorParamsBuilder(ohosModuleModel, ohosProduct.getName(),
                            false, false));
                } else if (ohosModuleModel.getModuleName().equals(module.getModuleName())) {
                    isSuccess = hotReloadBuild(executionEnvironment, module);
                } else {
                    isSuccess = HvigorService.asanAssembleHap(project, executionEnvironment,
                        OpenHarmonyBuildTaskProvider.getHvigorParamsBuilder(ohosModuleModel, ohosProduct.getName(),
                            false, true));
                }
                if (!isSuccess) {
                    LOG.warn(
                        String.format(Locale.ENGLISH, "Module %s build failed", ohosModuleModel.getModuleName()));
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Resolves the project model, current product and current target in turn; if any is null it
     * returns false without building.
     */
    private boolean hotReloadBuild(ExecutionEnvironment executionEnvironment, OhosModuleModel module) {
        Project project = executionEnvironment.getProject();
        ProjectModel projectModel = ProjectModelManager.getInstance().getTargetProjectModel(project);
        if (projectModel == null) {
            return false;
        }
        OhosProduct product = ProductManager.getInstance().getCurrentProduct(projectModel);
        if (product == null) {
            return false;
        }
        OhosTarget target = TargetManager.getInstance().getCurrentTarget(module);
        if (target == null) {
            return false;
        }
        // When rollup is not available for ETS in this module, the webpack pipeline is used;
        // otherwise the rollup watch build.
        if (!HvigorService.isRollupAvailable(project, Language.ETS.getValue(), module)) {
            return webpackBuild(module, executionEnvironment, product, target);
        } else {
            return rollupBuild(project, module, product, target);
        }
    }

    /**
     * Runs three steps in order: build the hot reload resources, run webpack, then assemble the
     * HAP. A failure in either of the first two logs a warning and returns false.
     */
    private boolean webpackBuild(OhosModuleModel module, ExecutionEnvironment executionEnvironment,
        OhosProduct product, OhosTarget target) {
        Project project = executionEnvironment.getProject();

        boolean isBuildSuccess = HvigorService.buildHotReloadRes(project, module.getModuleName(), executionEnvironment,
            product.getName(), new String[] {target.getName()});

        // The cache directory is created whether or not the resource build succeeded, and the
        // mkdirs result is not checked.
        Path.of(PathUtil.getEtsSuperVisualCachePath(module, true)).toFile().mkdirs();

        if (isBuildSuccess) {
            WebpackModelImpl watchModel = new WebpackModelImpl();
            WebpackProcess webpackProcess = new WebpackProcess(project, module, watchModel);
            boolean isWatchSuccess = webpackProcess.runWebPack();
            if (isWatchSuccess) {
                return HvigorService.assembleHotReloadHap(project, module.getModuleName(), executionEnvironment,
                    product.getName(), new String[] {target.getName()});
            }
        }
        LOG.warn(String.format(Locale.ENGLISH, "Module %s webpackBuild failed", module.getModuleName()));
        return false;
    }

    private boolean rollupBuild(Project project, OhosModuleModel module,
        OhosProduct product, OhosTarget target) {
        // The watch model supplies both the compile config and the patch config for the hvigor
        // parameters.
        WebpackModelImpl watchModel = new WebpackModelImpl();
        HvigorParamsBuilder paramsBuilder = HvigorParamsBuilder.newBuilder()
            .withCompileConfig(watchModel.getWatchParams(module, project))
            .withPatchConfig(watchModel.getPatchConfig(module)).withModuleMode().isHotReload()
            .withProduct(product.getName()).withDebuggable(true)
            .withModuleNameAndTargets(module.getModuleName(), new String[] {target.getName()});
        HvigorService service = HvigorService.getInstance(project, paramsBuilder);

        // Both callbacks are registered before the watch build starts, so they are in place for
        // its first result and log output.
        handleWatchResult(service, project, module);
        handleErrorLog(service, project);
        boolean isBuildSuccess = service.buildForHotReloadWithWatch();
        if (isBuildSuccess) {
            // On success the watching service is stored per project in WebpackManager, where it
            // remains after this method returns.
            WebpackManager.addService(project, service);
        } else {
            LOG.warn(
                String.format(Locale.ENGLISH, "Module %s rollupBuild failed", module.getModuleName()));
        }
        return isBuildSuccess;
    }

    private void handleWatchResult(HvigorService service, Project project, OhosModuleModel module) {
        // AtomicBoolean gives the lambda a mutable, effectively final flag that marks whether any
        // watch result has been seen yet.
        AtomicBoolean isFirst = new AtomicBoolean(true);
        service.onWatchResult(() -> {
            // The first watch result is skipped, and each later one triggers a reload; for results
            // 1, 2 and 3, hot reload runs on 2 and 3 only.
            if (isFirst.get()) {
                isFirst.set(false);
                return;
            }

            HotReloadFileChangeListener fileChangeListener = HotReloadFileChangeManager.getFileChangeListener(project);

            Semaphore semaphore = fileChangeListener.getSemaphore();
            // Blocks the callback until the project's file change listener releases its semaphore,
            // so the reload runs only after that listener lets it through.
            semaphore.waitFor();

            DebuggerUtil.execHotreload(project, module);
        }, () -> {
            // A failed watch is only logged; no reload or notification follows.
            LOG.warn("watch failed");
        });
    }

    private void handleErrorLog(HvigorService service, Project project) {
        // Each log is expected to be a JSON array; a log that parses to null is ignored.
        service.onWatchLog(log -> {
            JSONArray jsonArray = JSON.parseArray(log);
            if (jsonArray == null) {
                return;
            }

            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                if (jsonObject.isEmpty()) {
                    continue;
                }
                // A missing level defaults to the empty string, so only entries whose level is
                // exactly "error" are printed.
                if (ERROR_LEVEL.equals(jsonObject.getOrDefault(ERROR_LEVEL_KEY, EMPTY_STRING).toString())) {
                    // The message has its color codes removed and is split on the platform line
                    // separator. For example "ESC[31m[Patch] bad\nfoo" on a "\n" platform yields
                    // "[Patch] bad" and "foo".
                    String[] messages = jsonObject.getOrDefault(ERROR_LOG_KEY, EMPTY_STRING).toString()
                            .replaceAll(COLOR_PATTERN.pattern(), EMPTY_STRING).split(System.lineSeparator());
                    boolean isPass = true;
                    for (String errorInfo : messages) {
                        // Blank lines are skipped; every other line is printed, including ones
                        // after a "[Patch]" line.
                        if (!errorInfo.trim().isEmpty()) {
                            // isPass flips at most once, on the first line containing "[Patch]",
                            // which marks the message as needing a restart.
                            if (isPass && errorInfo.contains("[Patch]")) {
                                isPass = false;
                            }
                            DebuggerUtil.printErrorInfo(project, errorInfo);
                        }
                    }
                    if (!isPass) {
                        // The restart link is printed once, after all lines of that message. The
                        // return then ends the callback, so later entries in the same array are
                        // not printed.
                        DebuggerUtil.printRestartLink(project, DebugMessageBundle.message("hotreload.restart.info"));
                        return;
                    }
                }
            }
        });
    }

    @Override
    public Key<HotReloadBuildTask> getKey() {
        return OBJECT_KEY;
    }

    @Override
    public boolean isSingleton() {
        // Marks the task as one that a run configuration holds at most once.
        return true;
    }

    @Override
    public boolean canRemovedProvider() {
        return false;
    }
}
