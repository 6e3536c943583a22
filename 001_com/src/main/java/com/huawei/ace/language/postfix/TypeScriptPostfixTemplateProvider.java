/*
 * Keeps the JavaScript provider's key and expansion behavior but offers no templates, and is
 * displayed as TypeScript.
 */
package com.huawei.ace.language.postfix;

import com.intellij.codeInsight.template.postfix.templates.PostfixTemplate;

import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TypeScriptPostfixTemplateProvider extends JavaScriptPostfixTemplateProvider {

    @NotNull
    @Override
    public Set<PostfixTemplate> getTemplates() {
        // A fresh empty set on each call hides every inherited template.
        return new HashSet<>();
    }

    @Override
    public @Nullable String getPresentableName() {
        return "TypeScript";
    }
}
