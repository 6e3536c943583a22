/*
 * Decides whether an XML file is a previewable layout and builds the previewer start and refresh
 * arguments for it. isVerificationPassed resolves the file's PSI, requires it to sit in a "layout"
 * directory and the module's API version to be 5 to 7, then records whether the layout is a card
 * and keeps the module. getStartPreviewArgs and getFrontEndUrl read psiFile, module and isCard, so
 * they depend on verification having run first.
 */
package com.huawei.deveco.previewer.hos.preview;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.previewer.hos.data.JavaModuleDataController;
import com.huawei.deveco.previewer.hos.parser.ConfigJsonParser;
import com.huawei.deveco.previewer.hos.sdk.GradleSdkWrapper;
import com.huawei.deveco.previewer.hos.util.GradlePreviewUtil;
import com.huawei.deveco.previewer.hos.util.HosPreviewPrompt;
import com.huawei.deveco.previewer.ohos.core.PreviewInterruptedException;
import com.huawei.deveco.previewer.ohos.server.ServerManager;
import com.huawei.deveco.previewer.ohos.util.PreviewPrompt;
import com.huawei.deveco.projectmodel.hos.model.impl.HosModuleModel;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.util.ui.UIUtil;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/**
 * xml provider
 */
public class XmlPreviewProvider extends CommonPreviewProvider {
    /**
     * Tokens recognised by getDeviceType when they appear in a dash-separated layout type.
     */
    private static final List<String> DEVICE_TYPE_LIST = Arrays.asList("phone", "tablet", "car", "tv", "wearable");

    private PsiFile psiFile;
    /**
     * Set from ConfigJsonParser during verification; it selects the card front-end URL.
     */
    private boolean isCard;

    /**
     * Constructor
     *
     * @param project current project
     */
    protected XmlPreviewProvider(@NotNull Project project) {
        super(project);
    }

    @Override
    public boolean isEnablePreview(@NotNull HosModuleModel module, @NotNull VirtualFile file) {
        // Any .xml file qualifies here; the layout-directory check comes during verification.
        return "xml".equals(file.getExtension());
    }

    @Override
    public boolean isVerificationPassed(@NotNull HosModuleModel module, @NotNull VirtualFile visualFile) {
        // Resolves the inherited file field to PSI inside a read action.
        Computable<PsiFile> computable = () -> PsiManager.getInstance(project).findFile(file);
        psiFile = ApplicationManager.getApplication().runReadAction(computable);
        if (psiFile == null) {
            unsupportedMsg = null;
            return false;
        }
        // A non-layout XML gets the same config.json prompt that the Java provider uses for pages
        // it cannot preview.
        if (!isLayoutXmlFile(psiFile)) {
            Path configPath = Path.of(module.getModulePath(), "src/main/config.json");
            unsupportedMsg = String.format(Locale.ENGLISH, PreviewPrompt.message("pa.unable.to.preview"),
                    configPath);
            return false;
        }
        // Only API versions 5 to 7 inclusive pass; 4 or 8 is rejected.
        if (GradleSdkWrapper.getApiVersion(module.getModule()) < 5
                || GradleSdkWrapper.getApiVersion(module.getModule()) > 7) {
            unsupportedMsg = HosPreviewPrompt.message("sdk.version.disabled");
            return false;
        }
        this.isCard = ConfigJsonParser.getInstance(module).isCard(psiFile);
        this.module = module;
        return true;
    }

    @Override
    public void compile() throws PreviewInterruptedException {
        super.compile();
        // isRunSuccess is cleared after a successful check, so each compile must set it anew to
        // pass.
        if (!isRunSuccess) {
            throw new PreviewInterruptedException(HosPreviewPrompt.message("provider.compile.error"));
        }
        isRunSuccess = false;
    }

    /**
     * to determine whether it's card preview
     *
     * @return card preview
     */
    public boolean isCardPreview() {
        return this.isCard;
    }

    @Override
    public JSONObject getStartPreviewArgs() throws PreviewInterruptedException {
        JSONObject args = super.getStartPreviewArgs();
        if (this.module != null) {
            JavaModuleDataController moduleDataController = JavaModuleDataController.getInstance(this.module);
            JSONObject baseArgs = moduleDataController.getBaseArgs();
            JSONObject launchStageArgs = GradlePreviewUtil.getLaunchStageArg(args);
            // XML previews pass the module package as "-abs" and the layout name as "-x", rather
            // than an ability name.
            launchStageArgs.put("-abs", GradlePreviewUtil.getPackage(this.module));
            launchStageArgs.put("-x", GradlePreviewUtil.getXmlName(psiFile));
            launchStageArgs.put("-rp", baseArgs.get("resourcePath"));
            launchStageArgs.put("-rt", GradlePreviewUtil.getResourceTable(this.module));
            JSONObject globalArgs = GradlePreviewUtil.getGlobalArgs(args);
            globalArgs.put("previewerType", "xml");
            JSONObject pending = GradlePreviewUtil.getPendingArgs(args);
            pending.put("moduleBuildPath", GradlePreviewUtil.getModuleBuildPath(this.module));
            pending.put("xmlName", GradlePreviewUtil.getXmlName(psiFile));
            pending.put("resourceTablePath", GradlePreviewUtil.getResourceTable(this.module));
        }
        return args;
    }

    @Override
    public void afterPreview() {
    }

    private boolean isLayoutXmlFile(PsiFile psiFile) {
        Computable<Boolean> computable = () -> {
            PsiDirectory psiDirectory = psiFile.getParent();
            // Only a file directly inside a directory named "layout" passes, and that directory
            // must itself have a parent.
            if (psiDirectory == null || !"layout".equals(psiDirectory.getName())) {
                return false;
            }
            return psiDirectory.getParent() != null;
        };
        return ApplicationManager.getApplication().runReadAction(computable);
    }

    @Override
    @NotNull
    public String getFrontEndUrl() {
        // Card layouts use a dedicated front-end page; other layouts keep the parent URL.
        if (this.isCard) {
            // Used when no ServerManager instance exists for the project.
            final int defaultPort = 30000;
            return String.format(Locale.ENGLISH,
                    "http://127.0.0.1:%d/hpreviewer/index.html#/hpreviewer/%s?vm=java&api=%d&project=harmony",
                    ServerManager.getInstance(project)
                            .map(ServerManager::getPort)
                            .orElse(defaultPort),
                    UIUtil.isUnderDarcula() ? "card_dark" : "card",
                    GradleSdkWrapper.getApiVersion(module.getModule()));
        } else {
            return super.getFrontEndUrl();
        }
    }

    @Override
    public JSONObject getRefreshPreviewArgs() {
        JSONObject args = super.getRefreshPreviewArgs();
        // Overrides the command in the parent's refresh arguments so the previewer reloads the XML
        // layout.
        args.put("command", "restartXml");
        return args;
    }

    /**
     * Returns the first dash-separated token of layoutType that is a known device type, else the
     * given default; for example "land-tablet" gives "tablet", while "land" or null gives
     * deviceType.
     */
    private String getDeviceType(String layoutType, String deviceType) {
        if (layoutType == null || "".equals(layoutType)) {
            return deviceType;
        }
        String[] layoutTypes = layoutType.split("-");
        for (String candidate : layoutTypes) {
            if (DEVICE_TYPE_LIST.contains(candidate)) {
                return candidate;
            }
        }
        return deviceType;
    }
}
