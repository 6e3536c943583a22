/*
 * Stand-in for the host's LookupElementBuilder: a completion item made from a text or a named element.
 */
package com.intellij.codeInsight.lookup;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LookupElementBuilder extends LookupElement {
    private final String lookupString;

    private final PsiElement element;

    private final boolean bold;

    private Icon icon;

    private String typeText;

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

    public static @NotNull LookupElementBuilder create(@NotNull PsiNamedElement element) {
        return new LookupElementBuilder(String.valueOf(element.getName()), element);
    }

    public @NotNull LookupElementBuilder withBoldness(boolean bold) {
        return copy(bold, icon, typeText);
    }

    public @NotNull LookupElementBuilder withIcon(@Nullable Icon icon) {
        return copy(bold, icon, typeText);
    }

    public @NotNull LookupElementBuilder withTypeText(@Nullable String typeText) {
        return copy(bold, icon, typeText);
    }

    private LookupElementBuilder copy(boolean bold, Icon icon, String typeText) {
        LookupElementBuilder copy = new LookupElementBuilder(lookupString, element, bold);
        copy.icon = icon;
        copy.typeText = typeText;
        return copy;
    }

    public @Nullable Icon getIcon() {
        return icon;
    }

    public @Nullable String getTypeText() {
        return typeText;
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
