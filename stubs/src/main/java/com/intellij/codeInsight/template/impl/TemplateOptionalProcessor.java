/*
 * Stand-in for the host's TemplateOptionalProcessor (extension point com.intellij.liveTemplateOptionalProcessor): works
 * on the text a live template put in, where it is enabled for the template.
 */
package com.intellij.codeInsight.template.impl;

import com.intellij.codeInsight.template.Template;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.RangeMarker;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

public interface TemplateOptionalProcessor {
    void processText(Project project, Template template, Document document, RangeMarker templateRange, Editor editor);

    String getOptionName();

    boolean isEnabled(Template template);

    default boolean isVisible(@NotNull Template template, @NotNull TemplateContext context) {
        return true;
    }
}
