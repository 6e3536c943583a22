/*
 * Handles JS preview for OHOS Gradle projects whose module API version is exactly 7. init resets
 * the log and tutorial panels and stores the API version and the JS SDK path. compile then runs
 * jsCompiler and starts webpack with a JSOhCompileArgModel whose loader root is that SDK path, so
 * init must run before compile. Unlike the parent, compile here starts no lite webpack and never
 * loads css.json, so the inherited incrementalCompile finds an empty map. Start and refresh
 * arguments are tagged as an ohos project, and getFrontEndUrl builds the page URL from the
 * configured host and path strings.
 */
package com.huawei.deveco.previewer.hos.js;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.previewer.hos.core.AceGradlePreviewManager;
import com.huawei.deveco.previewer.hos.data.JSModuleDataController;
import com.huawei.deveco.previewer.hos.sdk.GradleSdkWrapper;
import com.huawei.deveco.previewer.hos.util.GradleIdeProperties;
import com.huawei.deveco.previewer.hos.util.GradlePreviewUtil;
import com.huawei.deveco.previewer.hos.util.PreviewUtil;
import com.huawei.deveco.previewer.ohos.core.PreviewInterruptedException;
import com.huawei.deveco.previewer.ohos.log.PreviewerLogComponentBox;
import com.huawei.deveco.previewer.ohos.log.PreviewerLogToolWindow;
import com.huawei.deveco.previewer.ohos.sdk.SdkManager;
import com.huawei.deveco.previewer.ohos.sdk.SdkProvider;
import com.huawei.deveco.previewer.ohos.server.ServerManager;
import com.huawei.deveco.previewer.ohos.toolchain.JSModel;
import com.huawei.deveco.previewer.ohos.tutorial.TutorialManager;
import com.huawei.deveco.previewer.ohos.util.FileUtil;
import com.huawei.deveco.previewer.ohos.util.IdeProperties;
import com.huawei.deveco.previewer.ohos.util.PreviewPrompt;
import com.huawei.deveco.previewer.ohos.util.PropertyUtil;
import com.huawei.deveco.projectmodel.hos.model.impl.HosModuleModel;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.ui.UIUtil;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * js ohos启动（ohos js sdk 启动 与 compile sdk启动）
 *
 */
public class JSOhosPreviewProvider extends JSCommonPreviewProvider {
    /**
     * web host 地址
     */
    protected static final String OHOS_WEB_HOST_URL = IdeProperties.getProperty("web_host_url");

    /**
     * preview相对静态文件位置
     */
    protected static final String ACE_PREVIEW_PATH = GradleIdeProperties.getInstance().getProperty("oh_ace_preview_path");

    /**
     * dark profile file
     */
    protected static final String FILE_DARK = "profile_dark";

    /**
     * light file
     */
    protected static final String FILE_LIGHT = "profile";

    /**
     * js file type
     */
    protected static final String JS_FILE_TYPE = "javascript";
    private static final String PREVIEW_ENTRY_TYPE_PAGE = "page";
    private static final int GRADLE_OHOS_API_VERSION = 7;
    /**
     * Read in init from the project, then sent in the start arguments and used in the front-end
     * URL.
     */
    protected int apiVersion;
    /**
     * Set in init only when apiVersion is 7; JSOhCompileArgModel.getRootPath builds the ace-loader
     * path from it.
     */
    private String jsSdkPath;

    /**
     * 构造方法
     *
     * @param project project
     */
    protected JSOhosPreviewProvider(@NotNull Project project) {
        super(project);
    }

    /**
     * Replaces the parent's checks instead of calling them and requires an OHOS Gradle project. A
     * module at API version 7 is accepted, while 6 or 8 is rejected.
     */
    @Override
    public boolean isEnablePreview(@NotNull HosModuleModel module, @NotNull VirtualFile file) {
        if (!GradlePreviewUtil.isOhosGradleProject(this.project)) {
            return false;
        }
        if (!isMatchExtension()) {
            return false;
        }
        this.module = module;
        return GradleSdkWrapper.getApiVersion(module.getModule()) == GRADLE_OHOS_API_VERSION;
    }

    /**
     * Does not call super.init. Saving documents is queued on the UI thread and old logs are
     * deleted on a pooled thread, so neither blocks this call.
     */
    @Override
    public void init() {
        ApplicationManager.getApplication().invokeLater(() -> FileDocumentManager.getInstance().saveAllDocuments());
        PreviewerLogComponentBox.getInstance(this.project).ifPresent(logComponentBox -> {
            logComponentBox.clearBackupLogList();
            logComponentBox.setDeviceTypes(GradlePreviewUtil.getDeviceType(this.module));
            logComponentBox.updateDeviceOrLogLevelModel();
        });
        ApplicationManager.getApplication().executeOnPooledThread(PropertyUtil::deleteHistoryLog);
        TutorialManager.getInstance(this.project).ifPresent(manager -> manager.setTutorialText(""));
        try {
            this.apiVersion = GradlePreviewUtil.getOhApiVersion(this.project);
            if (this.apiVersion == GRADLE_OHOS_API_VERSION) {
                this.jsSdkPath = SdkManager.getInstance(this.project).map(SdkManager::getSdkProvider)
                        .map(SdkProvider::getJSPath).orElse("");
            }
        } catch (PreviewInterruptedException e) {
            // apiVersion still holds its earlier value here, since the failing call never assigned
            // it, and a new exception replaces the caught one.
            String prompt = String.format(Locale.ENGLISH, PreviewPrompt.message("get.js.sdk.error"), this.apiVersion);
            PreviewerLogToolWindow.printLogAndNotify(this.project, prompt);
            throw new PreviewInterruptedException("Getting js sdk path error.");
        }
    }

    /**
     * Calls jsCompiler in place of the parent's SDK download and compile, then starts a single
     * webpack and clears isRunSuccess once it has been checked.
     */
    @Override
    public void compile() throws PreviewInterruptedException {
        jsCompiler();
        if (!isRunSuccess) {
            throw new PreviewInterruptedException(PreviewPrompt.message("provider.compile.error"));
        }
        this.model = new JSOhCompileArgModel();
        startWebpack();
        isRunSuccess = false;
    }

    @Override
    public JSONObject getStartPreviewArgs() throws PreviewInterruptedException {
        JSONObject jsonObject = Objects.requireNonNullElse(super.getStartPreviewArgs(), new JSONObject());
        // Global arguments get projectType, apiVersion and sdkVersion; pending arguments get the
        // engine path as sdkPath.
        JSONObject argsOfGlobal = GradlePreviewUtil.getGlobalArgs(jsonObject);
        argsOfGlobal.put("projectType", "ohos");
        argsOfGlobal.put("apiVersion", this.apiVersion);
        argsOfGlobal.put("sdkVersion", GradlePreviewUtil.getSdkVersion(this.project));
        JSONObject pendingArgs = GradlePreviewUtil.getPendingArgs(jsonObject);
        pendingArgs.put("sdkPath", GradlePreviewUtil.getEnginePath(this.project));
        return jsonObject;
    }

    @Override
    public JSONObject getRefreshPreviewArgs() {
        JSONObject refreshArgs = Objects.requireNonNullElse(super.getRefreshPreviewArgs(), new JSONObject());
        if (refreshArgs != null) {
            refreshArgs.put("projectType", "ohos");
        }
        // The refresh arguments, tagged as ohos, are wrapped as a restart command through
        // ServerManager.
        return ServerManager.decorateCommand("restart", refreshArgs);
    }

    /**
     * js ohos ace loader 格式参数
     */
    private class JSOhCompileArgModel extends AceGradlePreviewManager.AceGradleCompileArgModel implements JSModel {
        @Override
        public Map<String, String> getEnvArgs() {
            // aceModuleBuild uses the lite or rich level of the device type rather than a stored
            // type string, and no watchCSSFiles entry is added.
            String deviceType = JSModuleDataController.getInstance(module).getDeviceType();
            Map<String, String> map = super.getEnvArgs();
            map.put("aceModuleRoot", GradlePreviewUtil.getAceModuleRoot(module, file, JS_RESOURCE_PATH));
            map.put("aceModuleBuild",
                    GradlePreviewUtil.getAceModuleBuild(module, file, String.valueOf(PreviewUtil.getLiteOrRich(deviceType))));
            return map;
        }

        /**
         * Same node and webpack layout as the parent model, but it always uses the --env key=value
         * form. The config name is the lower-cased level, so a level printing as RICH gives
         * webpack.rich.config.js.
         */
        public List<String> getCommandParams() {
            String nodePath = GradlePreviewUtil.getNodePath(project);
            String deviceType = JSModuleDataController.getInstance(module).getDeviceType();
            List<String> params = new ArrayList<>();
            if (deviceType == null) {
                return List.of();
            }
            params.add(FileUtil.joinWithPlatform(nodePath, "node"));
            String nodeVersion = FileUtil.getNodeVersion(nodePath);
            if (PropertyUtil.needNodeAddOpenSSL(nodeVersion)) {
                params.add("--openssl-legacy-provider");
            }
            params.add("./node_modules/webpack/bin/webpack.js");
            params.add("--config");
            params.add("webpack." + String.valueOf(PreviewUtil.getLiteOrRich(deviceType)).toLowerCase(Locale.ENGLISH) + ".config.js");

            params.add("--env");
            params.add("deviceType=" + deviceType);
            params.add("buildMode=debug");
            params.add("note=false");
            params.add("logLevel=3");
            params.add("isPreview=true");
            return params;
        }

        /**
         * Uses the jsSdkPath stored by init, so the result depends on init having seen API version
         * 7.
         */
        public Path getRootPath() {
            return Path.of(jsSdkPath, JS_ACE_LOADER);
        }
    }

    @NotNull
    @Override
    public String getFrontEndUrl() {
        // Port 30000 is used when no ServerManager is available. The pattern is the web host
        // property followed by the preview path property, filled in order with port, the dark or
        // light profile name chosen by the Darcula theme, "javascript", apiVersion and "page".
        int defaultPort = 30000;
        return String.format(Locale.ENGLISH, OHOS_WEB_HOST_URL + ACE_PREVIEW_PATH,
                ServerManager.getInstance(this.project).map(ServerManager::getPort).orElse(defaultPort),
                UIUtil.isUnderDarcula() ? FILE_DARK : FILE_LIGHT,
                JS_FILE_TYPE, this.apiVersion, PREVIEW_ENTRY_TYPE_PAGE);
    }
}
