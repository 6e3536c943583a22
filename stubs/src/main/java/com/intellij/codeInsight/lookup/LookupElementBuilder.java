/*
 * Stand-in for the host's LookupElementBuilder: a completion item made from a text or a named element.
 */
package com.intellij.codeInsight.lookup;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LookupElementBuilder extends LookupElement {
    private final String lookupString;

    private final PsiElement element;

    private final boolean bold;

    private LookupElementBuilder(String lookupString, PsiElement element) {
        this(lookupString, element, false);
    }

    private LookupElementBuilder(String lookupString, PsiElement element, boolean bold) {
        this.lookupString = lookupString;
        this.element = element;
        this.bold = bold;
    }

    public static @NotNull LookupElementBuilder create(@NotNull String lookupString) {
        return new LookupElementBuilder(lookupString, null);
    }

    public static @NotNull LookupElementBuilder createWithIcon(@NotNull PsiNamedElement element) {
        return new LookupElementBuilder(String.valueOf(element.getName()), element);
    }

    public @NotNull LookupElementBuilder withBoldness(boolean bold) {
        return new LookupElementBuilder(lookupString, element, bold);
    }

    @Override
    public void renderElement(LookupElementPresentation presentation) {
        super.renderElement(presentation);
        presentation.setItemTextBold(bold);
    }

    @Override
    public @NotNull String getLookupString() {
        return lookupString;
    }

    @Override
    public @Nullable PsiElement getPsiElement() {
        return element;
    }
}
