/*
 * Decides whether an open Java file can be previewed and builds the arguments that start the
 * previewer for it. isVerificationPassed resolves the file's PSI, then classifies it as an
 * AbilitySlice subclass, a plain Ability subclass (AceAbility subclasses excluded) or unsupported.
 * It does this by index searches run under read actions, which also record whether the Java index
 * was ready. It then checks the experiment setting, the SDK API range and the module's page
 * abilities, and stores psiFile, engineType and module for getStartPreviewArgs to read.
 */
package com.huawei.deveco.previewer.hos.preview;

import com.alibaba.fastjson.JSONObject;
import com.huawei.common.setting.DevEcoExperimentSettingState;
import com.huawei.deveco.previewer.hos.data.JavaModuleDataController;
import com.huawei.deveco.previewer.hos.sdk.GradleSdkWrapper;
import com.huawei.deveco.previewer.hos.util.GradlePreviewUtil;
import com.huawei.deveco.previewer.hos.util.HosPreviewPrompt;
import com.huawei.deveco.previewer.ohos.core.PreviewInterruptedException;
import com.huawei.deveco.previewer.ohos.ui.PreviewUI;
import com.huawei.deveco.previewer.ohos.util.PreviewPrompt;
import com.huawei.deveco.projectmodel.hos.model.impl.HosModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosAbility;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.IndexNotReadyException;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiJavaFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.JavaPsiFacadeImpl;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.ProjectScope;
import com.intellij.psi.search.searches.ClassInheritorsSearch;
import com.intellij.util.SlowOperations;

import java.nio.file.Path;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/**
 * java provider
 */
public class JavaPreviewProvider extends CommonPreviewProvider {
    private static final Logger LOG = Logger.getInstance(JavaPreviewProvider.class);

    /**
     * Fully qualified base classes located through the Java index; a file qualifies when a class
     * it declares extends one of them.
     */
    private static final String CLASS_ABILITY = "ohos.aafwk.ability.Ability";
    private static final String CLASS_ABILITY_SLICE = "ohos.aafwk.ability.AbilitySlice";
    private static final String CLASS_ACE_ABILITY = "ohos.ace.ability.AceAbility";

    /**
     * Class name passed to GradlePreviewUtil.getMockClass when the mock class argument is built.
     */
    private static final String PREVIEWER_MOCK = "com.huawei.asm.core.PreviewerMock";

    /**
     * Engine type values; "ability" and "slice" are also sent as the previewerType global
     * argument.
     */
    private static final String ENGINE_TYPE_ABILITY = "ability";
    private static final String ENGINE_TYPE_ABILITY_SLICE = "slice";
    private static final String ENGINE_TYPE_NOT_SUPPORT = "not_support";

    /**
     * Stays "not_support" until setEngineType runs during verification.
     */
    private String engineType = ENGINE_TYPE_NOT_SUPPORT;
    /**
     * Reset to true at the start of every inheritance search and cleared when that search hits
     * IndexNotReadyException, so it reflects the last search run.
     */
    private boolean isIndexReady = true;

    private PsiFile psiFile;

    private JavaPreviewProvider(@NotNull final Project project) {
        super(project);
    }

    @Override
    public boolean isEnablePreview(@NotNull HosModuleModel module, @NotNull VirtualFile file) {
        // Accepts any .java file here; the real eligibility checks happen in isVerificationPassed.
        return "java".equals(file.getExtension());
    }

    public boolean inspectorUnsupported() {
        return true;
    }

    @Override
    public boolean isVerificationPassed(@NotNull HosModuleModel module, @NotNull VirtualFile visualFile) {
        // Resolves the inherited file field to PSI inside a read action, as PSI access requires.
        Computable<PsiFile> computable = () -> PsiManager.getInstance(project).findFile(file);
        psiFile = ApplicationManager.getApplication().runReadAction(computable);
        if (psiFile == null) {
            // A null message distinguishes "no PSI" from the unsupported cases below, which all
            // carry a prompt.
            unsupportedMsg = null;
            return false;
        }
        // Must run before the index check, because the searches it triggers are what update
        // isIndexReady.
        setEngineType(psiFile);
        if (!isIndexReady) {
            unsupportedMsg = HosPreviewPrompt.message("java.index.not.ready");
            return false;
        }
        if (!DevEcoExperimentSettingState.getInstance().isEnableJavaPreview()) {
            showJavaUnableLog();
            unsupportedMsg = "NoInformation";
            return false;
        }
        if (ENGINE_TYPE_NOT_SUPPORT.equals(this.engineType)) {
            unsupportedMsg = PreviewPrompt.message("preview.not.support");
            return false;
        }
        // Only API versions 5 to 7 inclusive pass; for example 4 or 8 is rejected.
        if (GradleSdkWrapper.getApiVersion(module.getModule()) < 5
                || GradleSdkWrapper.getApiVersion(module.getModule()) > 7) {
            unsupportedMsg = HosPreviewPrompt.message("sdk.version.disabled");
            return false;
        }
        // Assigned before isAvailableJavaPage, since isPageAbility reads this.module.
        this.module = module;

        if (!isAvailableJavaPage()) {
            Path configPath = Path.of(module.getModulePath(), "src/main/config.json");
            unsupportedMsg = String.format(Locale.ENGLISH, PreviewPrompt.message("pa.unable.to.preview"),
                    configPath);
            return false;
        }
        return true;
    }

    private boolean isAvailableJavaPage() {
        // A slice needs no declaration, while an Ability must appear in the module's ability list
        // as a page.
        if (isAbilitySlice(psiFile)) {
            return true;
        }
        return isPageAbility();
    }

    private boolean isPageAbility() {
        List<OhosAbility> abilities = this.module.getAbilityList();
        String abilityName = GradlePreviewUtil.getAbilityName(psiFile);
        if (abilityName == null || abilities.isEmpty()) {
            return false;
        }
        // Requires both the exact ability name from the file and the type "page"; a service
        // ability with the same name fails.
        return abilities.stream().anyMatch(
                ability -> abilityName.equals(ability.getName()) && "page".equals(ability.getType())
        );
    }

    private void showJavaUnableLog() {
        // Closes the preview window at once, but queues the warning dialog with invokeLater so it
        // is shown on the UI thread.
        PreviewUI.getInstance(project).ifPresent(PreviewUI::closeWindow);
        ApplicationManager.getApplication().invokeLater(
                () -> Messages.showWarningDialog(
                        SystemInfo.isMac
                                ? HosPreviewPrompt.message("java.preview.disabled.mac")
                                : HosPreviewPrompt.message("java.preview.disabled.win"),
                        "Previewer"
                )
        );
    }

    /**
     * Slice is tested first, so a class matching both base classes is treated as a slice.
     */
    private void setEngineType(@NotNull PsiFile psiFile) {
        if (isAbilitySlice(psiFile)) {
            this.engineType = ENGINE_TYPE_ABILITY_SLICE;
        } else if (isAbility(psiFile)) {
            this.engineType = ENGINE_TYPE_ABILITY;
        } else {
            this.engineType = ENGINE_TYPE_NOT_SUPPORT;
        }
    }

    @Override
    public void compile() throws PreviewInterruptedException {
        super.compile();
        // After the parent compile, isRunSuccess decides success; it is reset afterwards so the
        // next compile must set it again to pass.
        if (!isRunSuccess) {
            throw new PreviewInterruptedException(HosPreviewPrompt.message("provider.compile.error"));
        }
        isRunSuccess = false;
    }

    @Override
    public JSONObject getStartPreviewArgs() throws PreviewInterruptedException {
        JSONObject args = super.getStartPreviewArgs();
        if (module != null) {
            JavaModuleDataController moduleDataController = JavaModuleDataController.getInstance(module);
            JSONObject baseArgs = moduleDataController.getBaseArgs();
            JSONObject launchStageArgs = GradlePreviewUtil.getLaunchStageArg(args);
            // Abilities are launched with "-ab" and every other engine type with "-abs"; both take
            // the name GradlePreviewUtil derives from the file.
            if (ENGINE_TYPE_ABILITY.equals(this.engineType)) {
                launchStageArgs.put("-ab", GradlePreviewUtil.getAbilityName(psiFile));
            } else {
                launchStageArgs.put("-abs", GradlePreviewUtil.getAbilityName(psiFile));
            }
            launchStageArgs.put("-rp", baseArgs.get("resourcePath"));
            JSONObject globalArgs = GradlePreviewUtil.getGlobalArgs(args);
            // Any engine type other than "ability" is reported as "slice".
            globalArgs.put("previewerType", this.engineType.equals(ENGINE_TYPE_ABILITY)
                    ? ENGINE_TYPE_ABILITY
                    : ENGINE_TYPE_ABILITY_SLICE);
            JSONObject pendingArgs = GradlePreviewUtil.getPendingArgs(args);
            pendingArgs.put("mockPath", GradlePreviewUtil.getMockJarsPath());
            pendingArgs.put("mockClass", GradlePreviewUtil.getMockClass(project, this.module, PREVIEWER_MOCK));
            pendingArgs.put("resourceTablePath", baseArgs.get("resourceTablePath"));
            pendingArgs.put("moduleBuildPath", baseArgs.get("moduleBuildPath"));
            // The key name follows the same ability/slice split as the launch flag above.
            pendingArgs.put(ENGINE_TYPE_ABILITY.equals(this.engineType) ? "abilityName" : "abilitySliceName",
                GradlePreviewUtil.getAbilityName(psiFile));
        }
        return args;
    }

    @Override
    public void afterPreview() {
    }

    private boolean isAbilitySlice(@NotNull PsiFile psiFile) {
        return isJavaInheritFromClass(psiFile, CLASS_ABILITY_SLICE);
    }

    private boolean isAbility(@NotNull PsiFile psiFile) {
        // An AceAbility subclass also inherits Ability, so it is filtered out by the second search
        // below.
        if (!isJavaInheritFromClass(psiFile, CLASS_ABILITY)) {
            return false;
        }
        return !isAceAbility(psiFile);
    }

    private boolean isAceAbility(@NotNull PsiFile psiFile) {
        return isJavaInheritFromClass(psiFile, CLASS_ACE_ABILITY);
    }

    private boolean isJavaInheritFromClass(@NotNull PsiFile psiFile, String className) {
        Computable<Boolean> inheritFromClass = () -> {
            // Each search starts optimistic; only a thrown IndexNotReadyException marks the index
            // as not ready.
            isIndexReady = true;
            if (!checkPsiJavaFile(psiFile)) {
                return false;
            }
            try {
                PsiClass[] inheritClasses = SlowOperations.allowSlowOperations(() ->
                        JavaPsiFacadeImpl.getInstance(project)
                                .findClasses(className, GlobalSearchScope.allScope(project)));
                // No class with that name in the whole scope, which includes libraries, means the
                // file cannot inherit from it.
                if (inheritClasses == null || inheritClasses.length == 0) {
                    return false;
                }
                // The return inside the loop means only the first class found under that name is
                // examined.
                for (PsiClass inheritClass : inheritClasses) {
                    return isJavaInherit(inheritClass);
                }
            } catch (IndexNotReadyException ex) {
                // Caught here so the search yields false while isVerificationPassed still learns
                // the index state through the flag.
                isIndexReady = false;
                LOG.warn("The Java plug-in is not ready.");
            }
            return false;
        };
        return ApplicationManager.getApplication().runReadAction(inheritFromClass);
    }

    private boolean isJavaInherit(PsiClass inheritClass) throws IndexNotReadyException {
        // Deep search (true) over project sources only, so indirect subclasses declared in the
        // project are found.
        Collection<PsiClass> viewClasses = SlowOperations.allowSlowOperations(
                () -> ClassInheritorsSearch.search(inheritClass,
                        ProjectScope.getProjectScope(project), true).findAll());
        if (!(psiFile instanceof PsiJavaFile)) {
            return false;
        }
        PsiJavaFile javaFile = (PsiJavaFile) psiFile;
        // Succeeds when any class declared in the open file is one of the inheritors found,
        // compared by name and by the inheritor's containing file.
        for (PsiClass inheritor : viewClasses) {
            for (PsiClass clazz : javaFile.getClasses()) {
                if (isJavaInheritFrom(clazz, javaFile, inheritor)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean checkPsiJavaFile(@NotNull PsiFile psiFile) {
        FileType fileType = psiFile.getFileType();
        // Both the file type name and the PsiJavaFile type must match before any index search is
        // attempted.
        if (!"JAVA".equals(fileType.getName())) {
            return false;
        }
        return psiFile instanceof PsiJavaFile;
    }

    private boolean isJavaInheritFrom(PsiClass clazz, PsiJavaFile psiFile, PsiClass inheritor) {
        String name = clazz.getName();
        if (name == null) {
            return false;
        }
        // Matching the name alone is not enough; the inheritor's context must be this same file,
        // so a same-named class elsewhere does not count.
        return name.equals(inheritor.getName()) && psiFile.equals(inheritor.getContext());
    }
}
