/*
 * After a lookup item is accepted, types a fixed string at the caret and asks for the member
 * lookup popup again. This lets completion continue segment by segment, as with package names.
 */
package com.huawei.deveco.res.common;

import com.intellij.codeInsight.AutoPopupController;
import com.intellij.codeInsight.completion.InsertHandler;
import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.openapi.editor.EditorModificationUtil;
import com.intellij.openapi.module.Module;

import org.jetbrains.annotations.NotNull;

public class MyInsertHandler implements InsertHandler<LookupElement> {
    private final Module module;
    private final String stringAtCaret;

    public MyInsertHandler(@NotNull Module module, @NotNull String stringAtCaret) {
        this.module = module;
        this.stringAtCaret = stringAtCaret;
    }

    @Override
    public void handleInsert(@NotNull InsertionContext context, @NotNull LookupElement item) {
        // Stops the completion character from being added next to the inserted string.
        context.setAddCompletionChar(false);
        EditorModificationUtil.insertStringAtCaret(context.getEditor(), stringAtCaret);
        // Commits the document so the PSI sees the inserted text before the popup is scheduled.
        context.commitDocument();
        // The condition accepts every file, so the popup request never depends on file type.
        AutoPopupController.getInstance(module.getProject()).autoPopupMemberLookup(context.getEditor(), psiFile -> true);
    }
}
