/*
 * Previews ets files in OHOS Gradle projects at API version 7, reusing the parent's webpack
 * command and argument building and adding OHOS settings. init stores apiVersion and, for version
 * 7, etsSdkPath. These fields are read later: ETSOhCompileArgModel builds the loader root from
 * etsSdkPath, and getStartPreviewArgs and getFrontEndUrl embed apiVersion. Because of this, init
 * has to run before compile or argument building. compile replaces the parent's SDK download and
 * parent compile with jsCompiler, then follows the same success check and webpack start.
 */
package com.huawei.deveco.previewer.hos.ets;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.previewer.hos.sdk.GradleSdkWrapper;
import com.huawei.deveco.previewer.hos.util.GradleIdeProperties;
import com.huawei.deveco.previewer.hos.util.GradlePreviewUtil;
import com.huawei.deveco.previewer.ohos.core.PreviewInterruptedException;
import com.huawei.deveco.previewer.ohos.log.PreviewerLogToolWindow;
import com.huawei.deveco.previewer.ohos.sdk.SdkManager;
import com.huawei.deveco.previewer.ohos.sdk.SdkProvider;
import com.huawei.deveco.previewer.ohos.server.ServerManager;
import com.huawei.deveco.previewer.ohos.tutorial.TutorialManager;
import com.huawei.deveco.previewer.ohos.util.IdeProperties;
import com.huawei.deveco.previewer.ohos.util.PreviewPrompt;
import com.huawei.deveco.projectmodel.hos.model.impl.HosModuleModel;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.ui.UIUtil;

import java.nio.file.Path;
import java.util.Locale;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * Provider for OHOS ets preview
 *
 */
public class ETSOhosPreviewProvider extends ETSCommonPreviewProvider {
    /**
     * URL template whose format placeholders are filled in getFrontEndUrl.
     */
    protected static final String OHOS_WEB_HOST_URL = IdeProperties.getProperty("web_host_url");
    protected static final String ACE_PREVIEW_PATH =
            GradleIdeProperties.getInstance().getProperty("oh_ace_preview_path");
    /**
     * The theme-specific profile name is picked by whether the IDE uses the Darcula theme.
     */
    protected static final String FILE_DARK = "profile_dark";
    protected static final String FILE_LIGHT = "profile";
    private static final String ETS_FILE_TYPE = "ets";
    private static final String PREVIEW_ENTRY_TYPE_APP = "app";
    private static final String PREVIEW_ENTRY_TYPE_PAGE = "page";
    private static final int GRADLE_OHOS_API_VERSION = 7;
    /**
     * Filled in init; stays 0 if init never set it.
     */
    private int apiVersion;
    private String etsSdkPath;

    /**
     * ETSOhosPreviewProvider
     *
     * @param project project
     */
    protected ETSOhosPreviewProvider(@NotNull Project project) {
        super(project);
    }

    @Override
    public boolean isEnablePreview(@NotNull HosModuleModel module, @NotNull VirtualFile file) {
        // The inverse of the parent's OHOS check, limited to .ets files only.
        if (!GradlePreviewUtil.isOhosGradleProject(project) || !ETS_FILE_TYPE.equals(file.getExtension())) {
            return false;
        }
        // 仅 API 版本 7 使用 ets 预览
        return GradleSdkWrapper.getApiVersion(module.getModule()) == GRADLE_OHOS_API_VERSION;
    }

    @Override
    public boolean isVerificationPassed(@NotNull HosModuleModel module, @NotNull VirtualFile visualFile) {
        // Only the URL check applies; the parent's API-version, card and page checks are skipped.
        return isSupportedUrl();
    }

    @Override
    public void init() {
        super.init();
        TutorialManager.getInstance(project).ifPresent(tutorialManager -> {
            tutorialManager.setTutorialText("");
        });
        try {
            apiVersion = GradlePreviewUtil.getOhApiVersion(project);
            // The ets path is resolved only for version 7, the only version isEnablePreview
            // accepts.
            if (apiVersion == GRADLE_OHOS_API_VERSION) {
                etsSdkPath = SdkManager.getInstance(project).map(SdkManager::getSdkProvider)
                        .map(SdkProvider::getETSPath).orElse("");
            }
        } catch (PreviewInterruptedException e) {
            // If getOhApiVersion threw, apiVersion still holds its earlier value, 0 on the first
            // call.
            String prompt = String.format(Locale.ENGLISH, PreviewPrompt.message("get.js.sdk.error"), apiVersion);
            PreviewerLogToolWindow.printLogAndNotify(project, prompt);
            // The failure is logged and shown to the user, then rethrown with a fixed message.
            throw new PreviewInterruptedException("Getting ArkTS sdk path error.");
        }
    }

    /**
     * compile
     *
     * @throws PreviewInterruptedException PreviewInterruptedException
     */
    @Override
    public void compile() throws PreviewInterruptedException {
        // Compiles through jsCompiler, which sets isRunSuccess for the check below.
        jsCompiler();
        if (!isRunSuccess) {
            throw new PreviewInterruptedException(PreviewPrompt.message("provider.compile.error"));
        }
        // Keeps the parent model's environment and command line, changing only the loader root.
        model = new ETSOhCompileArgModel();
        startWebpack();
        isRunSuccess = false;
    }

    private class ETSOhCompileArgModel extends ETSCompileArgModel {
        @Override
        public Path getRootPath(){
            // Uses the SDK path cached by init rather than looking it up again.
            return Path.of(etsSdkPath, ETS_ACE_LOADER);
        }
    }

    @Override
    public JSONObject getStartPreviewArgs() throws PreviewInterruptedException {
        // The parent result already carries the ACE 2.0 launch and global values; OHOS values are
        // added to it.
        JSONObject args = Objects.requireNonNullElse(super.getStartPreviewArgs(), new JSONObject());

        JSONObject globalArgs = GradlePreviewUtil.getGlobalArgs(args);
        globalArgs.put("projectType", "ohos");
        globalArgs.put("apiVersion", apiVersion);
        globalArgs.put("sdkVersion", GradlePreviewUtil.getSdkVersion(project));

        JSONObject pendingArgs = GradlePreviewUtil.getPendingArgs(args);
        pendingArgs.put("sdkPath", GradlePreviewUtil.getEnginePath(project));
        return args;
    }

    @Override
    public JSONObject getRefreshPreviewArgs() {
        JSONObject refreshArgs = Objects.requireNonNullElse(super.getRefreshPreviewArgs(), new JSONObject());
        if (refreshArgs != null) {
            refreshArgs.put("projectType", "ohos");
        }

        // Wrapped as a "restart" command for the preview server.
        return ServerManager.decorateCommand("restart", refreshArgs);
    }

    @Override
    @NotNull
    public String getFrontEndUrl() {
        // Used when no ServerManager is available for the project.
        int defaultPort = 30000;
        // Placeholders are filled in order: port, profile name, "ets", apiVersion and run type.
        // For example, under Darcula the profile becomes profile_dark.
        return String.format(Locale.ENGLISH, OHOS_WEB_HOST_URL + ACE_PREVIEW_PATH,
                ServerManager.getInstance(project).map(ServerManager::getPort).orElse(defaultPort),
                UIUtil.isUnderDarcula() ? FILE_DARK : FILE_LIGHT, ETS_FILE_TYPE, apiVersion, getRunType());
    }

}
