// Stand-in for the host's LookupElementDecorator: a completion item that hands everything to the item it wraps,
// for a subclass to change one part (its lookup strings, its rendering, its insertion).
package com.intellij.codeInsight.lookup;

import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.psi.PsiElement;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class LookupElementDecorator<T extends LookupElement> extends LookupElement {
    private final T myDelegate;

    protected LookupElementDecorator(@NotNull T delegate) {
        myDelegate = delegate;
    }

    public @NotNull T getDelegate() {
        return myDelegate;
    }

    @Override
    public @NotNull String getLookupString() {
        return myDelegate.getLookupString();
    }

    @Override
    public Set<String> getAllLookupStrings() {
        return myDelegate.getAllLookupStrings();
    }

    @Override
    public @Nullable PsiElement getPsiElement() {
        return myDelegate.getPsiElement();
    }

    @Override
    public @NotNull Object getObject() {
        return myDelegate.getObject();
    }

    @Override
    public void handleInsert(@NotNull InsertionContext context) {
        myDelegate.handleInsert(context);
    }

    @Override
    public void renderElement(LookupElementPresentation presentation) {
        myDelegate.renderElement(presentation);
    }
}
