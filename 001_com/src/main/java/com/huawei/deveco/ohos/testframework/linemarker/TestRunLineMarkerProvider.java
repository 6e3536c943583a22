/*
 * Puts a run gutter marker on describe and it calls in JavaScript files under a src/ohosTest/
 * directory. getInfo checks the directory path first. It then takes an identifier leaf, goes up
 * three parents and asks isTestMethod whether that ancestor is such a call. Projects whose model
 * is not an OhosProjectModel, and add-on projects, need only the call name; other projects also
 * need the call inside a top-level export, which isInExported finds. When the module's compile SDK
 * version is 9 or more, the marker also offers a run-with-coverage action.
 */
package com.huawei.deveco.ohos.testframework.linemarker;

import com.huawei.ace.language.psi.JavaScriptCallExpression;
import com.huawei.ace.language.psi.JavaScriptTypes;
import com.huawei.ace.language.psi.impl.JavaScriptExportDeclarationImpl;
import com.huawei.ace.psi.JavaScriptFile;
import com.huawei.deveco.ohos.testframework.generator.RunWithCoverageAction;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosProjectModel;
import com.huawei.deveco.projectmodel.ohos.util.ProjectUtil;
import com.huawei.deveco.res.ohos.utils.ModuleUtils;
import com.huawei.deveco.res.ohos.utils.ProjectUtils;
import com.intellij.execution.ExecutionBundle;
import com.intellij.execution.lineMarker.ExecutorAction;
import com.intellij.execution.lineMarker.RunLineMarkerContributor;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * This class provides line marker information for unit test items.
 */
public class TestRunLineMarkerProvider extends RunLineMarkerContributor {
    /**
     * The tooltip ignores the element and always shows the platform's run text.
     */
    private static final Function<PsiElement, String> RUN_TEST_TOOLTIP_PROVIDER =
            it -> ExecutionBundle.message("run.text");

    private static final String TEST_METHOD_IT = "it";
    private static final String TEST_METHOD_DESCRIBE = "describe";
    private static final String TEST_METHOD_EXPORT = "export";

    @Nullable
    @Override
    public Info getInfo(@NotNull PsiElement psiElement) {
        // The path check runs before any PSI walking, so elements outside the ohosTest tree are
        // dropped early.
        if (!isOhosTestScope(psiElement)) {
            return null;
        }
        if (isIdentifier(psiElement)) {
            PsiElement element = psiElement.getParent();
            if (element == null) {
                return null;
            }
            PsiElement preParent = element.getParent();
            if (preParent == null) {
                return null;
            }
            // isTestMethod gets the great-grandparent of the identifier leaf, so only a leaf
            // exactly three levels below a describe or it call is marked.
            if (isTestMethod(preParent.getParent())) {
                ModuleModel moduleModel = ModuleUtils.findModuleModelByPsiElement(element);
                // If compileSdk is at least 9.
                if (moduleModel.getProjectModel().getCompileSdkVersion() >= 9) {
                    // The actions are copied into an ArrayList because the list from Arrays.asList
                    // has a fixed size and would reject the insertion below.
                    List<AnAction> actionList = new ArrayList<>(Arrays.asList(ExecutorAction.getActions(1)));
                    // Inserting at size minus one puts the coverage action just before the last
                    // executor action: a, b, c becomes a, b, coverage, c.
                    actionList.add(actionList.size() - 1,
                            new RunWithCoverageAction("run with coverage", "run "
                                    + "with coverage", AllIcons.General.RunWithCoverage));
                    AnAction[] newActionArray = actionList.toArray(new AnAction[actionList.size()]);

                    return new Info(AllIcons.RunConfigurations.TestState.Run, newActionArray,
                            RUN_TEST_TOOLTIP_PROVIDER);
                }
                // Below SDK 9 only the default executor actions are offered, with no coverage
                // entry.
                return withExecutorActions(AllIcons.RunConfigurations.TestState.Run);
            }
        }
        return null;
    }

    /**
     * Determine whether psiElement is valid Identifier element.
     *
     * @param psiElement psiElement
     * @return the judgment result
     */
    protected boolean isIdentifier(PsiElement psiElement) {
        return psiElement instanceof LeafPsiElement
                && ((LeafPsiElement) psiElement).getElementType() == JavaScriptTypes.IDENTIFIER;
    }

    private boolean isTestMethod(PsiElement psiElement) {
        if (psiElement instanceof JavaScriptCallExpression) {
            // A call with no first child yields an empty string, which never matches describe or
            // it.
            String text = Optional.ofNullable(PsiTreeUtil.firstChild(psiElement)).map(PsiElement::getText)
                    .orElse("");

            ProjectModel projectModel = ProjectUtils.getProjectModel(psiElement.getProject());
            // For these projects the export check is skipped and the call name alone decides.
            boolean isHosProject = !(projectModel instanceof OhosProjectModel) || ProjectUtil
                    .isAddOnProject((OhosProjectModel) projectModel);
            boolean isDisplayRun = TEST_METHOD_DESCRIBE.equals(text) || TEST_METHOD_IT.equals(text);
            if (isHosProject) {
                return isDisplayRun;
            } else if (isInExported(psiElement)) {
                return isDisplayRun;
            }
        }
        return false;
    }

    private boolean isInExported(PsiElement psiElement) {
        PsiElement psi = psiElement;
        // Checks every ancestor, starting with the parent, and stops at the element that has no
        // parent.
        while (psi != null && psi.getParent() != null) {
            psi = psi.getParent();
            String text = Optional.ofNullable(PsiTreeUtil.firstChild(psi)).map(PsiElement::getText)
                    .orElse("");
            if (psi instanceof JavaScriptExportDeclarationImpl && TEST_METHOD_EXPORT.equals(text)) {
                // Only an export directly under the file counts; if this one is nested deeper, the
                // walk goes on upward.
                if (psi.getParent() instanceof JavaScriptFile) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isOhosTestScope(PsiElement psiElement) {
        PsiFile containingFile = psiElement.getContainingFile();
        PsiDirectory directory = containingFile.getContainingDirectory();
        // A file without a containing directory is treated as outside the test scope.
        if (directory == null) {
            return false;
        }
        VirtualFile virtualFile = directory.getVirtualFile();
        String path = virtualFile.getCanonicalPath();
        if (path != null) {
            // For example, a path ending in entry/src/ohosTest/js/test/Example.test.js matches; a
            // null path gives false.
            return path.contains("/src/ohosTest/");
        }
        return false;
    }
}
