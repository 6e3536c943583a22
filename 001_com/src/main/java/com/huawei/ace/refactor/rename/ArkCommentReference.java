/*
 * Lets a rename also rewrite a matching identifier inside a comment, by covering just that
 * identifier's span of the comment. The constructor stores the comment, the span and the new name,
 * and also keeps a smart pointer to the comment. At rename time the comment is looked up again
 * through the pointer, and only the stored span is replaced with the name given at construction.
 */
package com.huawei.ace.refactor.rename;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.SmartPointerManager;
import com.intellij.psi.SmartPsiElementPointer;
import com.intellij.psi.impl.source.resolve.reference.impl.manipulators.PsiCommentManipulator;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;

public class ArkCommentReference extends ArkNamedReference {
    /**
     * A smart pointer can still find the comment after the file is reparsed, which a plain
     * reference to the old comment cannot.
     */
    private final SmartPsiElementPointer<PsiComment> elementPointer;
    private final TextRange textRange;
    private final String newName;
    private PsiComment psiComment;

    public ArkCommentReference(@NotNull PsiComment element, @NotNull String newName,
            @NotNull TextRange identifierTextRange) {
        super(element, newName, identifierTextRange);
        this.newName = newName;
        this.psiComment = element;
        this.textRange = identifierTextRange;
        elementPointer = SmartPointerManager.createPointer(element);
    }

    @Override
    public PsiElement handleElementRename(@NotNull String newElementName) throws IncorrectOperationException {
        // If the pointer no longer resolves, the comment held in the field is used instead, so the
        // rename still has a target.
        PsiComment psiComment = elementPointer.getElement();
        psiComment = psiComment == null ? this.psiComment : psiComment;
        // The text written is the name given to the constructor, not the newElementName argument,
        // and it replaces only the characters inside textRange.
        return new PsiCommentManipulator().handleContentChange(psiComment, textRange, newName);
    }

    @Override
    public PsiElement bindToElement(@NotNull PsiElement element) throws IncorrectOperationException {
        // Only comment elements are accepted. Any other element leaves the current comment in
        // place, and that comment is returned.
        if (element instanceof PsiComment) {
            this.psiComment = (PsiComment) element;
        }
        return psiComment;
    }

    @NotNull
    @Override
    public TextRange getRangeInElement() {
        // This is the identifier span passed to the constructor, relative to the comment's start.
        return this.textRange;
    }
}
