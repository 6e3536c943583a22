/*
 * Warns when a C/C++ element comes right after an if, while or for statement yet is indented as if
 * it belonged to that statement's body, for example a second indented line under an `if (c)` whose
 * body is only the first line. A ReformatIndentation fix is offered on the flagged element.
 */
package com.huawei.ideacpp.annotator;

import com.huawei.ideacpp.intention.ReformatIndentation;
import com.huawei.ideacpp.psi.CPPForStatement;
import com.huawei.ideacpp.psi.CPPIfStatement;
import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.CPPWhileStatement;
import com.huawei.ideacpp.utils.CPPPsiUtils;
import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.annotation.Annotator;
import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.openapi.editor.Document;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;

public class SiblingIndentation implements Annotator {
    @Override
    public void annotate(@NotNull PsiElement element, @NotNull AnnotationHolder holder) {
        if (!(element instanceof CPPPsiElement))
            return;

        // The lookup skips siblings that are not CPP elements, so only the closest preceding CPP
        // element is compared.
        CPPPsiElement sibling = PsiTreeUtil.getPrevSiblingOfType(element, CPPPsiElement.class);
        if (!(sibling instanceof CPPIfStatement) && !(sibling instanceof CPPWhileStatement)
                && !(sibling instanceof CPPForStatement)) {
            return;
        }

        Document document = element.getContainingFile().getViewProvider().getDocument();
        // Without a document there is no text to measure indentation against, so nothing is
        // reported.
        if (document == null)
            return;

        // The warning is raised only when the helper judges the element to be indented like a
        // child of the sibling statement.
        if (!CPPPsiUtils.isChildIndent(document, sibling, element))
            return;
        holder.newAnnotation(HighlightSeverity.WARNING,
                "Indentation error, this is not contained in the body of previous conditional statement")
                .newFix(new ReformatIndentation(element))
                .range(element.getNode().getTextRange())
                .registerFix()
                .create();
    }
}
