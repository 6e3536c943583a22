/*
 * Stand-in for the host's PostfixTemplate: a key typed after an expression ({@code expr.if}) that rewrites it.
 */
package com.intellij.codeInsight.template.postfix.templates;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class PostfixTemplate {
    private final String id;

    private final String presentableName;

    private final String key;

    private final String example;

    private final PostfixTemplateProvider provider;

    protected PostfixTemplate(@NotNull String name, @NotNull String example) {
        this(null, name, example, null);
    }

    protected PostfixTemplate(@Nullable String id, @NotNull String name, @NotNull String example,
        @Nullable PostfixTemplateProvider provider) {
        this(id, name, "." + name, example, provider);
    }

    protected PostfixTemplate(@Nullable String id, @NotNull String name, @NotNull String key, @NotNull String example,
        @Nullable PostfixTemplateProvider provider) {
        this.id = id == null ? getClass().getName() + "#" + key : id;
        this.presentableName = name;
        this.key = key;
        this.example = example;
        this.provider = provider;
    }

    public @NotNull String getId() {
        return id;
    }

    public @NotNull String getKey() {
        return key;
    }

    public @NotNull String getPresentableName() {
        return presentableName;
    }

    public @NotNull String getExample() {
        return example;
    }

    public @Nullable PostfixTemplateProvider getProvider() {
        return provider;
    }

    public abstract boolean isApplicable(@NotNull PsiElement context, @NotNull Document copyDocument, int newOffset);

    /**
     * IntelliJ's PostfixTemplate also has isEnabled, startInWriteAction and getDescription, which
     * this stub leaves out, so callers see only these members.
     */
    public abstract void expand(@NotNull PsiElement context, @NotNull Editor editor);
}
