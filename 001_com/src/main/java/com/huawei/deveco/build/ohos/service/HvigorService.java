package com.huawei.deveco.build.ohos.service;

import com.huawei.deveco.build.ohos.api.HarmonySdkHelper;
import com.huawei.deveco.build.ohos.hvigor.OhosModuleSyncModel;
import com.huawei.deveco.build.ohos.hvigor.OhosTargetSyncModel;
import com.huawei.deveco.build.ohos.notification.OhosBuildNotification;
import com.huawei.deveco.build.ohos.sync.OhosSyncModelResolver;
import com.huawei.deveco.build.ohos.util.CommonUtils;
import com.huawei.deveco.build.ohos.util.SdkDetection;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModelManager;
import com.huawei.deveco.projectmodel.ohos.model.TargetManager;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosTarget;
import com.huawei.deveco.sdkmanager.core.api.PathAndApiVersion;
import com.huawei.deveco.sdkmanager.core.api.SdkException;
import com.huawei.deveco.sdkmanager.core.api.SdkInfoHandler;
import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.ohos.idea.api.OhIdeaSdkInfoHandler;
import com.huawei.hvigor.client.listener.ConnectionListener;
import com.huawei.hvigor.client.listener.WatchCompileResultListener;
import com.huawei.hvigor.client.listener.WatchLogListener;
import com.huawei.hvigor.client.listener.WatchResultListener;
import com.huawei.hvigor.client.listener.WatchStartListener;
import com.huawei.hvigor.run.HvigorRunManager;
import com.huawei.hvigor.service.HvigorWrapperService;
import com.huawei.hvigor.settings.HvigorSettings;
import com.intellij.execution.process.ProcessListener;
import com.intellij.execution.process.ProcessOutput;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Hvigor service
 *
 */
public abstract class HvigorService {
    /**
     * Directory under the SDK component location that holds the loader folders.
     */
    private static final String BUILD_TOOLS = "build-tools";
    /**
     * Maps a language value to its loader folder name under build-tools. It doubles as the list of
     * supported languages: any language not used as a key makes isRollupAvailable return false.
     * For ETS the file checked is <sdk location>/build-tools/ets-loader/rollup.config.js.
     */
    private static final Map<String, String> LANGUAGE_LOADER_MAP = Map.of(Language.ETS.getValue(), "ets-loader",
        Language.JS.getValue(), "ace-loader");
    private static final String ROLLUP_CONFIG_FILE = "rollup.config.js";
    private static final Logger LOGGER = Logger.getInstance(HvigorService.class);
    private static final ExtensionPointName<HarmonySdkHelper> HARMONY_SDK_HELPER_LIST =
        ExtensionPointName.create("com.huawei.deveco.build.harmonySdkHelper");

    /**
     * Get hvigor service instance
     *
     * @param project Project.
     * @param paramsBuilder HvigorParamsBuilder.
     * @param listeners Listeners for the built hvigor process.
     * @return HvigorService.
     */
    public static HvigorService getInstance(@NotNull Project project, @NotNull HvigorParamsBuilder paramsBuilder,
        ProcessListener... listeners) {
        // Every call creates a new HvigorServiceImpl; nothing is cached or shared, so watch
        // listeners registered on one instance do not reach another.
        return new HvigorServiceImpl(project, paramsBuilder, listeners);
    }

    /**
     * Start compile product.json(触发前置条件，编译生成app|hap).
     *
     * @return boolean.
     */
    public abstract boolean buildForPreviewerWithWatch();

    /**
     * Close the compiler.
     */
    public abstract void closeWatch();

    /**
     * On compile result listener(判断编译成功/失败).
     * @param successListener WatchResultListener.
     * @param failedListener WatchResultListener.
     */
    public abstract void onWatchResult(@NotNull WatchResultListener successListener,
        @NotNull WatchResultListener failedListener);

    /**
     * On compile result listener(编译起始).
     *
     * @param watchStartListener WatchStartListener.
     */
    public abstract void onWatchStart(@NotNull WatchStartListener watchStartListener);

    /**
     * Listen for bubbling reports under the Hvigor process(listen 日志).
     *
     * @param watchLogListener WatchLogListener.
     */
    public abstract void onWatchLog(@NotNull WatchLogListener watchLogListener);

    /**
     * Send watch data to hvigorw.
     *
     * @param objects Watch data sent to hvigorw.
     */
    public abstract void sendWatchData(@NotNull Object... objects);

    /**
     * On compile result listener(AppLoader监听(Start or Avoid)).
     *
     * @param watchCompileResultListener WatchCompileResultListener.
     */
    public abstract void onWatchCompileResult(@NotNull WatchCompileResultListener watchCompileResultListener);

    /**
     * Start compile product.json(触发前置条件，编译生成app|hap).
     *
     * @return boolean.
     */
    public abstract boolean buildForHotReloadWithWatch();

    /**
     * add connectionListener
     * @param connectionListener connectionListener
     */
    public abstract void addConnectionListener(@NotNull ConnectionListener connectionListener);


    /**
     * Determine whether to use Rollup for compilation.
     *
     * @param project project
     * @param language language
     * @param module moduleModel
     * @return boolean
     */
    public static boolean isRollupAvailable(@NotNull Project project, @NotNull String language,
        @NotNull ModuleModel module) {
        // Each check below logs why it failed and returns false instead of throwing. Rollup is
        // reported available only when all of them pass and the loader's rollup.config.js exists
        // on disk.
        ProjectModel projectModel = ProjectModelManager.getInstance().getTargetProjectModel(project);
        if (!(projectModel instanceof OhosProjectModel)) {
            LOGGER.info("projectModel is not of type OhosProjectModel");
            return false;
        }
        if (!HvigorSettings.getInstance(project).isEnableDaemon()) {
            LOGGER.info("HvigorSettings.isEnableDaemon: false");
            return false;
        }
        if (!LANGUAGE_LOADER_MAP.containsKey(language)) {
            LOGGER.info("The language only supports js or ets.");
            return false;
        }
        // The boot script path may be null, for example when the wrapper cannot locate hvigor.js,
        // so it is wrapped to be tested for emptiness.
        Optional<String> result = Optional.ofNullable(HvigorWrapperService.getInstance(project).getHvigorBootScriptPath());
        if (result.isEmpty()) {
            LOGGER.info("Cannot find hvigor.js file.");
            return false;
        }
        // The version is read from the boot script found above, so this check only runs once that
        // script is known.
        if (!HvigorRunManager.checkHvigorVersion(HvigorRunManager.getHvigorVersion(result.get()))) {
            LOGGER.info("This Hvigor does not support daemon.");
            return false;
        }
        Optional<Component> component;
        // HarmonyOS runtimes get their SDK from an extension point; every other runtime looks it
        // up among the locally installed SDKs.
        if (isHarmonyRunTime(module)) {
            LOGGER.info("runtime is HarmonyOS");
            List<HarmonySdkHelper> list = HARMONY_SDK_HELPER_LIST.getExtensionList();
            // With no registered HarmonySdkHelper there is no way to resolve the SDK, so Rollup is
            // treated as unavailable.
            if (list.size() == 0) {
                LOGGER.info("HarmonySdkHelper does not exist");
                return false;
            }
            // When several helpers are registered, only the first in the extension list is used.
            HarmonySdkHelper harmonySdkHelper = HARMONY_SDK_HELPER_LIST.getExtensionList().get(0);
            component = harmonySdkHelper.getHarmonySdkComponent(project, language, projectModel.getCompileSdkVersion());
        } else {
            SdkInfoHandler sdkHandler = new OhIdeaSdkInfoHandler();
            component = getSdkComponent(sdkHandler, projectModel.getCompileSdkVersion(), language);
        }
        if (component.isEmpty()) {
            LOGGER.info(String.format("Can not find the %s sdk.", language));
            return false;
        }
        // The path segments are the component location, build-tools, the language's loader folder
        // and rollup.config.js, in that order.
        Path loaderPath = Path.of(component.get().getLocation().toString(),
            BUILD_TOOLS, LANGUAGE_LOADER_MAP.get(language), ROLLUP_CONFIG_FILE);
        return FileUtil.exists(loaderPath.toString());
    }

    /**
     * Returns true only when the resolved target's runtime OS is exactly "HarmonyOS", compared
     * case-sensitively. Without a current target, an OhosModuleModel falls back to its target
     * named "default". Any other module type, or a missing "default" target, yields false.
     */
    private static boolean isHarmonyRunTime(@NotNull ModuleModel module) {
        OhosTarget target = TargetManager.getInstance().getCurrentTarget(module);
        if (target == null && module instanceof OhosModuleModel) {
            List<OhosTarget> list = ((OhosModuleModel)module).getTargetList();
            if (list != null) {
                target = list.stream().filter(ohosTarget -> "default".equals(ohosTarget.getName()))
                    .findAny().orElse(null);
            }
        }
        return target != null && target.getRuntimeOS().equals("HarmonyOS");
    }

    /**
     * Looks up the local SDK keyed by the language paired with the API version. An SdkException is
     * logged and treated as "not found", so callers only ever see an empty Optional, never the
     * exception.
     */
    private static Optional<Component> getSdkComponent(@NotNull SdkInfoHandler handler, int apiVersion,
        @NotNull String language) {
        Component sdkComponent = null;
        try {
            Map<PathAndApiVersion, Component> localComponents = handler.getLocalSdks();
            sdkComponent = localComponents.get(new PathAndApiVersion(language, apiVersion));
        } catch (SdkException err) {
            LOGGER.warn(err);
        }
        if (sdkComponent == null) {
            return Optional.empty();
        }
        return Optional.of(sdkComponent);
    }

    /**
     * Compile NDK.
     *
     * @param project Project.
     * @param moduleName Module name.
     * @return Hvigor process output.
     */
    public static ProcessOutput compileNative(@NotNull Project project, @NotNull String moduleName) {
        // Runs synchronously and returns the raw process output rather than a success flag, so the
        // caller must inspect the exit code itself.
        HvigorParamsBuilder builder = HvigorParamsBuilder.newBuilder()
            .withModuleMode()
            .withModuleNameAndTargets(moduleName)
            .withTaskName("compileNative");
        return executeHvigorSync(project, builder.build(), builder.getTaskName());
    }

    /**
     * Assemble HAP.
     *
     * @param project Project.
     * @param moduleName Module name.
     * @param env Environment of process.
     * @param product Product.
     * @param targets Targets.
     * @return Compiling is successful.
     */
    public static boolean assembleHap(@NotNull Project project, @NotNull String moduleName,
        @NotNull ExecutionEnvironment env, @Nullable String product, @NotNull String[] targets) {
        HvigorParamsBuilder builder = generateAssembleHapParams(moduleName, product, targets);
        return executeInternalHvigorTask(project, builder.build(), builder.getTaskName(), env);
    }

    /**
     * Asan Assemble HAP for ASAN check.
     *
     * @param project    Project.
     * @param env        Environment of process.
     * @param builder    Builder of app assembling.
     * @return Compiling is successful.
     */
    public static boolean asanAssembleHap(@NotNull Project project, @NotNull ExecutionEnvironment env, HvigorParamsBuilder builder) {
        return executeInternalHvigorTask(project, builder.build(), builder.getTaskName(), env);
    }

    /**
     * Assemble HAP with coverage.
     *
     * @param project Project.
     * @param moduleName Module name.
     * @param env Environment of process.
     * @param product Product.
     * @param targets Targets.
     * @return Compiling is successful.
     */
    public static boolean assembleHapCoverage(@NotNull Project project, @NotNull String moduleName,
        @NotNull ExecutionEnvironment env, @Nullable String product, @NotNull String[] targets) {
        // Coverage is added on top of the plain assembleHap parameters for the given module,
        // product and targets.
        HvigorParamsBuilder builder = generateAssembleHapParams(moduleName, product, targets).withCoverage();
        return executeInternalHvigorTask(project, builder.build(), builder.getTaskName(), env);
    }

    /**
     * Assemble ohosTest HAP with coverage.
     *
     * @param project Project.
     * @param moduleName Module name.
     * @param env Environment of process.
     * @return Compiling is successful.
     */
    public static boolean assembleOhosTestCoverage(@NotNull Project project, @NotNull String moduleName,
        @NotNull ExecutionEnvironment env) {
        // The target is fixed to "ohosTest" and no product is set, unlike the product-aware
        // assemble methods.
        HvigorParamsBuilder builder = HvigorParamsBuilder.newBuilder()
            .withModuleMode()
            .withModuleNameAndTargets(moduleName, "ohosTest")
            .withTaskName("assembleHap")
            .withCoverage();
        return executeInternalHvigorTask(project, builder.build(), builder.getTaskName(), env);
    }

    /**
     * Assemble HSP.
     *
     * @param project   Project.
     * @param moduleName    Module name.
     * @param env    Module Env.
     * @param product   Product
     *  @param targets   targets
     * @return Compiling is successful.
     */
    public static boolean assembleHsp(@NotNull Project project, @NotNull String moduleName,
        @NotNull ExecutionEnvironment env, @Nullable String product, @NotNull String[] targets) {
        HvigorParamsBuilder builder = HvigorParamsBuilder.newBuilder()
            .withModuleMode()
            .withModuleNameAndTargets(moduleName, targets)
            .withTaskName("assembleHsp")
            .withProduct(product);
        return executeInternalHvigorTask(project, builder.build(), builder.getTaskName(), env);
    }

    /**
     * Asan Assemble HSP for ASAN check.
     *
     * @param project   Project.
     * @param env       Environment of process.
     * @param builder   Builder of hsp assembling.
     * @return Compiling is successful.
     */
    public static boolean asanAssembleHsp(@NotNull Project project, @NotNull ExecutionEnvironment env, HvigorParamsBuilder builder) {
        return executeInternalHvigorTask(project, builder.build(), builder.getTaskName(), env);
    }

    /**
     * buildHotReloadResource.
     *
     * @param project Project.
     * @param moduleName Module name.
     * @param env Module Env.
     * @param product Product
     * @param targets targets
     * @return Compiling is successful.
     */
    public static boolean buildHotReloadRes(@NotNull Project project, @NotNull String moduleName,
        @NotNull ExecutionEnvironment env, @Nullable String product, @NotNull String[] targets) {
        HvigorParamsBuilder builder = HvigorParamsBuilder.newBuilder()
            .withModuleMode()
            .withModuleNameAndTargets(moduleName, targets)
            .withProduct(product)
            .withTaskName("buildHotReloadResource");
        return executeInternalHvigorTask(project, builder.build(), builder.getTaskName(), env);
    }

    /**
     * Assemble hot reload HAP.
     *
     * @param project   Project.
     * @param moduleName   Module name.
     * @param env    Module env.
     * @param product  Product
     *  @param targets   targets
     * @return   Compiling is successful.
     */
    public static boolean assembleHotReloadHap(@NotNull Project project, @NotNull String moduleName,
        @NotNull ExecutionEnvironment env, @Nullable String product, @NotNull String[] targets) {
        // Hot reload builds are always forced debuggable, whatever the caller's run configuration
        // says.
        HvigorParamsBuilder builder = generateAssembleHapParams(moduleName, product, targets)
            .withDebuggable(true).isHotReload();
        return executeInternalHvigorTask(project, builder.build(), builder.getTaskName(), env);
    }

    private static boolean executeInternalHvigorTask(@NotNull Project project, String params, String taskName,
        @NotNull ExecutionEnvironment environment) {
        // Internal tasks run as before-run steps of the given environment. They are kept out of
        // the project's run configuration list so they do not pile up there.
        return getHvigorRunManager(project, params, taskName).withAddToConfigurations(false).executeBeforeRunTask(environment);
    }

    /**
     * Assemble HAP.
     *
     * @param project Project.
     * @param moduleName Module name.
     * @param env Environment of process.
     * @param isDebuggable isDebuggable
     * @param product Product
     * @param targets targets
     * @return Compiling is successful.
     */
    public static boolean assembleHap(@NotNull Project project, @NotNull String moduleName,
        @NotNull ExecutionEnvironment env, boolean isDebuggable, @Nullable String product,
        @NotNull String[] targets) {
        // Same as the other assembleHap overload, except that debuggability is set explicitly by
        // the caller.
        HvigorParamsBuilder builder = generateAssembleHapParams(moduleName, product, targets)
            .withDebuggable(isDebuggable);
        return executeInternalHvigorTask(project, builder.build(), builder.getTaskName(), env);
    }



    /**
     * Generate AssembleHap params HvigorParamsBuilder.
     *
     * @param moduleName Module name.
     * @param product Product.
     * @param targets Targets.
     * @return HvigorParamsBuilder.
     */
    public static HvigorParamsBuilder generateAssembleHapParams(@NotNull String moduleName,
        @Nullable String product, @NotNull String[] targets) {
        // Returns the builder unbuilt so callers can chain extra flags such as coverage,
        // debuggable or hot reload before build().
        return HvigorParamsBuilder.newBuilder()
            .withModuleMode()
            .withModuleNameAndTargets(moduleName, targets)
            .withTaskName("assembleHap")
            .withProduct(product);
    }

    /**
     * Assemble ohosTestHap.
     *
     * @param project Project.
     * @param moduleName Module name.
     * @param env Environment of process.
     * @return Compiling is successful.
     */
    public static boolean assembleOhosTest(@NotNull Project project, @NotNull String moduleName,
        @NotNull ExecutionEnvironment env) {
        HvigorParamsBuilder builder = HvigorParamsBuilder.newBuilder()
            .withModuleMode()
            .withModuleNameAndTargets(moduleName, "ohosTest")
            .withTaskName("assembleHap");
        return executeInternalHvigorTask(project, builder.build(), builder.getTaskName(), env);
    }

    /**
     * Build for previewer.
     *
     * @param project Project.
     * @param builder HvigorParamsBuilder.
     * @return Compiling is successful.
     */
    public static boolean buildForPreviewer(@NotNull Project project, @NotNull HvigorParamsBuilder builder) {
        // This mutates the caller's builder: previewMode=true stays on it after this call and is
        // included in any later build().
        builder.withParam("previewMode", "true");
        // Runs synchronously with a console, but does not bring the tool window to the front.
        return getHvigorRunManager(project, builder.build(), builder.getTaskName())
            .withActivateToolWindowWhenAdded(false).withAddToConfigurations(false).executeSyncWithConsole();
    }

    /**
     * Execute Hvigor async with params.
     *
     * @param project Project.
     * @param applicationParameters Application parameters.
     * @param configurationName Configuration name.
     */
    public static void executeHvigorAsync(@NotNull Project project, @NotNull String applicationParameters,
        @NotNull String configurationName) {
        // Fire-and-forget: neither the result nor the output is returned to the caller.
        getHvigorRunManager(project, applicationParameters, configurationName).execute();
    }

    /**
     * Execute Hvigor sync with params.
     *
     * @param project Project.
     * @param applicationParameters Application parameters.
     * @param configurationName Configuration name.
     * @return Process output.
     */
    public static ProcessOutput executeHvigorSync(@NotNull Project project, @NotNull String applicationParameters,
        @NotNull String configurationName) {
        return getHvigorRunManager(project, applicationParameters, configurationName).executeSync();
    }

    /**
     * Get Hvigor run manager.
     *
     * @param project Project.
     * @param applicationParameters Application parameters.
     * @param configurationName Configuration name.
     * @return HvigorRunManager
     */
    public static HvigorRunManager getHvigorRunManager(@NotNull Project project, @NotNull String applicationParameters,
        @NotNull String configurationName) {
        ProjectModel projectModel = ProjectModelManager.getInstance().getTargetProjectModel(project);
        // The SDK status decides both whether a download prompt is shown and which SDK tab the
        // prompt names.
        SdkDetection.SdkStatus status = SdkDetection.checkSdkStatus(projectModel);
        String message =
            "Update the SDKs by going to Tools > SDK Manager > SDK > %s and following the onscreen instructions. Open SDK Manager";
        // Only the HARMONY_OS status names HarmonyOS; every other status, including
        // NO_NEED_DOWNLOAD, names OpenHarmony. With HARMONY_OS the message reads "...Tools > SDK
        // Manager > SDK > HarmonyOS and following...".
        String type = status.equals(SdkDetection.SdkStatus.HARMONY_OS) ? "HarmonyOS" : "OpenHarmony";

        return HvigorRunManager.getInstance(project, applicationParameters, configurationName)
            .withNodeInterpreter(CommonUtils.getNodeInterpreter(project.getBasePath()))
            .withHvigorNotification(new OhosBuildNotification(project))
            .withShouldDownloadSDk(!status.equals(SdkDetection.SdkStatus.NO_NEED_DOWNLOAD), String.format(message,
                type));
    }

    /**
     * Get ohosTest output metadata.json path.
     *
     * @param project Project.
     * @param moduleModel Module model.
     * @return String.
     */
    public static String getOhosTestOutputMetadataPath(@NotNull Project project, @NotNull ModuleModel moduleModel) {
        // Returns an empty string when the sync model or its build path is missing. It can also
        // return null when the build path has no OUTPUT_METADATA_JSON entry, so callers must
        // handle both.
        OhosTargetSyncModel ohosTestSyncModel = getOhosSyncModel(project, moduleModel, true);
        if (ohosTestSyncModel == null) {
            LOGGER.warn("Get ohosTest target sync model failed!");
            return "";
        }

        Map<String, String> ohosTestSyncModelBuildPath = ohosTestSyncModel.getBuildPath();
        if (ohosTestSyncModelBuildPath == null) {
            LOGGER.warn("Get ohosTest target buildPath in sync model failed!");
            return "";
        }

        return ohosTestSyncModelBuildPath.get("OUTPUT_METADATA_JSON");
    }

    /**
     * Returns the ohosTest target model when isOhosTest is true, otherwise the module's current
     * target model. Returns null when the resolver has no model yet or has no entry for the module
     * name.
     */
    private static OhosTargetSyncModel getOhosSyncModel(@NotNull Project project, @NotNull ModuleModel moduleModel,
        boolean isOhosTest) {
        // Fully qualified because a different OhosModuleModel class, from the project model
        // package, is already imported.
        com.huawei.deveco.build.ohos.model.OhosModuleModel ohosModuleModel =
            OhosSyncModelResolver.getInstance(project).getOhosModuleModel();
        if (ohosModuleModel == null) {
            LOGGER.warn("Get ohosModuleModel failed!");
            return null;
        }

        OhosModuleSyncModel ohosModuleSyncModel = ohosModuleModel.getOhosModuleSyncModelByName(
            moduleModel.getModuleName());

        if (ohosModuleSyncModel == null) {
            LOGGER.warn("Get hvigor sync model failed!");
            return null;
        }

        return isOhosTest ? ohosModuleSyncModel.getOhosTestSyncModel() : ohosModuleSyncModel.getCurTargetSyncModel();
    }

}
