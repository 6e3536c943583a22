/*
 * Provides the shared base for JavaScript (ACE 1.0) previewers. By default it reports previewing
 * as disabled, resolves the JS and previewer SDK paths, and adds JS-specific fields to the start
 * arguments. It also builds the stop command and the front-end URL, and supplies a webpack command
 * model that runs from the SDK's ace-loader folder. initSdk should run before getStartPreviewArgs
 * or getRootPath, because those read sdkPath and jsSdkPath. nodePath must be set before
 * getCommandParams is called.
 */
package com.huawei.deveco.previewer.ohos.js;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.previewer.ohos.core.OhosPreviewProvider;
import com.huawei.deveco.previewer.ohos.core.PreviewInterruptedException;
import com.huawei.deveco.previewer.ohos.data.ProjectDataController;
import com.huawei.deveco.previewer.ohos.log.PreviewerLogToolWindow;
import com.huawei.deveco.previewer.ohos.sdk.SdkManager;
import com.huawei.deveco.previewer.ohos.sdk.SdkProvider;
import com.huawei.deveco.previewer.ohos.server.ServerDataController;
import com.huawei.deveco.previewer.ohos.server.ServerManager;
import com.huawei.deveco.previewer.ohos.toolchain.JSModel;
import com.huawei.deveco.previewer.ohos.util.FileUtil;
import com.huawei.deveco.previewer.ohos.util.IdeProperties;
import com.huawei.deveco.previewer.ohos.util.PreviewPrompt;
import com.huawei.deveco.previewer.ohos.util.PropertyUtil;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.ui.UIUtil;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * js预览provider
 */
public abstract class CommonJSPreviewProvider extends OhosPreviewProvider {
    private static final Logger LOG = Logger.getInstance(CommonJSPreviewProvider.class);

    protected static final String JS_LOAD_PATH = "/build-tools/ace-loader";

    protected static final String JS_RESOURCE_PATH = "/src/main/js/";

    /**
     * Read once, when the class loads, from the IDE properties. getFrontEndUrl appends it to
     * WEB_HOST_URL and uses the result as a format pattern.
     */
    protected static final String JS_PREVIEW_PATH = IdeProperties.getProperty("js_preview_path");

    protected static final int MIN_SDK_VERSION = 9;

    protected static final String RESOURCE_TABLE_PATH = "/.preview/default/intermediates/res/default";

    protected static final int PRE_SDK_VERSION = 8;

    protected String device = "rich";

    protected String nodePath;

    protected String jsSdkPath;

    protected String sdkPath;

    /**
     * 构造函数
     *
     * @param project IDEA项目对象
     */
    protected CommonJSPreviewProvider(@NotNull Project project) {
        super(project);
    }

    @Override
    public void init(@NotNull OhosModuleModel module) {
        // JS preview starts with component mode turned off.
        this.isComponentMode = false;
    }

    @Override
    public boolean isEnablePreview(@NotNull OhosModuleModel module, @NotNull VirtualFile file) {
        // Returns false in the base class, so a subclass must override this for previewing to be
        // offered.
        return false;
    }

    @Override
    public boolean isVerificationPassed(@NotNull OhosModuleModel module, @NotNull VirtualFile file) {
        return false;
    }

    /**
     * 获取JS SDK信息
     *
     * @throws PreviewInterruptedException 获取JS SDK信息失败
     */
    public void initSdk() throws PreviewInterruptedException {
        // If there is no SDK manager or provider, the method returns silently and leaves both
        // paths as they were, which is null on a first call.
        SdkProvider sdkController = SdkManager.getInstance(project).map(SdkManager::getSdkProvider).orElse(null);
        if (sdkController == null) {
            return;
        }
        jsSdkPath = sdkController.getJSPath();
        // An empty JS SDK path stops the preview. A message with the project's API version is
        // shown in the log window and as a notification, then the exception aborts the start.
        if (StringUtil.isEmpty(jsSdkPath)) {
            String prompt = String.format(Locale.ENGLISH, PreviewPrompt.message("get.js.sdk.error"),
                    ProjectDataController.getInstance(project).getApiVersion());
            PreviewerLogToolWindow.printLogAndNotify(project, prompt);
            throw new PreviewInterruptedException("Getting JS sdk path error.");
        }

        // Checked only after the JS path has passed, with the same log, notify and abort handling.
        sdkPath = sdkController.getPreviewerPath();
        if (StringUtil.isEmpty(sdkPath)) {
            String prompt = String.format(Locale.ENGLISH, PreviewPrompt.message("get.previewer.sdk.error"),
                    ProjectDataController.getInstance(project).getApiVersion());
            PreviewerLogToolWindow.printLogAndNotify(project, prompt);
            throw new PreviewInterruptedException("Getting previewer sdk path error.");
        }
    }

    @Override
    public JSONObject getStartPreviewArgs() throws PreviewInterruptedException {
        // The global and pending sections of the base arguments are changed in place, and the same
        // object is returned.
        JSONObject args = super.getStartPreviewArgs();
        JSONObject globalArgs = getGlobalArgs(args);
        JSONObject pendingArgs = getPendingArgs(args);
        // Without a module, the base arguments are returned unchanged.
        if (module != null) {
            globalArgs.put("deviceType", deviceType);
            globalArgs.put("isPureNDevice", isPureNDevice);
            globalArgs.put("cardDimension", "unsupported");
            globalArgs.put("bali", "false");
            globalArgs.put("previewerType", "js");
            globalArgs.put("aceType", "ACE1.0");
            // The value is null here if initSdk was never run or returned early.
            pendingArgs.put("sdkPath", sdkPath);
        }
        return args;
    }

    @Override
    @Nullable
    public JSONObject getStopPreviewArgs() {
        JSONObject json = new JSONObject();
        json.put("isStreamPrinted", "false");
        // The request body {"isStreamPrinted":"false"} is wrapped into a "stopSimulator" command.
        return ServerManager.decorateCommand("stopSimulator", json);
    }

    @Override
    @NotNull
    public String getFrontEndUrl() {
        // The pattern receives four values in this order: server port, a theme profile name picked
        // by the IDE dark theme, API version, and run type. JS_PREVIEW_PATH must contain matching
        // placeholders.
        return String.format(Locale.ENGLISH, WEB_HOST_URL + JS_PREVIEW_PATH,
                ServerDataController.getInstance(project, module).getPort(),
                UIUtil.isUnderDarcula() ? "profile_dark" : "profile", ProjectDataController.getInstance(project).getApiVersion(), getRunType());
    }

    /**
     * type picks the webpack config file, so a value T selects webpack.T.config.js.
     */
    protected class JSCommonCompileArgModel extends OhosCompileArgModel implements JSModel {
        protected final String type;

        public JSCommonCompileArgModel(String type) {
            this.type = type;
        }

        @Override
        public List<String> getCommandParams() {
            List<String> params = new ArrayList<>();
            // The node executable path is nodePath joined with "node" using the platform
            // separator.
            params.add(FileUtil.joinWithPlatform(nodePath, "node"));
            // The legacy OpenSSL flag is added only when PropertyUtil decides that the detected
            // node version needs it.
            if (PropertyUtil.needNodeAddOpenSSL(FileUtil.getNodeVersion(nodePath))) {
                params.add("--openssl-legacy-provider");
            }
            // The webpack script and config file are given as relative paths, so they depend on
            // the directory the command runs in.
            params.add("./node_modules/webpack/bin/webpack.js");
            params.add("--config");
            params.add("webpack." + type + ".config.js");
            // Every argument after --env reaches the webpack config as a key=value entry. They
            // select the device type, a debug build, log level 3 and preview mode.
            params.add("--env");
            params.add("deviceType=" + deviceType);
            params.add("buildMode=debug");
            params.add("note=false");
            params.add("logLevel=3");
            params.add("isPreview=true");
            return params;
        }

        @Override
        public Path getRootPath() {
            // Resolves to the ace-loader folder under the JS SDK. jsSdkPath must be set first,
            // because Path.of throws NullPointerException on a null first argument.
            return Path.of(jsSdkPath, JS_LOAD_PATH);
        }
    }

    enum Extension {
        /**
         * HML
         */
        HML,

        /**
         * CSS
         */
        CSS,

        /**
         * JS
         */
        JS,

        /**
         * VISUAL
         */
        VISUAL;
    }
}
