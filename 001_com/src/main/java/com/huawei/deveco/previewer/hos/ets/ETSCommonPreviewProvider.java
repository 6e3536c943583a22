/*
 * Decides whether ets files (and .visual files under src/main/supervisual) in a non-OHOS Gradle
 * project can be previewed, then compiles them and builds the previewer's start arguments. compile
 * downloads the ets SDK and runs the parent compile. Only if that sets isRunSuccess does it
 * install ETSCompileArgModel as model, just before startWebpack. That model supplies the webpack
 * environment variables, the node/webpack command line and the ets-loader root.
 * getStartPreviewArgs adds ACE 2.0 launch, global and pending values to the JSON the parent
 * builds.
 */
package com.huawei.deveco.previewer.hos.ets;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.previewer.hos.core.AceGradlePreviewManager;
import com.huawei.deveco.previewer.hos.data.JSModuleDataController;
import com.huawei.deveco.previewer.hos.sdk.GradleSdkWrapper;
import com.huawei.deveco.previewer.hos.util.GradlePreviewUtil;
import com.huawei.deveco.previewer.hos.util.HosPreviewPrompt;
import com.huawei.deveco.previewer.ohos.core.PreviewInterruptedException;
import com.huawei.deveco.previewer.ohos.sdk.SdkManager;
import com.huawei.deveco.previewer.ohos.sdk.SdkProvider;
import com.huawei.deveco.previewer.ohos.server.BuildToolManager;
import com.huawei.deveco.previewer.ohos.toolchain.ETSModel;
import com.huawei.deveco.previewer.ohos.util.FileUtil;
import com.huawei.deveco.previewer.ohos.util.PreviewPrompt;
import com.huawei.deveco.previewer.ohos.util.PropertyUtil;
import com.huawei.deveco.projectmodel.hos.model.impl.HosModuleModel;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * Provider for ets preview
 *
 */
public class ETSCommonPreviewProvider extends AceGradlePreviewManager {
    /**
     * Relative loader location; getRootPath joins it onto the SDK's ets path.
     */
    protected static final String ETS_ACE_LOADER = "/build-tools/ets-loader";
    protected static final String FILE_TYPE = "ets";
    /**
     * Source folder handed to getAceModuleRoot when building the aceModuleRoot environment
     * variable.
     */
    private static final String ETS_RESOURCE_PATH = "/src/main/ets/";
    private static final String ACE_VERSION = "ACE2.0";

    /**
     * ETSCommonPreviewProvider
     *
     * @param project project
     */
    protected ETSCommonPreviewProvider(@NotNull Project project) {
        super(project);
    }

    @Override
    public boolean isEnablePreview(@NotNull HosModuleModel module, @NotNull VirtualFile file) {
        // OHOS Gradle projects go to ETSOhosPreviewProvider, whose isEnablePreview requires the
        // opposite result.
        if (GradlePreviewUtil.isOhosGradleProject(project)) {
            return false;
        }
        if (!super.isEnablePreview(module, file)) {
            return false;
        }

        String extension = file.getExtension();
        // An .ets file passes anywhere; a .visual file passes only under the module's
        // src/main/supervisual. Path.startsWith compares whole name elements, so a folder named
        // supervisualX does not match.
        if (!FILE_TYPE.equals(extension) && (!"visual".equals(file.getExtension())
                || !Path.of(file.getPath()).startsWith(Path.of(module.getModulePath(), "src/main/supervisual")))) {
            return false;
        }
        return true;
    }

    @Override
    public boolean isVerificationPassed(@NotNull HosModuleModel module, @NotNull VirtualFile visualFile) {
        // API versions above 7 are refused with a compile-version message; 7 and below go on to
        // the page checks.
        if (GradleSdkWrapper.getApiVersion(module.getModule()) > 7) {
            unsupportedMsg = HosPreviewPrompt.message("hos.sdk.compile.version");
            return false;
        }
        // Card modules and unsupported URLs are refused here without setting unsupportedMsg in
        // this method.
        if (isCardModule() || !isSupportedUrl()) {
            return false;
        }
        if (!isAvailablePage()) {
            // The refusal message names the module's config.json so the user knows where pages are
            // declared.
            Path configPath = Path.of(module.getModulePath(), "src/main/config.json");
            unsupportedMsg = String.format(Locale.ENGLISH, PreviewPrompt.message("pa.unable.to.preview"), configPath);
            return false;
        }
        return isSupportedUrl();
    }

    /**
     * compile
     *
     * @throws PreviewInterruptedException PreviewInterruptedException
     */
    @Override
    public void compile() throws PreviewInterruptedException {
        // The ets SDK is fetched before the parent compile, which runs against it.
        GradleSdkWrapper.downloadEtsSdk(module.getModule());
        super.compile();
        // The parent compile reports success only through the shared isRunSuccess flag.
        if (!isRunSuccess) {
            throw new PreviewInterruptedException(PreviewPrompt.message("provider.compile.error"));
        }
        model = new ETSCompileArgModel();
        startWebpack();
        // Cleared so the next compile must succeed again before webpack is started.
        this.isRunSuccess = false;
    }

    @Override
    public JSONObject getStartPreviewArgs() throws PreviewInterruptedException {
        // Falls back to an empty object when the parent returns null, so the put calls below
        // always have a target.
        JSONObject args = Objects.requireNonNullElse(super.getStartPreviewArgs(), new JSONObject());
        if (module != null) {
            JSONObject launchStageArgs = GradlePreviewUtil.getLaunchStageArg(args);
            launchStageArgs.put("-av", "ACE_2_0");

            JSONObject globalArgs = GradlePreviewUtil.getGlobalArgs(args);
            globalArgs.put("aceType", ACE_VERSION);

            JSONObject pendingArgs = GradlePreviewUtil.getPendingArgs(args);
            // With a source path, the previewer gets it as jsComponentName. Otherwise jsBundle is
            // extended, for example from "out" to "out/rich/assets/js".
            String jsComponentName = GradlePreviewUtil.getSrcPath(module,
                    GradlePreviewUtil.fileVirtualToPsi(project, file));
            if (StringUtil.isNotEmpty(jsComponentName)) {
                pendingArgs.put("jsComponentName", jsComponentName);
            } else {
                pendingArgs.put("jsBundle", pendingArgs.get("jsBundle") + "/rich/assets/js");
            }
        }

        return args;
    }

    protected class ETSCompileArgModel extends AceGradleCompileArgModel implements ETSModel {
        protected ETSCompileArgModel() {
        }

        @Override
        public Map<String, String> getEnvArgs() {
            // Extends the parent's map rather than replacing it. The module root is resolved
            // against /src/main/ets/ and the build output against "rich".
            Map<String, String> args = super.getEnvArgs();
            args.put("aceModuleRoot",
                    GradlePreviewUtil.getAceModuleRoot(module, file, ETS_RESOURCE_PATH));
            args.put("aceModuleBuild", GradlePreviewUtil.getAceModuleBuild(module, file,"rich"));
            return args;
        }

        public List<String> getCommandParams() {
            List<String> params = new ArrayList<>();
            String nodePath = GradlePreviewUtil.getNodePath(project);
            String deviceType =
                    JSModuleDataController.getInstance(module).getDeviceType();
            // With no device type no command is built, and an empty immutable list is returned.
            if (deviceType == null) {
                return List.of();
            }

            params.add(FileUtil.joinWithPlatform(nodePath, "node"));
            // Newer node versions, as judged by PropertyUtil, need the legacy OpenSSL provider
            // flag for this webpack run.
            if (PropertyUtil.needNodeAddOpenSSL(FileUtil.getNodeVersion(nodePath))) {
                params.add("--openssl-legacy-provider");
            }
            params.add("./node_modules/webpack/bin/webpack.js");
            params.add("--config");
            params.add("webpack.config.js");
            // Each following key=value token is passed to webpack.config.js through --env.
            params.add("--env");
            params.add("deviceType=" + deviceType);
            params.add("buildMode=debug");
            params.add("note=false");
            params.add("logLevel=3");
            params.add("isPreview=true");
            params.add("sourceMap=none");
            // The port entry is added only when a BuildToolManager exists for the project.
            BuildToolManager.getInstance(project).ifPresent(buildToolManager -> {
                params.add("port=" + buildToolManager.getPort());
            });
            return params;
        }

        public Path getRootPath(){
            // With no SDK manager or provider the ets path is empty, and the result is just the
            // loader path on its own.
            String etsPath = SdkManager.getInstance(project).map(SdkManager::getSdkProvider)
                    .map(SdkProvider::getETSPath).orElse("");
            return Path.of(etsPath, ETS_ACE_LOADER);
        }
    }
}
