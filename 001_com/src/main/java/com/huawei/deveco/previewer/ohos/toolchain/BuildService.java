/*
 * Runs the hvigor "PreviewBuild" task in watch mode for one module, through an HvigorService. The
 * constructor turns the module, current product, target, router parameters and compile arguments
 * into an HvigorParamsBuilder, including a JSON compile config that carries a stage router config.
 * It then sends watch results and starts to the TaskResultCallable, passes watch log lines to
 * handleCompileMessageLine, and tracks the connection in hvigorConnected. run starts the build,
 * stop closes the watch, and isProcessOnWork reports whether the service is connected.
 */
package com.huawei.deveco.previewer.ohos.toolchain;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.build.ohos.service.HvigorParamsBuilder;
import com.huawei.deveco.build.ohos.service.HvigorService;
import com.huawei.deveco.build.ohos.service.HvigorServiceImpl;
import com.huawei.deveco.previewer.ohos.TaskResultCallable;
import com.huawei.deveco.previewer.ohos.build.BuildTaskRouterParam;
import com.huawei.deveco.previewer.ohos.core.PreviewInterruptedException;
import com.huawei.deveco.previewer.ohos.data.TargetDataController;
import com.huawei.deveco.previewer.ohos.parser.ModuleJsonParser;
import com.huawei.deveco.previewer.ohos.util.PreviewPrompt;
import com.huawei.deveco.projectmodel.ohos.model.ProductManager;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.huawei.hvigor.client.listener.ConnectionListener;
import com.huawei.hvigor.client.listener.WatchCompileResultListener;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;

/**
 * BuildService class that encapsulate the functionality of the hvigor build
 *
 */
public class BuildService extends BuildTool {
    private static final Logger LOG = Logger.getInstance(BuildService.class);
    private static final String TASK_PREVIEW_BUILD = "PreviewBuild";

    /**
     * Passed as a string to withCompileResInc.
     */
    private static final String COMPILE_RES_INC = "true";

    private static final String COMMAND_KEY_MSG = "msg";

    private static final String COMMAND_KEY_TYPE = "type";

    /**
     * Only watch-log entries with this type are forwarded to the compile log listener.
     */
    private static final String PLUGIN_LOG_TYPE = "plugin_log";

    private static final String TOKEN_EQUAL = "=";

    private static final String LINE_BREAK = "\n";

    /**
     * The stageRouterConfig value holds a "paths" list and a "contents" list; index i of contents
     * belongs to paths[i].
     */
    private static final String ARG_STAGE_ROUTER_CONFIG = "stageRouterConfig";
    private static final String STAGE_ROUTER_CONFIG_PATHS = "paths";
    private static final String STAGE_ROUTER_CONFIG_CONTENTS = "contents";
    private static final String MODULE_JSON_FILE_NAME = "module.json";
    private static final String MODULE_JSON_KEY_MODULE = "module";
    private static final String MODULE_JSON_KEY_PAGES = "pages";
    private static final String MODULE_JSON_KEY_NAME = "name";
    /**
     * Prefixed to the main page name, so a main page named main_pages becomes
     * "$profile:main_pages".
     */
    private static final String MODULE_JSON_PAGES_PREFIX = "$profile:";

    @NotNull
    private final Project project;

    // hvigorService responsible for receiving hvigor msg
    private final HvigorService hvigorService;

    /**
     * Set and cleared by the connection listener, and also cleared by stop.
     */
    private boolean hvigorConnected = false;

    private BuildService(@NotNull Project project, @NotNull OhosModuleModel module, @NotNull CompileArgModel model,
                         @NotNull TaskResultCallable callable, BuildTaskRouterParam... buildTaskRouterParam) {
        this.project = project;
        // The inherited callable is set before the watch callbacks below are bound to its methods.
        this.callable = callable;

        HvigorParamsBuilder builder = getHvigorParamsBuilder(module, model, buildTaskRouterParam);

        hvigorService = new HvigorServiceImpl(project, builder);
        // bind watch compile result
        hvigorService.onWatchResult(callable::onSuccess, callable::onFailure);
        // bind watch compile task start
        hvigorService.onWatchStart(callable::onStart);
        // bind watch log listener
        hvigorService.onWatchLog(msgStr -> {
            try {
                JSONArray array = JSON.parseArray(msgStr);
                array.forEach(obj -> {
                    if (!(obj instanceof JSONObject message)) {
                        return;
                    }
                    if (invalidArkTSCheckerErrorMsg(message)) {
                        return;
                    }
                    String compileInfo = message.getString(COMMAND_KEY_MSG);
                    // Blank lines are dropped later, in handleCompileMessageLine.
                    Arrays.asList(compileInfo.split(LINE_BREAK))
                        .forEach(line -> handleCompileMessageLine(line, project));
                });
            } catch (JSONException exception) {
                LOG.info("Parse message to array from ArkTS checker failed.");
            }
        });
        hvigorService.addConnectionListener(new ConnectionListener() {
            @Override public void onConnect() {
                hvigorConnected = true;
            }

            @Override public void onDisconnect() {
                hvigorConnected = false;
            }
        });
    }

    /**
     * Returns a new instance, and therefore a new HvigorService, on every call.
     */
    public static BuildService getInstance(@NotNull Project project, @NotNull OhosModuleModel module,
                                           @NotNull CompileArgModel model, @NotNull TaskResultCallable callable,
                                           BuildTaskRouterParam... buildTaskRouterParam) {
        return new BuildService(project, module, model, callable, buildTaskRouterParam);
    }

    private HvigorParamsBuilder getHvigorParamsBuilder(@NotNull OhosModuleModel module, @NotNull CompileArgModel model,
                                                       BuildTaskRouterParam... buildTaskRouterParam) {
        String productName = ProductManager.getInstance().getCurrentProduct(module.getProjectModel()).getName();
        // Only the first router parameter is used; with none, an empty parameter with null source
        // path, null url and no pages takes its place.
        BuildTaskRouterParam routerParam = buildTaskRouterParam.length > 0 ? buildTaskRouterParam[0]
            : new BuildTaskRouterParam(null, null, new ArrayList<String>());
        return HvigorParamsBuilder.newBuilder().withTaskName(TASK_PREVIEW_BUILD).withProduct(productName)
            .withModuleMode().withModuleNameAndTargets(getModuleName(module), new String[] {getTargetName(module)})
            .withPreviewReplaceSrcPath(routerParam.srcPath()).withPreviewReplacePage(routerParam.url())
            .withCompileResInc(COMPILE_RES_INC)
            .withCompileConfig(getCompileConfigArg(model, module, routerParam.pages())).withPageType(model.getPageType());
    }

    private String getModuleName(OhosModuleModel module) {
        // A null module gives an empty name.
        return Optional.ofNullable(module).map(OhosModuleModel::getModuleName).orElse("");
    }

    private String getTargetName(OhosModuleModel module) {
        // Falls back to "default" when the module or its target name is null.
        return module == null ? "default"
            : Objects.requireNonNullElse(TargetDataController.getInstance(project, module).getName(), "default");
    }

    /**
     * Returns true, meaning skip, when type or msg is missing, type is not plugin_log, or msg is
     * empty.
     */
    private boolean invalidArkTSCheckerErrorMsg(JSONObject msg) {
        if (msg.getString(COMMAND_KEY_TYPE) == null || msg.getString(COMMAND_KEY_MSG) == null) {
            return true;
        }
        return !PLUGIN_LOG_TYPE.equals(msg.getString(COMMAND_KEY_TYPE)) || msg.getString(COMMAND_KEY_MSG).length() == 0;
    }

    /**
     * Builds the config in layers: "key=value" command params first, then env args, then
     * stageRouterConfig, so later layers overwrite earlier keys with the same name.
     */
    private String getCompileConfigArg(CompileArgModel webpackModel, OhosModuleModel module, ArrayList<String> pages) {
        JSONObject data = new JSONObject();
        webpackModel.getCommandParams().forEach(param -> {
            if (!param.contains(TOKEN_EQUAL)) {
                return;
            }
            // Splits at the first '=', so "a=b=c" becomes key "a" with value "b=c"; params without
            // '=' are skipped above.
            int index = param.indexOf(TOKEN_EQUAL);
            data.put(param.substring(0, index), param.substring(index + 1));
        });
        data.putAll(webpackModel.getEnvArgs());
        data.put(ARG_STAGE_ROUTER_CONFIG, getStageRouterConfig(module, pages));
        return data.toString();
    }

    private String getModuleJsonFilePath(OhosModuleModel module) {
        try {
            String resourcePath = WebpackDataController.getInstance(project, module).getAppResourcePath();
            Path moduleJsonPath = Path.of(resourcePath, MODULE_JSON_FILE_NAME);
            return moduleJsonPath.toString();
        } catch (IllegalArgumentException exception) {
            LOG.warn("Get module.json file path error:" + exception.getMessage());
            return "";
        }
    }

    private String getMainPagesFilePath(OhosModuleModel module) {
        try {
            // The file is the main page name plus ".json", placed under the ace profile path.
            String mainPageName = ModuleJsonParser.getInstance(module).getMainPageName() + ".json";
            Path mainPagesPath =
                Path.of(WebpackDataController.getInstance(project, module).getAceProfilePath(), mainPageName);
            return mainPagesPath.toString();
        } catch (IllegalArgumentException exception) {
            LOG.warn("Get main_pages.json file path error:" + exception.getMessage());
            return "";
        }
    }

    private JSONObject getStageRouterConfig(OhosModuleModel module, ArrayList<String> pages) {
        ArrayList<String> paths = new ArrayList<>();
        paths.add(getModuleJsonFilePath(module));
        paths.add(getMainPagesFilePath(module));

        JSONObject moduleRoot = new JSONObject();
        JSONObject moduleObject = new JSONObject();
        moduleObject.put(MODULE_JSON_KEY_PAGES,
            MODULE_JSON_PAGES_PREFIX + ModuleJsonParser.getInstance(module).getMainPageName());
        moduleObject.put(MODULE_JSON_KEY_NAME, module.getModuleName());
        moduleRoot.put(MODULE_JSON_KEY_MODULE, moduleObject);

        JSONObject pageRoot = new JSONObject();
        JSONArray srcArray = new JSONArray();
        // With pages ["pages/Index"], the second contents entry becomes {"src":["pages/Index"]}.
        srcArray.addAll(pages);
        pageRoot.put("src", srcArray);

        // The order must match paths: the module.json content comes first, then the main pages
        // content.
        ArrayList<String> contents = new ArrayList<>();
        contents.add(moduleRoot.toString());
        contents.add(pageRoot.toString());

        JSONObject config = new JSONObject();
        config.put(STAGE_ROUTER_CONFIG_PATHS, paths);
        config.put(STAGE_ROUTER_CONFIG_CONTENTS, contents);
        return config;
    }

    /**
     * Build Ohos Module
     */
    @Override
    public void run() {
        if (hvigorService == null) {
            // Reports a failed start with a localized message.
            throw new PreviewInterruptedException(PreviewPrompt.message("hvigor.task.start.fail"));
        }
        LOG.info("call hvigor service task: buildForPreviewerWithWatch");
        // The boolean is only logged; compile outcomes reach the caller through the watch
        // callbacks bound in the constructor.
        boolean result = hvigorService.buildForPreviewerWithWatch();
        if (result) {
            LOG.info("build for previewer with watch success");
        } else {
            LOG.info("build for previewer with watch failed");
        }
    }

    /**
     * Stop build Ohos Module
     */
    @Override
    public void stop() {
        // Cleared before closeWatch, so isProcessOnWork returns false at once, even before a
        // disconnect callback arrives.
        hvigorConnected = false;
        if (hvigorService != null) {
            hvigorService.closeWatch();
        }
    }

    @Override
    public boolean isProcessOnWork() {
        return hvigorService != null && hvigorConnected;
    }

    public void sendWatchData(@NotNull Object... paramVarArgs) {
        // Passes the data straight to the service; the watch must have been started by run.
        hvigorService.sendWatchData(paramVarArgs);
    }

    public void onWatchCompileResult(@NotNull WatchCompileResultListener paramWatchCompileResultListener) {
        hvigorService.onWatchCompileResult(paramWatchCompileResultListener);
    }
}
