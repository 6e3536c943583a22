/*
 * Quick fix that turns a virtual member function into one marked override. invoke deletes the
 * given virtual specifier. It then builds a throwaway class-level declarator from a fixed snippet
 * to obtain an override token, and copies that token onto the end of the real declarator with a
 * single space before it. Finally it commits the document and reformats the whole declaration. The
 * order matters: the token is added first, because the space is inserted relative to the added
 * copy.
 */
package com.huawei.ideacpp.intention;

import com.huawei.ideacpp.psi.CPPElementFactory;
import com.huawei.ideacpp.psi.CPPFunctionSpecifier;
import com.huawei.ideacpp.psi.CPPStructDeclaration;
import com.huawei.ideacpp.psi.CPPStructDeclarator;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

/**
 * override函数还是virtual函数问题
 */
public class ReplaceVirtualWithOverrideSpecifier implements IntentionAction {
    public static final String MESSAGE = "Replace 'virtual' with 'override'";

    private final CPPStructDeclaration declaration;
    private final CPPStructDeclarator declarator;
    /**
     * Specifier node that invoke removes before adding anything.
     */
    private final CPPFunctionSpecifier virtualSpecifier;

    public ReplaceVirtualWithOverrideSpecifier(CPPStructDeclaration declaration, CPPStructDeclarator declarator,
        CPPFunctionSpecifier virtualSpecifier) {
        this.declaration = declaration;
        this.declarator = declarator;
        this.virtualSpecifier = virtualSpecifier;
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

        virtualSpecifier.delete();

        // The snippet exists only to be parsed; the code takes its declarator's last child as the
        // override token and discards the rest.
        CPPStructDeclarator producedDeclarator =
            CPPElementFactory.produceClassLevel(declarator, "void foo() override;", CPPStructDeclarator.class);

        if (producedDeclarator == null) {
            // Thrown when the factory returns null, meaning no declarator could be produced from
            // the snippet.
            throw new IllegalStateException("Failed to produce ClassLevel.");
        }

        // add `override` to declarator.
        PsiElement overrideElement = producedDeclarator.getLastChild();
        // addAfter returns the element actually inserted, and that returned element, not
        // overrideElement, is the anchor for the space below.
        PsiElement result = declarator.addAfter(overrideElement, declarator.getLastChild());

        // add white space.
        PsiWhiteSpace whiteSpace = CPPElementFactory.produceTopLevel(declarator, " ", PsiWhiteSpace.class);

        // Thrown when the factory returns null instead of a whitespace element.
        if (whiteSpace == null) {
            throw new IllegalStateException("Failed to produce TopLevel.");
        }

        // Placing the space before the inserted token gives "foo() override" rather than
        // "foo()override".
        declarator.addBefore(whiteSpace, result);

        // Commits PSI changes so the reformat sees document text that matches the edited tree.
        PsiDocumentManager.getInstance(project).doPostponedOperationsAndUnblockDocument(editor.getDocument());
        CodeStyleManager.getInstance(project).reformat(declaration);
    }

    @Override
    public boolean startInWriteAction() {
        // A write action is needed for the delete and add calls in invoke.
        return true;
    }
}
