/*
 * Quick fix that adds a case X:break; for each listed enumerator to a switch statement. Each
 * enumerator's source text is wrapped in a case statement, parsed in the context of the switch,
 * and inserted before the last child of the switch's last child. Enumerators are processed in list
 * order, so the new cases follow one another in that order.
 */
package com.huawei.ideacpp.intention;

import com.huawei.ideacpp.psi.CPPCaseStatement;
import com.huawei.ideacpp.psi.CPPElementFactory;
import com.huawei.ideacpp.psi.CPPEnumerator;
import com.huawei.ideacpp.psi.CPPSwitchStatement;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.IncorrectOperationException;

import java.util.List;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class HandleEveryCase implements IntentionAction {
    CPPSwitchStatement toFix;
    /**
     * Enumerators to add cases for. An empty list changes nothing, and a repeated entry yields a
     * repeated case.
     */
    List<CPPEnumerator> toCover;

    public HandleEveryCase(CPPSwitchStatement toFix, List<CPPEnumerator> toCover) {
        this.toFix = toFix;
        this.toCover = toCover;
    }

    @Nls(capitalization = Nls.Capitalization.Sentence)
    @NotNull
    @Override
    public String getText() {
        return "Add missing case statements";
    }

    @Nls(capitalization = Nls.Capitalization.Sentence)
    @NotNull
    @Override
    public String getFamilyName() {
        return "Switch statement";
    }

    @Override
    public boolean isAvailable(@NotNull Project project, Editor editor, PsiFile file) {
        return true;
    }

    @Override
    public void invoke(@NotNull Project project, Editor editor, PsiFile file) throws IncorrectOperationException {
        for (CPPEnumerator enumerator : toCover) {
            // For an enumerator RED, this builds "case RED:break;".
            String expression = "case " + enumerator.getText() + ":break;";
            CPPCaseStatement cppCaseStatement =
                CPPElementFactory.produceStatement(toFix, expression, CPPCaseStatement.class);
            // The switch's last child is taken as the body. Inserting before its own last child
            // places each new case after the ones added on earlier iterations.
            PsiElement compound = toFix.getLastChild();
            if (cppCaseStatement == null) {
                // A failure here leaves any cases already inserted on earlier iterations in place.
                throw new IllegalStateException("Failed to produce statement.");
            }
            compound.addBefore(cppCaseStatement, compound.getLastChild());
        }
    }

    @Override
    public boolean startInWriteAction() {
        return true;
    }
}
