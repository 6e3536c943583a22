/*
 * Puts a run icon with the executor actions in the gutter beside test calls in project test files.
 * For each element the platform offers, it checks that the project qualifies and that the file
 * lies in a directory whose canonical path contains /src/test. It also checks that the element is
 * an identifier token in a non-.ets file of a supported module. It then climbs three parents and
 * shows the icon only if that ancestor is a call whose first child's text is test, describe or it.
 */
package com.huawei.deveco.ohos.testrunner.gutter;

import com.huawei.ace.language.psi.JavaScriptCallExpression;
import com.huawei.ace.language.psi.JavaScriptTypes;
import com.huawei.deveco.ohos.testrunner.utils.JestUtils;
import com.intellij.execution.lineMarker.RunLineMarkerContributor;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The type Test run line marker provider.
 *
 */
public class TestRunLineMarkerProvider extends RunLineMarkerContributor {
    private static final String TEST_METHOD_IT = "it";
    private static final String TEST_METHOD_DESCRIBE = "describe";

    @Nullable
    @Override
    public RunLineMarkerContributor.Info getInfo(@NotNull PsiElement psiElement) {
        if (!JestUtils.isOhosProject(psiElement.getProject())) {
            return null;
        }
        if (!isTestScope(psiElement)) {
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
            // Going up three levels from the identifier reaches the candidate call expression, and
            // any other kind of element there gets no icon.
            if (isTestMethod(preParent.getParent())) {
                return withExecutorActions(AllIcons.RunConfigurations.TestState.Run);
            }
        }
        return null;
    }

    private boolean isIdentifier(PsiElement psiElement) {
        // Files ending in .ets never get the icon, wherever they are located.
        if (psiElement.getContainingFile().getName().endsWith(".ets")) {
            return false;
        }
        PsiFile containingFile = psiElement.getContainingFile();
        if (containingFile == null) {
            return false;
        }
        String modulePath = JestUtils.getOpenHarmonyModulePath(psiElement);
        VirtualFile virtualFile = containingFile.getVirtualFile();
        if (virtualFile == null) {
            return false;
        }
        // The module path and the file must pass the support check before the token type is looked
        // at.
        if (!JestUtils.checkModuleSupport(modulePath, virtualFile)) {
            return false;
        }
        return psiElement instanceof LeafPsiElement
            && ((LeafPsiElement) psiElement).getElementType() == JavaScriptTypes.IDENTIFIER;
    }

    private boolean isTestMethod(PsiElement psiElement) {
        if (!(psiElement instanceof JavaScriptCallExpression)) {
            return false;
        }
        // The first child's whole text must equal one of the three names exactly, so case and any
        // surrounding text matter.
        String text = Optional.of(PsiTreeUtil.firstChild(psiElement)).map(PsiElement::getText).orElse("");
        return text.equals("test") || text.equals(TEST_METHOD_DESCRIBE)
            || text.equals(TEST_METHOD_IT);
    }

    private boolean isTestScope(PsiElement psiElement) {
        PsiFile containingFile = psiElement.getContainingFile();
        PsiDirectory directory = containingFile.getContainingDirectory();
        if (directory == null) {
            return false;
        }
        String canonicalPath = directory.getVirtualFile().getCanonicalPath();
        if (canonicalPath != null) {
            // The check is a plain substring match, so a path such as /p/entry/src/test/js passes,
            // and so does a directory named /src/tests.
            return canonicalPath.contains("/src/test");
        }
        return false;
    }
}
