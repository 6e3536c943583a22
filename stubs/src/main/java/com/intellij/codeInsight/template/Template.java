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

    public abstract void addTextSegment(String text);

    public abstract void addVariable(String name, Expression expression, Expression defaultValueExpression,
        boolean isAlwaysStopAt);

    /** Another place of a variable added before: it takes the same text. */
    public abstract void addVariableSegment(String name);

    public abstract void setToIndent(boolean toIndent);

    public abstract void setToReformat(boolean toReformat);

    public abstract void setToShortenLongNames(boolean toShortenLongNames);
}
