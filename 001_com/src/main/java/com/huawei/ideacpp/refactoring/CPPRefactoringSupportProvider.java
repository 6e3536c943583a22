/*
 * Turns on the platform's refactorings for files in any of the three C-family languages. It
 * returns a new handler object on each request for introduce variable, pull up, push down, extract
 * method and extract superclass. Safe delete is offered only when the element under the caret
 * climbs from its raw token to a declaration-like node.
 */
package com.huawei.ideacpp.refactoring;

import com.huawei.ideacpp.language.CCELanguage;
import com.huawei.ideacpp.language.CLanguage;
import com.huawei.ideacpp.language.CPPLanguage;
import com.huawei.ideacpp.psi.CPPDirectDeclarator;
import com.huawei.ideacpp.psi.CPPDirectFunctionDeclarator;
import com.huawei.ideacpp.psi.CPPEnumSpecifier;
import com.huawei.ideacpp.psi.CPPEnumerator;
import com.huawei.ideacpp.psi.CPPFunctionDefinition;
import com.huawei.ideacpp.psi.CPPIdExpression;
import com.huawei.ideacpp.psi.CPPIdentifier;
import com.huawei.ideacpp.psi.CPPInitDeclarator;
import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.CPPSimpleDeclaration;
import com.huawei.ideacpp.psi.CPPStructDeclaration;
import com.huawei.ideacpp.psi.CPPStructDeclarator;
import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.refactoring.extract.CppLspExtractMethodHandler;
import com.huawei.ideacpp.refactoring.extract.superclass.CPPExtractSuperclassHandler;
import com.huawei.ideacpp.refactoring.introduce.variable.CPPIntroduceVariableHandler;
import com.huawei.ideacpp.refactoring.member.pullup.CPPPullUpHandler;
import com.huawei.ideacpp.refactoring.member.pushdown.CPPPushDownHandler;
import com.intellij.lang.Language;
import com.intellij.lang.refactoring.RefactoringSupportProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.refactoring.RefactoringActionHandler;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPRefactoringSupportProvider extends RefactoringSupportProvider {
    @Override
    public boolean isAvailable(@NotNull PsiElement context) {
        // The language comes from the containing file, not the element, so any element inside such
        // a file qualifies.
        Language language = context.getContainingFile().getLanguage();
        return language instanceof CPPLanguage || language instanceof CLanguage
            || language instanceof CCELanguage;
    }

    @Nullable
    @Override
    public RefactoringActionHandler getIntroduceVariableHandler() {
        // A fresh handler on every call; no handler is kept between refactorings.
        return new CPPIntroduceVariableHandler();
    }

    @Nullable
    @Override
    public RefactoringActionHandler getPullUpHandler() {
        return new CPPPullUpHandler();
    }

    @Nullable
    @Override
    public RefactoringActionHandler getPushDownHandler() {
        return new CPPPushDownHandler();
    }

    @Nullable
    @Override
    public RefactoringActionHandler getExtractMethodHandler() {
        return new CppLspExtractMethodHandler();
    }

    @Nullable
    @Override
    public RefactoringActionHandler getExtractSuperClassHandler() {
        return new CPPExtractSuperclassHandler();
    }

    /**
     * always return {@code true}.
     */
    @Override
    public boolean isInplaceIntroduceAvailable(@NotNull PsiElement element, PsiElement context) {
        return true;
    }

    @Override
    public boolean isSafeDeleteAvailable(@NotNull PsiElement tokenish) {
        // A leaf token that is not itself a CPPPsiElement is replaced by its nearest CPPPsiElement
        // ancestor; with no such ancestor it stays null and the method returns false.
        CPPPsiElement element = tokenish instanceof CPPPsiElement
            ? (CPPPsiElement) tokenish
            : PsiTreeUtil.getParentOfType(tokenish, CPPPsiElement.class);
        // An identifier is only a name, so the check moves up to the enclosing node, for example
        // from a struct's name to its specifier.
        if (element instanceof CPPIdentifier) {
            element = PsiTreeUtil.getParentOfType(element, CPPPsiElement.class);
        }

        if (element instanceof CPPStructSpecifier || element instanceof CPPEnumSpecifier) {
            // Struct and enum specifiers count only when their grandparent is a simple or struct
            // declaration.
            PsiElement declaration = element.getParent().getParent();
            return declaration instanceof CPPSimpleDeclaration || declaration instanceof CPPStructDeclaration;
        } else if (element instanceof CPPEnumerator || element instanceof CPPStructDeclarator
            || element instanceof CPPInitDeclarator || element instanceof CPPFunctionDefinition) {
            // Enumerators, struct declarators, init declarators and whole function definitions are
            // accepted as they stand.
            return true;
        }

        // An id expression counts only when it is the name inside a variable or function
        // declarator, not a use of that name in an expression.
        if (element instanceof CPPIdExpression) {
            PsiElement idDeclarer = element.getParent();
            if (idDeclarer instanceof CPPDirectDeclarator
                || idDeclarer instanceof CPPDirectFunctionDeclarator) {
                return true;
            }
        }
        // Any other element, including a null one, disables safe delete.
        return false;
    }
}
