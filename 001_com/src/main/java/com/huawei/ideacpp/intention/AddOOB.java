/*
 * Adds an out-of-body definition for a method of a struct or class. It stores the definition's
 * text pieces and passes them unchanged to HeaderImplUtils.addOOB, which does all of the work.
 */
package com.huawei.ideacpp.intention;

import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.utils.HeaderImplUtils;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class AddOOB implements IntentionAction {
    /**
     * Used only to build the intention text.
     */
    private final String methodName;
    private final CPPStructSpecifier structSpecifier;
    /**
     * declSpecs, decl and body are the text pieces of the definition, passed to addOOB exactly as
     * given.
     */
    private final String declSpecs;
    private final String decl;
    private final String body;

    public AddOOB(String methodName, CPPStructSpecifier structSpecifier, String declSpecs, String decl, String body) {
        this.methodName = methodName;
        this.structSpecifier = structSpecifier;
        this.declSpecs = declSpecs;
        this.decl = decl;
        this.body = body;
    }

    @Override
    public @Nls(capitalization = Nls.Capitalization.Sentence) String getText() {
        // For a methodName of size the text is "Add out-of-body definition for size".
        return "Add out-of-body definition for " + methodName;
    }

    @Override
    public @Nls(capitalization = Nls.Capitalization.Sentence) @NotNull String getFamilyName() {
        return "Add out-of-body definition";
    }

    @Override
    public boolean isAvailable(@NotNull Project project, Editor editor, PsiFile file) {
        // Always offered; whoever creates this action decides when it applies.
        return true;
    }

    @Override
    public void invoke(@NotNull Project project, Editor editor, PsiFile file)
            throws IncorrectOperationException {
        // Ignores the project, editor and file arguments; the target comes entirely from the
        // stored struct specifier.
        HeaderImplUtils.addOOB(structSpecifier, declSpecs, decl, body);
    }

    @Override
    public boolean startInWriteAction() {
        // Makes the platform run invoke inside a write action.
        return true;
    }
}
