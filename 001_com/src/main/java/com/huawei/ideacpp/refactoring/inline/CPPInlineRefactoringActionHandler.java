/*
 * Drives inlining of a C/C++ function from the editor. It finds the function from the caret, then
 * lets CPPFunctionInlineHandler prepare the settings and build an inliner. Every chosen call is
 * checked for conflicts before anything changes, and then the calls are inlined in one write
 * command. Started on a call with the one-reference choice, only that call changes and the callee
 * is reformatted. Otherwise every reference found is inlined and the definition is removed.
 */
package com.huawei.ideacpp.refactoring.inline;

import com.huawei.ideacpp.psi.CPPFunctionDefinition;
import com.intellij.lang.refactoring.InlineHandler;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.searches.ReferencesSearch;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.refactoring.RefactoringActionHandler;
import com.intellij.refactoring.util.CommonRefactoringUtil;
import com.intellij.usageView.UsageInfo;
import com.intellij.util.containers.MultiMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Inlines the C/C++ function at the caret: started on a call, that call (or, as the dialog chooses, every call);
 * started on the function's definition, every call, and the definition is then removed.
 */
public class CPPInlineRefactoringActionHandler implements RefactoringActionHandler {
    private static final String REFACTORING_NAME = "Inline Function";

    @Override
    public void invoke(@NotNull Project project, Editor editor, PsiFile file, DataContext dataContext) {
        int offset = editor.getCaretModel().getOffset();
        PsiReference invokedOnReference = file.findReferenceAt(offset);
        // On a reference, this is the function it resolves to. Elsewhere it is the element under
        // the caret, so a caret anywhere inside a function's definition picks that function.
        PsiElement target = invokedOnReference == null ? file.findElementAt(offset) : invokedOnReference.resolve();
        CPPFunctionDefinition definition = PsiTreeUtil.getNonStrictParentOfType(target, CPPFunctionDefinition.class);
        if (definition == null) {
            CommonRefactoringUtil.showErrorHint(project, editor, "No function definition to inline", REFACTORING_NAME,
                null);
            return;
        }
        CPPFunctionInlineHandler handler = new CPPFunctionInlineHandler();
        // No reference at the caret means the action was started on the definition.
        handler.setInvokedOnDeclaration(invokedOnReference == null);
        // All references are gathered up front. The handler's preparation sees them, and unless
        // only one call is chosen, they are also the calls to inline.
        Collection<PsiReference> refs = ReferencesSearch.search(definition).findAll();
        InlineHandler.Settings settings = handler.prepareInlineElement(definition, refs, editor, invokedOnReference);
        // The handler refused to inline, and nothing is changed.
        if (settings == InlineHandler.Settings.CANNOT_INLINE_SETTINGS) {
            return;
        }
        // Only one call is inlined when the settings ask for it and a call sits at the caret. Null
        // settings, or starting on the definition, mean every call.
        boolean isOnlyOne = settings != null && settings.isOnlyOneReferenceToInline() && invokedOnReference != null;
        List<PsiReference> toInline = new ArrayList<>();
        if (isOnlyOne) {
            toInline.add(invokedOnReference);
        } else {
            toInline.addAll(refs);
        }
        // Null settings are replaced by settings that never restrict the inlining to one
        // reference.
        InlineHandler.Inliner inliner = handler.createInliner(definition, settings == null ? () -> false : settings);
        if (inliner == null) {
            return;
        }
        // All conflicts are checked before any edit. The first call with a conflict stops the
        // whole refactoring and leaves the code untouched.
        for (PsiReference ref : toInline) {
            MultiMap<PsiElement, String> conflicts = inliner.getConflicts(ref, definition);
            if (conflicts != null && !conflicts.isEmpty()) {
                CommonRefactoringUtil.showErrorHint(project, editor, String.join("\n", conflicts.values()),
                    REFACTORING_NAME, null);
                return;
            }
        }
        // A single write command, so the whole inlining is one undo step.
        WriteCommandAction.runWriteCommandAction(project, REFACTORING_NAME, null, () -> {
            for (PsiReference ref : toInline) {
                inliner.inlineUsage(new UsageInfo(ref.getElement()), definition);
            }
            // A single inline keeps the definition, as other calls may still use it; inlining
            // every call removes it.
            if (isOnlyOne) {
                handler.reformatCallee(project);
            } else {
                handler.removeDefinition(definition, () -> false);
            }
        });
    }

    @Override
    public void invoke(@NotNull Project project, PsiElement @NotNull [] elements, DataContext dataContext) {
    }
}
