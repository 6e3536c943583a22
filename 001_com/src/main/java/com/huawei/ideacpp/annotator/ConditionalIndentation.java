/*
 * Warns when the body of an if, while or for written without braces is not indented under its
 * statement, and offers a reformat fix for that body. The statement's last child is taken as the
 * body. CPPPsiUtils.isChildIndent judges its indentation against the file's document. For an if,
 * the body may instead be indented relative to a neighbouring else token.
 */
package com.huawei.ideacpp.annotator;

import com.huawei.ideacpp.intention.ReformatIndentation;
import com.huawei.ideacpp.psi.CPPCompoundStatement;
import com.huawei.ideacpp.psi.CPPForStatement;
import com.huawei.ideacpp.psi.CPPIfStatement;
import com.huawei.ideacpp.psi.CPPWhileStatement;
import com.huawei.ideacpp.utils.CPPPsiUtils;
import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.annotation.Annotator;
import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.openapi.editor.Document;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ConditionalIndentation implements Annotator {
    @Override
    public void annotate(@NotNull PsiElement element, @NotNull AnnotationHolder holder) {
        if (!(element instanceof CPPIfStatement) && !(element instanceof CPPWhileStatement) && !(element instanceof CPPForStatement)) {
            return;
        }
        {
            // getChildOfType searches direct children only. A block directly under the statement
            // skips the check.
            CPPCompoundStatement compoundStatement = PsiTreeUtil.getChildOfType(element, CPPCompoundStatement.class);
            // Example: `if (x) { ... }` returns here, while `if (x) y();` goes on to the
            // indentation check.
            if (compoundStatement != null) {
                return;
            }
        }
        Document document = element.getContainingFile().getViewProvider().getDocument();
        // Without a document there is no text to measure, so no warning is given.
        if (document == null) {
            return;
        }
        // The last child is the element checked for indentation and also the one the fix
        // reformats.
        PsiElement child = element.getLastChild();
        if (CPPPsiUtils.isChildIndent(document, element, child)) {
            return;
        }
        if ((element instanceof CPPIfStatement)) {
            // also check for an adjacent 'else' token
            @Nullable
            PsiElement adjacentElse = getAdjacentElse(element);
            if (adjacentElse != null && CPPPsiUtils.isChildIndent(document, adjacentElse, child)) {
                // The child is indented relative to the else element
                return;
            }
        }
        // The body of the conditional statement is not indented correctly
        holder.newAnnotation(HighlightSeverity.WARNING, "The body of the conditional statement is not indented correctly")
                .range(element.getNode())
                .withFix(new ReformatIndentation(child))
                .create();
    }

    @Nullable
    private PsiElement getAdjacentElse(PsiElement element) {
        // Look for an 'else' token next to the element, skipping whitespace
        @Nullable
        PsiElement probablyElse = CPPPsiUtils.skipWhitespace(element, false);
        // Only a neighbour whose entire text is exactly "else" counts; any other neighbour, or
        // none, gives null.
        if (probablyElse == null) {
            return null;
        }
        if ("else".equals(probablyElse.getText())) {
            return probablyElse;
        }
        return null;
    }
}
