/*
 * Quick fix that appends a `default:break;` branch to a given switch statement. isAvailable always
 * returns true, so the code that constructs the fix decides when it is offered. startInWriteAction
 * returns true, so invoke runs inside a write action, which editing the PSI tree requires.
 */
package com.huawei.ideacpp.intention;

import com.huawei.ideacpp.psi.CPPDefaultStatement;
import com.huawei.ideacpp.psi.CPPElementFactory;
import com.huawei.ideacpp.psi.CPPSwitchStatement;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class MakeDefaultSwitch implements IntentionAction {

    CPPSwitchStatement toFix;

    public MakeDefaultSwitch(CPPSwitchStatement s){
        toFix = s;
    }

    @Nls(capitalization = Nls.Capitalization.Sentence)
    @NotNull
    @Override
    public String getText() {
        return "Add a `default:` statement";
    }

    @Nls(capitalization = Nls.Capitalization.Sentence)
    @NotNull
    @Override
    public String getFamilyName() {
        return "Switch statement";
    }

    @Override
    public boolean isAvailable(@NotNull Project project, Editor editor, PsiFile psiFile) {
        return true;
    }

    @Override
    public void invoke(@NotNull Project project, Editor editor, PsiFile psiFile) throws IncorrectOperationException {
        String defaultSwitch = "default:break;";

        // The text is parsed in the context of toFix and must come back as a CPPDefaultStatement.
        // A null result fails loudly instead of inserting nothing.
        CPPDefaultStatement defaultStatement = CPPElementFactory.produceStatement(toFix,
                defaultSwitch,
                CPPDefaultStatement.class);
        if(defaultStatement == null){
            throw new IllegalStateException("Failed to produce statement.");
        }

        // Treats the switch's last child as its body and inserts the new branch ahead of that
        // body's own last child. The branch therefore follows every existing case while the body's
        // final element stays last.
        PsiElement mainBody =  toFix.getLastChild();
        mainBody.addBefore(defaultStatement,
                mainBody.getLastChild());
    }

    @Override
    public boolean startInWriteAction() {
        return true;
    }
}
