/*
 * Intention that declares a variable for an undeclared reference by handing the reference to
 * IntroduceUndeclaredVariableHandler.
 */
package com.huawei.ideacpp.intention;

import com.huawei.ideacpp.psi.symbol.CPPNamedElement;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class IntroduceUndeclaredVariable implements IntentionAction {

    /**
     * Reference element the declaration is created for.
     */
    private CPPNamedElement variable;

    public IntroduceUndeclaredVariable(CPPNamedElement variable) {
        this.variable = variable;
    }

    @Nls(capitalization = Nls.Capitalization.Sentence)
    @NotNull
    @Override
    public String getText() {
        return "Introduce variable";
    }

    @Nls(capitalization = Nls.Capitalization.Sentence)
    @Override
    public String getFamilyName() {
        // The family name is the same fixed string as the menu text.
        return getText();
    }

    @Override
    public boolean isAvailable(@NotNull Project project, Editor editor, PsiFile file) {
        // Always reports availability; whoever creates this action decides when it is offered.
        return true;
    }

    @Override
    public void invoke(@NotNull Project project, Editor editor, PsiFile file) throws IncorrectOperationException {
        // A new handler is made per invocation and run with an empty data context, so it depends
        // on nothing beyond the stored variable.
        IntroduceUndeclaredVariableHandler introduceUndeclaredVariableHandler = new IntroduceUndeclaredVariableHandler(variable);
        introduceUndeclaredVariableHandler.invoke(project, editor, file, DataContext.EMPTY_CONTEXT);
    }

    @Override
    public boolean startInWriteAction() {
        // Returning true makes the platform call invoke inside a write action.
        return true;
    }
}
