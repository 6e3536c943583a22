/*
 * Stand-in for the host's LookupElementBuilder: a completion item made from a text or a named element.
 */
package com.intellij.codeInsight.lookup;

import com.intellij.codeInsight.completion.InsertHandler;
import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;

import java.util.LinkedHashSet;
import java.util.Set;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LookupElementBuilder extends LookupElement implements Cloneable {
    private final String lookupString;

    private PsiElement element;

    private boolean bold;

    private Icon icon;

    private String typeText;

    private Object object;

    private String presentableText;

    private String tailText;

    private boolean strikeout;

    private InsertHandler<LookupElement> insertHandler;

    private Set<String> lookupStrings = new LinkedHashSet<>();

    private LookupElementBuilder(String lookupString, PsiElement element) {
        this(lookupString, element, false);
    }

    private LookupElementBuilder(String lookupString, PsiElement element, boolean bold) {
        this.lookupString = lookupString;
        this.element = element;
        this.bold = bold;
        this.lookupStrings.add(lookupString);
    }

    public static @NotNull LookupElementBuilder create(@NotNull String lookupString) {
        return new LookupElementBuilder(lookupString, null);
    }

    public static @NotNull LookupElementBuilder create(@NotNull Object object, @NotNull String lookupString) {
        LookupElementBuilder builder = new LookupElementBuilder(lookupString,
            object instanceof PsiElement ? (PsiElement) object : null);
        builder.object = object;
        return builder;
    }

    /**
     * No icon is set, unlike the platform's createWithIcon, which takes the element's own icon;
     * the result is the same as create(element).
     */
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

    /** The type text; it is shown grey or not in the IDE, which makes no difference here. */
    public @NotNull LookupElementBuilder withTypeText(@Nullable String typeText, boolean grayed) {
        return withTypeText(typeText);
    }

    /** The element under the policy of auto-completion; the host never inserts a lone item by itself. */
    public @NotNull LookupElement withAutoCompletionPolicy(AutoCompletionPolicy policy) {
        return this;
    }

    public @NotNull LookupElementBuilder withPresentableText(@NotNull String presentableText) {
        LookupElementBuilder copy = copy(bold, icon, typeText);
        copy.presentableText = presentableText;
        return copy;
    }

    public @NotNull LookupElementBuilder withTailText(@Nullable String tailText) {
        LookupElementBuilder copy = copy(bold, icon, typeText);
        copy.tailText = tailText;
        return copy;
    }

    public @NotNull LookupElementBuilder withStrikeoutness(boolean strikeout) {
        LookupElementBuilder copy = copy(bold, icon, typeText);
        copy.strikeout = strikeout;
        return copy;
    }

    public @NotNull LookupElementBuilder withLookupString(@NotNull String another) {
        LookupElementBuilder copy = copy(bold, icon, typeText);
        copy.lookupStrings = new LinkedHashSet<>(lookupStrings);
        copy.lookupStrings.add(another);
        return copy;
    }

    @SuppressWarnings("unchecked")
    public @NotNull LookupElementBuilder withInsertHandler(@Nullable InsertHandler<? super LookupElementBuilder> handler) {
        LookupElementBuilder copy = copy(bold, icon, typeText);
        copy.insertHandler = (InsertHandler<LookupElement>) handler;
        return copy;
    }

    /** Whether the typed prefix must match in case: the stand-in does not match prefixes, so it is not used. */
    public @NotNull LookupElementBuilder withCaseSensitivity(boolean caseSensitive) {
        return copy(bold, icon, typeText);
    }

    public @NotNull LookupElementBuilder withPsiElement(@Nullable PsiElement element) {
        LookupElementBuilder copy = copy(bold, icon, typeText);
        copy.element = element;
        return copy;
    }

    private LookupElementBuilder copy(boolean bold, Icon icon, String typeText) {
        LookupElementBuilder copy;
        try {
            copy = (LookupElementBuilder) clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
        copy.bold = bold;
        copy.icon = icon;
        copy.typeText = typeText;
        return copy;
    }

    @Override
    public @NotNull Object getObject() {
        return object != null ? object : element != null ? element : lookupString;
    }

    @Override
    public Set<String> getAllLookupStrings() {
        return lookupStrings;
    }

    @Override
    public void handleInsert(@NotNull InsertionContext context) {
        if (insertHandler != null) {
            insertHandler.handleInsert(context, this);
        }
    }

    public @Nullable Icon getIcon() {
        return icon;
    }

    public @Nullable String getTypeText() {
        return typeText;
    }

    /**
     * The icon is never passed on to the presentation, unlike the platform's builder, so getIcon
     * of a presentation made from this builder stays null even after withIcon.
     */
    @Override
    public void renderElement(LookupElementPresentation presentation) {
        super.renderElement(presentation);
        if (presentableText != null) {
            presentation.setItemText(presentableText);
        }
        presentation.setItemTextBold(bold);
        presentation.setTailText(tailText);
        presentation.setTypeText(typeText);
        presentation.setStrikeout(strikeout);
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
