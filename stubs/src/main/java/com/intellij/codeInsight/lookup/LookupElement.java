/*
 * Stand-in for the host's LookupElement: one item of a completion list.
 */
package com.intellij.codeInsight.lookup;

import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class LookupElement {
    public abstract @NotNull String getLookupString();

    /** The strings the item can be found by; its lookup string unless a subclass says otherwise. */
    public java.util.Set<String> getAllLookupStrings() {
        return java.util.Collections.singleton(getLookupString());
    }

    public @Nullable PsiElement getPsiElement() {
        return null;
    }

    /** The object the item stands for; the item itself unless a subclass says otherwise. */
    public @NotNull Object getObject() {
        return this;
    }

    /** Called after the item's lookup string was inserted; nothing more by default. */
    public void handleInsert(@NotNull InsertionContext context) {
    }

    /** Fills the presentation: the lookup string by default. */
    public void renderElement(LookupElementPresentation presentation) {
        presentation.setItemText(getLookupString());
    }

    @Override
    public String toString() {
        return getLookupString();
    }
}
