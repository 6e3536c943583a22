/*
 * Stand-in for the host's TemplateImpl: a live template built from text segments and variables. There is no
 * template session here: the template manager inserts the segments with each variable's default text.
 */
package com.intellij.codeInsight.template.impl;

import com.intellij.codeInsight.template.Expression;
import com.intellij.codeInsight.template.Result;
import com.intellij.codeInsight.template.Template;

import java.util.ArrayList;
import java.util.List;

public class TemplateImpl extends Template {
    private final String string;

    private final String group;

    /** The segments in order: a text, or a variable's default expression. */
    private final List<Object> segments = new ArrayList<>();

    private boolean toIndent = true;

    private boolean inline;

    private boolean toReformat;

    private boolean toShortenLongNames;

    /** The variables by name, for their other places. */
    private final java.util.Map<String, Expression> variables = new java.util.HashMap<>();

    private final String key;

    public TemplateImpl(String key, String string, String group) {
        this.key = key;
        this.string = string;
        this.group = group;
    }

    @Override
    public String getTemplateText() {
        return string;
    }

    @Override
    public String getKey() {
        return key;
    }

    public String getGroupName() {
        return group;
    }

    /** The text has no variable markers of its own (they are added as variables), so there is nothing to parse. */
    public void parseSegments() {
    }

    @Override
    public void addTextSegment(String text) {
        segments.add(text);
    }

    public void addVariable(String name, Expression expression, Expression defaultValueExpression,
        boolean isAlwaysStopAt, boolean skipOnStart) {
        segments.add(defaultValueExpression != null ? defaultValueExpression : expression);
        variables.put(name, defaultValueExpression != null ? defaultValueExpression : expression);
    }

    @Override
    public void addVariable(String name, Expression expression, Expression defaultValueExpression,
        boolean isAlwaysStopAt) {
        addVariable(name, expression, defaultValueExpression, isAlwaysStopAt, false);
    }

    @Override
    public void addVariableSegment(String name) {
        segments.add(variables.get(name));
    }

    @Override
    public void setToReformat(boolean toReformat) {
        this.toReformat = toReformat;
    }

    @Override
    public void setToShortenLongNames(boolean toShortenLongNames) {
        this.toShortenLongNames = toShortenLongNames;
    }

    @Override
    public void setToIndent(boolean toIndent) {
        this.toIndent = toIndent;
    }

    public void setInline(boolean inline) {
        this.inline = inline;
    }

    /** The text the template inserts: its segments, each variable as its default text. */
    public String getExpandedText() {
        StringBuilder text = new StringBuilder();
        for (Object segment : segments) {
            if (segment instanceof Expression) {
                Result result = ((Expression) segment).calculateResult(null);
                text.append(result == null ? "" : result.toString());
            } else {
                text.append(segment);
            }
        }
        return segments.isEmpty() ? string : text.toString();
    }
}
