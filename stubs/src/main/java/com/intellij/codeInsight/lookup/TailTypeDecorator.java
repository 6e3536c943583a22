// Stand-in for the host's TailTypeDecorator: a completion item that, once inserted, adds the tail its subclass computes.
package com.intellij.codeInsight.lookup;

import com.intellij.codeInsight.TailType;
import com.intellij.codeInsight.completion.InsertionContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class TailTypeDecorator<T extends LookupElement> extends LookupElementDecorator<T> {
    public TailTypeDecorator(@NotNull T delegate) {
        super(delegate);
    }

    @Nullable
    protected abstract TailType computeTailType(InsertionContext context);

    @Override
    public void handleInsert(@NotNull InsertionContext context) {
        super.handleInsert(context);
        TailType tailType = computeTailType(context);
        if (tailType != null) {
            tailType.processTail(context.getEditor(), context.getTailOffset());
        }
    }
}
