/*
 * Quick fix that appends an override specifier to a class member declarator. invoke parses a
 * throwaway class-level declaration, void foo() override;, in the declarator's context and takes
 * that declarator's last child as the override element. It adds the element after the target's
 * last child, then inserts whitespace in front of it so the result reads "... override".
 */
package com.huawei.ideacpp.intention;

import com.huawei.ideacpp.psi.CPPElementFactory;
import com.huawei.ideacpp.psi.CPPStructDeclarator;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class IntroduceOverrideSpecifier implements IntentionAction {
    /**
     * Serves as both the displayed text and the family name.
     */
    public static final String MESSAGE = "Add 'override' specifier";
    private final CPPStructDeclarator declarator;

    public IntroduceOverrideSpecifier(CPPStructDeclarator declarator) {
        this.declarator = declarator;
    }

    @Nls(capitalization = Nls.Capitalization.Sentence)
    @NotNull
    @Override
    public String getText() {
        return MESSAGE;
    }

    @Nls(capitalization = Nls.Capitalization.Sentence)
    @NotNull
    @Override
    public String getFamilyName() {
        return MESSAGE;
    }

    @Override
    public boolean isAvailable(@NotNull Project project, Editor editor, PsiFile file) {
        return true;
    }

    @Override
    public void invoke(@NotNull Project project, Editor editor, PsiFile file) throws IncorrectOperationException {
        CPPStructDeclarator produced = CPPElementFactory.produceClassLevel(declarator,
            "void foo() override;", CPPStructDeclarator.class);
        if (produced == null) {
            throw new IllegalStateException("Failed to produce ClassLevel.");
        }

        PsiElement overrideElement = produced.getLastChild();

        // addAfter returns the element actually inserted, and that element becomes the anchor for
        // the whitespace.
        PsiElement result = declarator.addAfter(overrideElement, declarator.getLastChild());
        PsiWhiteSpace whiteSpace = CPPElementFactory.produceWhiteSpace(declarator);
        if (whiteSpace == null) {
            // Reaching this leaves the override element already attached without a separating
            // space.
            throw new IllegalStateException("Failed to produce WhiteSpace.");
        }
        // Inserting the whitespace before the new element places it between the declarator's
        // former last child and override.
        declarator.addBefore(whiteSpace, result);
    }

    @Override
    public boolean startInWriteAction() {
        return true;
    }
}
