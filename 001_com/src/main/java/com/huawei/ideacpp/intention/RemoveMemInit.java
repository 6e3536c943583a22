/*
 * Quick fix that deletes one member initializer from a constructor's initializer clause. invoke
 * first checks that the stored initializer is still a direct child of a clause. If it is the
 * clause's only entry, the whole clause is removed. Otherwise only that entry is removed, through
 * the comma-separated-element helper. The label shown to the user is built from the name given at
 * construction, and the edit runs inside a write action.
 */
package com.huawei.ideacpp.intention;

import com.huawei.ideacpp.psi.CPPMemInitializer;
import com.huawei.ideacpp.psi.CPPMemInitializerClause;
import com.huawei.ideacpp.utils.CPPPsiUtils;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import com.intellij.util.IncorrectOperationException;

import java.util.List;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

/**
 * 无效的初始化
 */
public class RemoveMemInit implements IntentionAction {
    /**
     * Target initializer captured when the fix is created; invoke reads its parent at run time
     * rather than keeping the clause here.
     */
    private final CPPMemInitializer memInitializer;

    /**
     * Text appended to the action label; for example, a name of "x" gives "Remove member
     * initializer for x".
     */
    private String name;

    public RemoveMemInit(CPPMemInitializer memInitializer, String name) {
        this.memInitializer = memInitializer;
        this.name = name;
    }

    @Nls(capitalization = Nls.Capitalization.Sentence)
    @Override
    public String getText() {
        return "Remove member initializer for " + name;
    }

    @Nls(capitalization = Nls.Capitalization.Sentence)
    @NotNull
    @Override
    public String getFamilyName() {
        return "Remove member initializer";
    }

    @Override
    public boolean isAvailable(@NotNull Project project, Editor editor, PsiFile file) {
        // Offered unconditionally; invoke itself returns without changes when the parent check
        // fails.
        return true;
    }

    @Override
    public void invoke(@NotNull Project project, Editor editor, PsiFile file) throws IncorrectOperationException {
        // Guards the cast below; if the parent is not a clause, nothing is deleted.
        if (!(memInitializer.getParent() instanceof CPPMemInitializerClause)) {
            return;
        }

        CPPMemInitializerClause memInitializerClause = (CPPMemInitializerClause) memInitializer.getParent();
        List<CPPMemInitializer> memInitializers = memInitializerClause.getMemInitializerList();

        // Delete the entire mem-initializer-clause if one element, otherwise delete the individual mem-initializer.
        if (memInitializers.size() == 1) {
            memInitializerClause.delete();
        } else {
            // With two or more entries the clause must stay, so only this entry is removed,
            // through the helper for comma-separated elements.
            CPPPsiUtils.deleteCommaSeparatedElement(memInitializer);
        }
    }

    @Override
    public boolean startInWriteAction() {
        // True, so the platform wraps invoke in a write action, which the PSI deletions above
        // need.
        return true;
    }
}
