/*
 * Offers a Create Test intention on a Java class or on a JS or ArkTS file under a module's
 * src/main, opens the create-test dialog and, once it is confirmed, lets the selected framework's
 * generator write the test. getTestType picks the kind of test from the element, and both
 * isAvailable and invoke depend on it; TEST_FOLDERS maps that kind to the ohosTest folder that
 * must exist before the action is offered. The static helpers report the module's test source
 * roots and the URLs of the ohosTest folders found on disk.
 */
package com.huawei.deveco.hos.testframework.generator;

import com.huawei.ace.psi.JavaScriptFile;
import com.huawei.common.ModuleUtil;
import com.huawei.deveco.hos.testframework.framework.HosTestFramework;
import com.huawei.deveco.hos.testframework.utils.CreateTestUtils;
import com.huawei.deveco.hos.testframework.utils.CreateTestUtils.TestType;
import com.huawei.deveco.hos.testframework.utils.HarmonyPanelBundle;
import com.huawei.deveco.hos.testframework.utils.HosTestUtils;
import com.intellij.codeInsight.CodeInsightBundle;
import com.intellij.codeInsight.intention.PsiElementBaseIntentionAction;
import com.intellij.openapi.command.CommandProcessor;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.JavaDirectoryService;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.jps.model.java.JavaSourceRootType;

/**
 * Create Test in a HarmonyOS (Gradle) module: for a Java class, a JS file or an ArkTS file of the module's src/main,
 * a test in its ohosTest sources, made by the framework chosen in the dialog.
 */
public class HosCreateTestAction extends PsiElementBaseIntentionAction {
    /**
     * Paths relative to the module's src directory, one for each test kind; Map.of makes the map
     * immutable.
     */
    private static final Map<TestType, String> TEST_FOLDERS =
        Map.of(TestType.J_TEST, "ohosTest/java", TestType.JS_TEST, "ohosTest/js", TestType.ETS_TEST, "ohosTest/ets");

    @Override
    public String getText() {
        return HarmonyPanelBundle.message("hos.test.create.action.title");
    }

    @Override
    public @NotNull String getFamilyName() {
        return getText();
    }

    /**
     * Offered in a Gradle module, for a file under its src/main, when the module has the ohosTest folder of the
     * file's language.
     */
    @Override
    public boolean isAvailable(@NotNull Project project, Editor editor, @NotNull PsiElement element) {
        Module module = ModuleUtilCore.findModuleForPsiElement(element);
        TestType testType = getTestType(element);
        if (module == null || testType == null || HosTestUtils.getBuildGradleFile(module).isEmpty()) {
            return false;
        }
        // Example: for module path /p/entry and a JS file /p/entry/src/main/js/a.js, the action is
        // offered only if /p/entry/src/ohosTest/js exists on disk; a module whose Gradle build
        // file lookup comes back empty has already been rejected above.
        String srcPath = ModuleUtil.getModulePath(module) + "/src/";
        VirtualFile file = element.getContainingFile().getVirtualFile();
        // A PSI file with no virtual file gives false.
        return file != null && file.getPath().startsWith(srcPath + "main/")
            && LocalFileSystem.getInstance().findFileByPath(srcPath + TEST_FOLDERS.get(testType)) != null;
    }

    @Override
    public void invoke(@NotNull Project project, Editor editor, @NotNull PsiElement element)
        throws IncorrectOperationException {
        TestType testType = getTestType(element);
        Module module = ModuleUtilCore.findModuleForPsiElement(element);
        if (testType == null || module == null) {
            return;
        }
        // The element itself counts as its own parent here; for JS and ArkTS files no class is
        // found, so the package handed to the dialog is null.
        PsiClass psiClass = PsiTreeUtil.getParentOfType(element, PsiClass.class, false);
        HosCreateTestParameter params = new HosCreateTestParameter(project, getText(), module,
            psiClass == null ? null : JavaDirectoryService.getInstance().getPackage(
                element.getContainingFile().getContainingDirectory()), testType);
        // Java tests build the dialog from the enclosing class, JS and ArkTS tests from the
        // enclosing script file.
        HosCreateTestDialog dialog = testType == TestType.J_TEST ? new HosCreateTestDialog(params, psiClass)
            : new HosCreateTestDialog(params, PsiTreeUtil.getParentOfType(element, JavaScriptFile.class, false));
        // A cancelled dialog ends the action with nothing written.
        if (!dialog.showAndGet()) {
            return;
        }
        // Generation runs as one named command, so its edits undo together; when no framework is
        // selected nothing is generated.
        CommandProcessor.getInstance().executeCommand(project, () -> {
            HosTestFramework framework = dialog.getSelectedTestFrameworkDescriptor();
            if (framework != null) {
                framework.getGenerator().generator(project, dialog);
            }
        }, CodeInsightBundle.message("intention.create.test"), this);
    }

    /**
     * The dialog opens first, and each generator runs its own write action.
     */
    @Override
    public boolean startInWriteAction() {
        return false;
    }

    /**
     * A script file takes precedence: if one encloses the element, its extension check alone
     * decides, and a script that is neither JS nor ArkTS gives null without falling back to the
     * class check. Otherwise any enclosing class gives a Java test, and no class gives null.
     */
    private static TestType getTestType(PsiElement element) {
        JavaScriptFile jsFile = PsiTreeUtil.getParentOfType(element, JavaScriptFile.class, false);
        if (jsFile != null) {
            VirtualFile file = jsFile.getVirtualFile();
            return CreateTestUtils.isJsFile(file) ? TestType.JS_TEST
                : HosTestUtils.isEtsFile(file) ? TestType.ETS_TEST : null;
        }
        return PsiTreeUtil.getParentOfType(element, PsiClass.class, false) != null ? TestType.J_TEST : null;
    }

    /**
     * The module's test source folders.
     *
     * @param module module
     * @return the folders
     */
    public static List<VirtualFile> computeTestRoots(Module module) {
        // Only roots marked as Java test sources in the module's root model are returned.
        return ModuleRootManager.getInstance(module).getSourceRoots(JavaSourceRootType.TEST_SOURCE);
    }

    /**
     * The URLs of the module's ohosTest source folders that exist.
     *
     * @param module module
     * @return the URLs
     */
    public static List<String> computeSuitableTestRootUrls(Module module) {
        List<String> urls = new ArrayList<>();
        // Folders are tried in the order of TestType's constants; missing ones are skipped, so the
        // list may be empty.
        for (TestType testType : TestType.values()) {
            VirtualFile root = LocalFileSystem.getInstance()
                .findFileByPath(ModuleUtil.getModulePath(module) + "/src/" + TEST_FOLDERS.get(testType));
            if (root != null) {
                urls.add(root.getUrl());
            }
        }
        return urls;
    }
}
