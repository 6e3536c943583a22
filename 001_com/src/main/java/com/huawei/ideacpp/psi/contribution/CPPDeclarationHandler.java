package com.huawei.ideacpp.psi.contribution;

import com.huawei.ideacpp.language.CPPLanguage;
import com.huawei.ideacpp.psi.CPPDeclarationSpecifiers;
import com.huawei.ideacpp.psi.CPPDirectDeclarator;
import com.huawei.ideacpp.psi.CPPElementTypes;
import com.huawei.ideacpp.psi.CPPInitDeclarator;
import com.huawei.ideacpp.psi.CPPSimpleDeclaration;
import com.huawei.ideacpp.psi.CPPStorageClassSpecifier;
import com.huawei.ideacpp.psi.CPPStructDeclarator;
import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.intellij.codeInsight.navigation.actions.GotoDeclarationHandler;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiPolyVariantReference;
import com.intellij.psi.PsiReference;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPDeclarationHandler implements GotoDeclarationHandler {
    @Nullable
    @Override
    public PsiElement[] getGotoDeclarationTargets(@Nullable PsiElement sourceElement, int offset, Editor editor) {
        // Files in other languages get no targets from here. A null source element skips this
        // check and leads to the null return below.
        PsiFile file = sourceElement == null ? null : sourceElement.getContainingFile();
        if (file != null && !(file.getLanguage() instanceof CPPLanguage)) {
            return PsiElement.EMPTY_ARRAY;
        }
        PsiReference reference = null;
        // walk up the tree until an element with a reference is found
        while (sourceElement != null && (reference = sourceElement.getReference()) == null) {
            sourceElement = sourceElement.getParent();
        }
        // No element up to the root carries a reference.
        if (sourceElement == null) {
            return null;
        }
        // Multi-resolve results are reduced to declarations, so a reference that resolves only to
        // definitions yields no targets and is not retried with resolve().
        if (reference instanceof final PsiPolyVariantReference polyReference) {
            ResolveResult[] result = polyReference.multiResolve(false);
            List<ResolveResult> resolveResults = ContainerUtil.filter(result, r -> isDeclaration(r.getElement()));
            if (!resolveResults.isEmpty()) {
                return resolveResults.stream()
                        .map(ResolveResult::getElement)
                        .filter(Objects::nonNull)
                        .collect(Collectors.toList())
                        .toArray(PsiElement.EMPTY_ARRAY);
            }
            return PsiElement.EMPTY_ARRAY;
        }
        // Single-variant references return their target whether or not it is a declaration.
        PsiElement oneElement = reference.resolve();
        return oneElement == null ? null : new PsiElement[]{oneElement};
    }

    /**
     * Check The PsiElement that is a declaration element.
     *
     * @param element The PsiEelement need to be check.
     * @return return true, if is a declaration element.
     */
    public static boolean isDeclaration(PsiElement element) {
        // A struct specifier counts only without a body, as in "struct S;". Init and struct
        // declarators always count.
        if (element instanceof CPPStructSpecifier) {
            // struct declaration is without struct-body
            return ((CPPStructSpecifier) element).getStructBody() == null;
        }
        return (element instanceof CPPInitDeclarator) || (element instanceof CPPStructDeclarator);
    }

    /**
     * Check the given CPP identity declarator element is a function declaration element.
     *
     * @param element The CPP identity declarator to be check.
     * @return return true, if is a function declaration element.
     */
    public static boolean isFunctionDeclaration(CPPInitDeclarator element) {
        CPPDirectDeclarator directDeclarator = element.getDirectDeclarator();
        // Without a direct declarator, this check and isVariableDeclaration both return false.
        // Otherwise the two checks are exact opposites.
        if (directDeclarator == null) {
            return false;
        }
        // function declarator, has param-list.
        return !directDeclarator.getParametersAndQualifiersList().isEmpty();
    }

    /**
     * Check the given CPP identity declarator element is not a
     * function declaration(includes variable and array).
     *
     * @param element The CPP identity declarator element to be check.
     * @return return true, if is a not function declaration element.
     */
    public static boolean isVariableDeclaration(CPPInitDeclarator element) {
        CPPDirectDeclarator directDeclarator = element.getDirectDeclarator();
        if (directDeclarator == null) {
            return false;
        }
        return directDeclarator.getParametersAndQualifiersList().isEmpty();
    }

    /**
     * Check the given CPP identity declarator element is a variable
     * declaration with extern-storage.
     *
     * @param element The CPP identity declarator element to be check.
     * @return return true, if is a extern variable declaration element.
     */
    public static boolean isVariableExternDeclaration(CPPInitDeclarator element) {
        // Declarators outside any simple declaration are never extern.
        CPPSimpleDeclaration simpleDeclaration =
                PsiTreeUtil.getParentOfType(element, CPPSimpleDeclaration.class);
        if (simpleDeclaration == null) {
            return false;
        }
        CPPDeclarationSpecifiers declarationSpecifiers = simpleDeclaration.getDeclarationSpecifiers();
        List<CPPStorageClassSpecifier> storageClassSpecifierList = declarationSpecifiers.getStorageClassSpecifierList();
        // True if any storage-class specifier holds an extern token, as in "extern int x;".
        return storageClassSpecifierList.stream().anyMatch(storage -> storage.getNode().findChildByType(
                CPPElementTypes.EXTERN) != null);
    }

    @Override
    public @Nls(capitalization = Nls.Capitalization.Title) @Nullable String getActionText(@NotNull DataContext context) {
        return null;
    }
}
