/*
 * A shared completion insert handler that, once armed by setDoInsertHandle(true), moves the caret
 * one character left after the next insertion and then disarms itself.
 */
package com.huawei.histudio.cpp.extended;

import com.intellij.codeInsight.completion.InsertHandler;
import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.openapi.editor.CaretModel;

import org.jetbrains.annotations.NotNull;

public class LookupInsertHandlerWithOne implements InsertHandler<LookupElement> {
    public static final LookupInsertHandlerWithOne INSTANCE = new LookupInsertHandlerWithOne();
    /**
     * One-shot flag on the shared INSTANCE, so every user of INSTANCE sees the same value.
     */
    private boolean canInsertHandle = false;

    @Override
    public void handleInsert(@NotNull final InsertionContext context, @NotNull final LookupElement lookupElement) {
        if (!canInsertHandle) {
            return;
        }
        final CaretModel caretModel = context.getEditor().getCaretModel();
        final int curOffset = caretModel.getOffset();
        // For example, a caret at offset 10 after insertion ends up at 9.
        caretModel.moveToOffset(curOffset - 1);
        resetParam();
    }

    private void resetParam() {
        canInsertHandle = false;
    }

    public void setDoInsertHandle(boolean canInsertHandle) {
        this.canInsertHandle = canInsertHandle;
    }
}
