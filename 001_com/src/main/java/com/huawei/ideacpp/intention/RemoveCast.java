/*
 * Quick fix that removes a cast and puts the cast's operand in its place. If the operand is an
 * operator expression, invoke reparses it inside parentheses. Otherwise it moves the operand as it
 * is. It runs in a write action and is always offered once constructed.
 */
package com.huawei.ideacpp.intention;

import com.huawei.ideacpp.psi.CPPBracketedExpression;
import com.huawei.ideacpp.psi.CPPElementFactory;
import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.query.CastExpression;
import com.huawei.ideacpp.psi.query.OverloadableOperator;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class RemoveCast implements IntentionAction {
    private CastExpression castExpression;

    public RemoveCast(CastExpression castExpression){
        this.castExpression = castExpression;
    }

    @Nls(capitalization = Nls.Capitalization.Sentence)
    @Override
    public String getText() {
        return getFamilyName();
    }

    @Nls(capitalization = Nls.Capitalization.Sentence)
    @NotNull
    @Override
    public String getFamilyName() {
        return "Remove unnecessary cast";
    }

    @Override
    public boolean isAvailable(@NotNull Project project, Editor editor, PsiFile psiFile) {
        return true;
    }

    @Override
    public void invoke(@NotNull Project project, Editor editor, PsiFile psiFile) throws IncorrectOperationException {
        CPPExpression castedExpression = castExpression.getExpression();
        // Operator operands are wrapped so that precedence survives: an operand with text `a + b`
        // is reparsed as `(a + b)`. Any operator that applied to the former cast then still covers
        // the whole sum.
        if(castedExpression instanceof OverloadableOperator){
            CPPBracketedExpression bracketedExpresion = CPPElementFactory.produceExpression(castedExpression,
                    "("+castedExpression.getText()+")",
                    CPPBracketedExpression.class);
            if(bracketedExpresion == null){
                throw new IllegalStateException("Failed to produce Expression.");
            }

            castExpression.replace(bracketedExpresion);
        }else if(castedExpression != null){
            // Other operands, such as a name or a call, replace the cast directly. A null operand
            // matches neither branch, so the cast stays.
            castExpression.replace(castedExpression);
        }
    }

    @Override
    public boolean startInWriteAction() {
        return true;
    }
}
