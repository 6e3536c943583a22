/*
 * Stand-in for the host's comment manipulator: text within a comment is replaced in the comment's document, and the
 * comment then there is returned.
 */
package com.intellij.psi.impl.source.resolve.reference.impl.manipulators;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.AbstractElementManipulator;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;

/**
 * Writes the new text into the comment's document and commits it, while the host's manipulator
 * replaces the comment with a newly parsed one; it also lacks the host's content range that leaves
 * out markers such as //.
 */
public class PsiCommentManipulator extends AbstractElementManipulator<PsiComment> {
    @Override
    public PsiComment handleContentChange(@NotNull PsiComment comment, @NotNull TextRange range, String newContent)
        throws IncorrectOperationException {
        PsiFile file = comment.getContainingFile();
        PsiDocumentManager manager = PsiDocumentManager.getInstance(comment.getProject());
        Document document = manager.getDocument(file);
        if (document == null) {
            throw new IncorrectOperationException("No document for " + file);
        }
        int start = comment.getTextRange().getStartOffset();
        document.replaceString(start + range.getStartOffset(), start + range.getEndOffset(), newContent);
        manager.commitDocument(document);
        return PsiTreeUtil.getParentOfType(manager.getPsiFile(document).findElementAt(start), PsiComment.class, false);
    }
}
