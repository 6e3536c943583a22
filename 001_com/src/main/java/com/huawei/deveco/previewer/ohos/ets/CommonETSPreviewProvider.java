/*
 * Prepares previews of ArkTS (.ets) pages, including pages reached through a .visual file under
 * src/main/supervisual that maps to an .ets file under src/main/ets. init resolves the page and
 * checks its decorators through ComponentPreview, and initSdk resolves the SDK paths that the
 * launch arguments and ETSCommonCompileArgModel read later. beforePreview registers two server
 * listeners: one answers component queries, and the other sets isComponentMode, which
 * getRefreshPreviewArgs reads to decide whether a full refresh is requested. The remaining methods
 * build the JSON sent to the previewer and the front-end URLs, whose last segment is a run type
 * chosen from whether the page has a visual counterpart.
 */
package com.huawei.deveco.previewer.ohos.ets;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.previewer.ohos.core.OhosPreviewProvider;
import com.huawei.deveco.previewer.ohos.core.PreviewInterruptedException;
import com.huawei.deveco.previewer.ohos.core.PreviewNotSupportException;
import com.huawei.deveco.previewer.ohos.data.ProjectDataController;
import com.huawei.deveco.previewer.ohos.data.TargetDataController;
import com.huawei.deveco.previewer.ohos.log.PreviewerLogToolWindow;
import com.huawei.deveco.previewer.ohos.sdk.SdkManager;
import com.huawei.deveco.previewer.ohos.sdk.SdkProvider;
import com.huawei.deveco.previewer.ohos.server.BuildToolManager;
import com.huawei.deveco.previewer.ohos.server.ServerDataController;
import com.huawei.deveco.previewer.ohos.server.ServerManager;
import com.huawei.deveco.previewer.ohos.toolchain.ETSModel;
import com.huawei.deveco.previewer.ohos.util.FAUtil;
import com.huawei.deveco.previewer.ohos.util.FileUtil;
import com.huawei.deveco.previewer.ohos.util.IdeProperties;
import com.huawei.deveco.previewer.ohos.util.PreviewPrompt;
import com.huawei.deveco.previewer.ohos.util.PropertyUtil;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.util.ui.UIUtil;

import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * ETS platform preview instance
 *
 */
public abstract class CommonETSPreviewProvider extends OhosPreviewProvider {
    /**
     * Action name for getting current components
     */
    protected static final String ACTION_GET_COMPONENT = "getCurrentComponents";

    /**
     * Action name for sending current component mode to previewer
     */
    protected static final String ACTION_COMPONENT_MODE = "componentMode";

    /**
     * The file path for loading when previewing
     */
    protected static final String ETS_LOAD_PATH = "/build-tools/ets-loader";

    /**
     * ets resource path
     */
    protected static final String ETS_RESOURCE_PATH = "/src/main/ets/";

    /**
     * Ets simulator visual url path
     */
    protected static final String ETS_VISUAL_PATH = IdeProperties.getProperty("ets_visual_path");

    /**
     * Ets simulator render url path
     */
    protected static final String ETS_PREVIEW_PATH = IdeProperties.getProperty("ets_preview_path");

    /**
     * The minimum sdk version
     */
    protected static final int MIN_SDK_VERSION = 9;

    /**
     * The previous sdk version
     */
    protected static final int PRE_SDK_VERSION = 8;

    private static final Logger LOG = Logger.getInstance(CommonETSPreviewProvider.class);

    /**
     * Identification of device type
     */
    protected String device = "rich";

    /**
     * Ets sdk path in IDE
     */
    protected String eTSSdkPath;

    /**
     * Previewer sdk path in IDE
     */
    protected String previewerSdkPath;

    /**
     * node.js path in IDE
     */
    protected String nodePath;

    /**
     * If the page is rendered in component
     */
    protected boolean isPureComponent;

    protected CommonETSPreviewProvider(@NotNull Project project) {
        super(project);
    }

    @Override
    public boolean isEnablePreview(@NotNull OhosModuleModel module, @NotNull VirtualFile file) {
        // Returns false at this level, so previewing is refused unless an overriding class decides
        // otherwise.
        return false;
    }

    @Override
    public boolean isVerificationPassed(@NotNull OhosModuleModel module, @NotNull VirtualFile file) {
        return false;
    }

    /**
     * Resolves the PSI file to inspect; a .visual file is swapped for its .ets counterpart, e.g.
     * entry/src/main/supervisual/pages/Index.visual becomes entry/src/main/ets/pages/Index.ets.
     */
    protected PsiFile getRealPsiFile() throws PreviewNotSupportException {
        PsiFile psiFile = FAUtil.fileVirtualToPsi(this.project, this.file);
        if (psiFile == null) {
            throw new PreviewNotSupportException("psi file is null");
        }

        String extension = psiFile.getVirtualFile().getExtension();
        if ("visual".equals(extension)) {
            String path = psiFile.getVirtualFile().getPath();
            // A .visual file outside src/main/supervisual keeps its own path, so the lookup below
            // finds the .visual file itself.
            if (path.contains("src/main/supervisual") && path.endsWith(".visual")) {
                // find the associated ets file
                path = path.replace("src/main/supervisual", "src/main/ets").replace(".visual", ".ets");
            }
            VirtualFile virtualFile = LocalFileSystem.getInstance().findFileByPath(path);
            if (virtualFile == null) {
                throw new PreviewNotSupportException("visual ets file is null");
            }
            psiFile = FAUtil.fileVirtualToPsi(this.project, virtualFile);
        }

        // Checked again because fileVirtualToPsi can return null for the mapped .ets file.
        if (psiFile == null) {
            throw new PreviewNotSupportException("psi file is null");
        }
        return psiFile;
    }

    protected void checkETSFileDecorator(PsiFile psiFile) throws PreviewNotSupportException {
        JSONObject decorateData = ComponentPreview.getComponentData(this.url, psiFile);

        try {
            JSONObject entryDecorator = decorateData.getJSONObject("entry");
            JSONArray previewDecorator = decorateData.getJSONArray("components");
            // No preview decorator found
            if (previewDecorator.size() == 0 && entryDecorator.entrySet().size() == 0) {
                throw new PreviewNotSupportException("A page which is being previewed "
                        + "must have one and only one '@Entry' decorator, or at least one '@Preview' decorator.");
            }
            isPureComponent = previewDecorator.size() > 0 && entryDecorator.entrySet().size() == 0;
        } catch (ClassCastException e) {
            // On a malformed shape the error is only logged, and isPureComponent keeps its
            // previous value.
            LOG.warn("Form object syntax error, form: " + decorateData.toJSONString());
        }
    }

    @Override
    public void init(@NotNull OhosModuleModel module) throws PreviewNotSupportException {
        // Verify the ets file, whether it contains correct preview decorators
        PsiFile psiFile = getRealPsiFile();
        checkETSFileDecorator(psiFile);
    }

    protected void initSdk() throws PreviewInterruptedException {
        SdkProvider sdkController = SdkManager.getInstance(project)
                .map(SdkManager::getSdkProvider)
                .orElse(null);
        // With no SdkManager or SDK provider, the method returns quietly and both paths keep their
        // previous values.
        if (sdkController == null) {
            return;
        }

        this.eTSSdkPath = sdkController.getETSPath();
        this.previewerSdkPath = sdkController.getPreviewerPath();
        // The ArkTS path is checked first; each missing path is reported to the log window
        // together with the project API version, and preview is then interrupted.
        if (StringUtil.isEmpty(this.eTSSdkPath)) {
            String message = String.format(Locale.ENGLISH, PreviewPrompt.message("get.ets.sdk.error"),
                    ProjectDataController.getInstance(this.project).getApiVersion());
            PreviewerLogToolWindow.printLogAndNotify(project, message);
            throw new PreviewInterruptedException("Getting ArkTS sdk path error.");
        }
        if (StringUtil.isEmpty(this.previewerSdkPath)) {
            String message = String.format(Locale.ENGLISH, PreviewPrompt.message("get.previewer.sdk.error"),
                    ProjectDataController.getInstance(this.project).getApiVersion());
            PreviewerLogToolWindow.printLogAndNotify(project, message);
            throw new PreviewInterruptedException("Getting previewer sdk path error.");
        }
    }

    @Override
    public void beforePreview() throws PreviewInterruptedException {
        super.beforePreview();

        // Each listener receives every command and ignores those whose "action" does not match its
        // own.
        Optional<ServerManager> serverManager = ServerManager.getInstance(this.project);
        serverManager.ifPresent(o -> o.subScribeCommandListener(data -> {
            if (!ACTION_GET_COMPONENT.equals(data.getString("action"))) {
                return;
            }

            // send the renewed component
            PsiFile psiFile = FAUtil.fileVirtualToPsi(this.project, this.file);
            // A file with no PSI gets no reply at all.
            if (psiFile == null) {
                return;
            }

            // Like getRefreshPreviewArgs, this answers for the .ets counterpart when the current
            // file is a supervisual .visual file.
            PsiFile etsFile = getETSFileByVisual();
            if (etsFile != null) {
                psiFile = etsFile;
            }
            JSONObject result = ComponentPreview.getComponentData(this.url, psiFile);

            JSONObject msg = new JSONObject();
            msg.put("command", ACTION_GET_COMPONENT);
            msg.put("data", result);
            serverManager.ifPresent(manager -> manager.sendCommand(msg));
        }));

        serverManager.ifPresent(o -> o.subScribeCommandListener(data -> {
            if (!ACTION_COMPONENT_MODE.equals(data.getString("action"))) {
                return;
            }
            // This flag is read by getRefreshPreviewArgs to skip the normal refresh while in
            // component mode.
            this.isComponentMode = data.getBooleanValue("status");
        }));
    }

    @Override
    public JSONObject getStartPreviewArgs() throws PreviewInterruptedException {
        JSONObject launchParams = super.getStartPreviewArgs();

        // Fills the launch-stage, global and pending argument objects obtained from launchParams;
        // the ACE 2.0 entries are added only when a module is set.
        JSONObject launchStageArg = getLaunchStageArg(launchParams);
        JSONObject global = getGlobalArgs(launchParams);
        JSONObject debug = getPendingArgs(launchParams);
        if (this.module != null) {
            launchStageArg.put("-av", "ACE_2_0");
            global.put("deviceType", this.deviceType);
            global.put("isPureNDevice", this.isPureNDevice);
            global.put("cardDimension", "unsupported");
            global.put("bali", "false");
            global.put("previewerType", "js");
            global.put("aceType", "ACE2.0");

            debug.put("sdkPath", this.previewerSdkPath);
        }
        return launchParams;
    }

    @Nullable
    @Override
    public JSONObject getStopPreviewArgs() {
        JSONObject params = new JSONObject();
        // The flag is sent as the string "false" rather than a boolean.
        params.put("isStreamPrinted", "false");

        return ServerManager.decorateCommand("stopSimulator", params);
    }

    @Override
    public JSONObject getRefreshPreviewArgs() {
        JSONObject update = new JSONObject();
        // A deleted file or one without PSI yields an empty object, and no component update is
        // sent.
        if (!this.file.exists()) {
            return update;
        }
        // PSI lookup runs inside a read action because this may be called off the event thread.
        PsiFile psiFile = ApplicationManager.getApplication().runReadAction(
                (Computable<PsiFile>) () -> PsiManager.getInstance(this.project).findFile(this.file));
        if (psiFile == null) {
            return update;
        }
        update.put("command", "updateCurrentComponents");
        PsiFile etsFile = getETSFileByVisual();
        if (etsFile != null) {
            psiFile = etsFile;
        }
        // The updated component data is pushed to the server before deciding what to return.
        update.put("data", ComponentPreview.getComponentData(this.url, psiFile));
        // send the updated component
        ServerManager.getInstance(this.project).ifPresent(manager -> manager.sendCommand(update));

        // In component mode, an empty object replaces the normal refresh arguments, so only the
        // component update takes effect.
        if (this.isComponentMode) {
            return new JSONObject();
        }
        return super.getRefreshPreviewArgs();
    }

    /**
     * get Psi file if the refreshed file is visual file
     *
     * @return ets psi file
     */
    public PsiFile getETSFileByVisual() {
        // Returns null unless the file is a .visual file under src/main/supervisual whose mapped
        // .ets file exists.
        String path = this.file.getPath();
        if (path.contains("src/main/supervisual") && path.endsWith(".visual")) {
            // find the associated ets file
            path = path.replace("src/main/supervisual", "src/main/ets").replace(".visual", ".ets");
            VirtualFile virtualFile = VirtualFileManager.getInstance().findFileByNioPath(Path.of(path));
            if (virtualFile != null && virtualFile.exists()) {
                return FAUtil.fileVirtualToPsi(this.project, virtualFile);
            }
        }
        return null;
    }

    private String getETSRunType() {
        // Yields "visualcomp" when the .ets page has a visual counterpart marked as a visual
        // component, "visual" when the counterpart is a plain visual file, and otherwise the
        // inherited run type.
        if (isVisualPreviewFromETS()) {
            Path path = getVisualPathByETS();
            VirtualFile virtualFile = VirtualFileManager.getInstance().findFileByNioPath(path);
            if (virtualFile != null && virtualFile.exists() && PropertyUtil.isVisualComponent(this.project, virtualFile)) {
                return "visualcomp";
            }
            return "visual";
        }
        return getRunType();
    }

    /**
     * Check whether preview current ets file associated visual file.
     *
     * @return Whether ets file having associated visual file.
     */
    private boolean isVisualPreviewFromETS() {
        try {
            // Path.of can throw InvalidPathException on malformed paths; that case is treated as
            // having no visual file.
            Path visualPath = getVisualPathByETS();
            if (visualPath == null) {
                return false;
            }
            return visualPath.toFile().exists();
        } catch (InvalidPathException pathException) {
            LOG.warn("Found invalid path when getting current module path.");
            return false;
        }
    }

    private Path getVisualPathByETS() {
        // Only .ets files with a canonical path can map to a visual file.
        if (this.file == null || this.file.getCanonicalPath() == null || !"ets".equals(this.file.getExtension())) {
            return null;
        }
        String etsFilePath = this.file.getCanonicalPath();
        // Uses the first occurrence of "src/main/ets" in the path.
        int indexOfSrcDir = etsFilePath.indexOf("src/main/ets");
        // ets files outside src/main/ets have no associated visual file
        if (indexOfSrcDir < 0) {
            return null;
        }
        // For /p/entry/src/main/ets/pages/Index.ets, the sub-path is "/pages/Index." + "visual",
        // and the common path is "/p/entry/", giving
        // /p/entry/src/main/supervisual/pages/Index.visual.
        String fileSubPath = etsFilePath.substring(indexOfSrcDir + "src/main/ets".length(),
                this.file.getCanonicalPath().length() - "ets".length()) + "visual";
        String commonPath = etsFilePath.substring(0, indexOfSrcDir);
        return Path.of(commonPath, "src/main/supervisual", fileSubPath);
    }

    @Override
    @NotNull
    public String getFrontEndUrl() {
        // The four values fill the placeholders of the configured ets_preview_path pattern in
        // order: server port, theme profile, API version, run type.
        return String.format(Locale.ENGLISH, WEB_HOST_URL + ETS_PREVIEW_PATH,
            ServerDataController.getInstance(this.project, this.module).getPort(),
            UIUtil.isUnderDarcula() ? "profile_dark" : "profile",
            ProjectDataController.getInstance(this.project).getApiVersion(),
            getETSRunType());
    }

    /**
     * Get visual file url.
     *
     * @return url string
     */
    public String getVisualFrontEndUrl() {
        // Same layout as getFrontEndUrl, but uses the ets_visual_path pattern, and the run type
        // depends only on whether the current file is a visual component.
        return String.format(Locale.ENGLISH, WEB_HOST_URL + ETS_VISUAL_PATH,
                ServerDataController.getInstance(this.project, this.module).getPort(),
                UIUtil.isUnderDarcula() ? "profile_dark" : "profile",
                ProjectDataController.getInstance(this.project).getApiVersion(),
                PropertyUtil.isVisualComponent(this.project, this.file) ? "visualcomp" : "visual");
    }

    /**
     * get current target name
     *
     * @return target name
     */
    protected String getTargetName() {
        String targetName = TargetDataController.getInstance(this.project, this.module).getName();
        // Falls back to "default" when the target has no name.
        if (targetName == null) {
            targetName = "default";
        }
        return targetName;
    }

    /**
     * Compile arguments model for ets build.
     *
     */
    protected class ETSCommonCompileArgModel extends OhosCompileArgModel implements ETSModel {
        protected ETSCommonCompileArgModel() {
            super();
        }

        /**
         * Builds the command line that runs webpack through the node executable in nodePath, e.g.
         * [<nodePath>/node, ./node_modules/webpack/bin/webpack.js, --config, webpack.config.js,
         * --env, deviceType=..., buildMode=debug, ..., port=...].
         */
        @Override
        public List<String> getCommandParams() {
            List<String> params = new ArrayList<>();
            params.add(FileUtil.joinWithPlatform(nodePath, "node"));
            // --openssl-legacy-provider is inserted right after the node executable, and only when
            // PropertyUtil says the installed node version needs it.
            if (PropertyUtil.needNodeAddOpenSSL(FileUtil.getNodeVersion(nodePath))) {
                params.add("--openssl-legacy-provider");
            }
            params.add("./node_modules/webpack/bin/webpack.js");
            params.add("--config");
            params.add( "webpack.config.js");
            params.add("--env");
            params.add("deviceType=" + deviceType);
            params.add("buildMode=debug");
            params.add("note=false");
            params.add("logLevel=3");
            params.add("isPreview=true");
            // The port entry is added only when a BuildToolManager exists for the project.
            BuildToolManager.getInstance(project).ifPresent(o -> params.add("port=" + o.getPort()));
            return params;
        }

        @Override
        public Path getRootPath() {
            // eTSSdkPath must already have been set by initSdk.
            return Path.of(eTSSdkPath, ETS_LOAD_PATH);
        }
    }
}
