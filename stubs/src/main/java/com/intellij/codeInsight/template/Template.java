/*
 * Stand-in for the host's live Template: a text with variables that the template manager inserts into an editor
 * (TemplateImpl is the one kind made here).
 */
package com.intellij.codeInsight.template;

public abstract class Template {
    /** The text of the template as it was created. */
    public abstract String getTemplateText();

    /** The abbreviation the template is expanded from. */
    public abstract String getKey();
}
