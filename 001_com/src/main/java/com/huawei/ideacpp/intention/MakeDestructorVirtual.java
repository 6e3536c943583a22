/*
 * Quick fix that makes a class's destructor virtual by rebuilding it from text. invoke looks up
 * the destructor of toFix and prefixes its source with `virtual `. It reparses that text as a
 * class-level function definition and swaps it in for the old node. It runs in a write action and
 * is always offered once constructed.
 */
package com.huawei.ideacpp.intention;

import com.huawei.ideacpp.psi.CPPElementFactory;
import com.huawei.ideacpp.psi.CPPFunctionDefinition;
import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.psi.query.Functionish;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class MakeDestructorVirtual implements IntentionAction {

    private CPPStructSpecifier toFix;

    public MakeDestructorVirtual(CPPStructSpecifier st){
        toFix = st;
    }

    @Nls(capitalization = Nls.Capitalization.Sentence)
    @Override
    public String getText() {
        return "Make " + toFix.getName() + "'s destructor virtual";
    }

    @Nls(capitalization = Nls.Capitalization.Sentence)
    @NotNull
    @Override
    public String getFamilyName() {
        return "Destructor";
    }

    @Override
    public boolean isAvailable(@NotNull Project project, Editor editor, PsiFile psiFile) {
        return true;
    }

    @Override
    public void invoke(@NotNull Project project, Editor editor, PsiFile psiFile) throws IncorrectOperationException {
        Functionish destructor = toFix.getDestructor();
        // When the class has no destructor, the fix silently does nothing rather than failing.
        if(destructor == null)
            return;
        // The whole destructor is recreated from its source text, so `~Foo() {}` becomes `virtual
        // ~Foo() {}` with its body carried over.
        String virtualDestructor = "virtual "+destructor.getText();
        CPPFunctionDefinition newDestructor = CPPElementFactory.produceClassLevel(toFix,
                virtualDestructor,
                CPPFunctionDefinition.class);
        // A null parse result aborts with an exception before replace, leaving the old destructor
        // untouched.
        if(newDestructor == null){
            throw new IllegalStateException("Failed to produce ClassLevel.");
        }
        destructor.replace(newDestructor);
    }

    @Override
    public boolean startInWriteAction() {
        return true;
    }
}
