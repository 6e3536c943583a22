/*
 * Stand-in for the bundled JSON plug-in's manipulator of string literals (lang.elementManipulator): a reference's
 * range in a literal is the text between its quotes, and changing it makes a new literal in its place.
 */
package com.intellij.json.psi.impl;

import com.intellij.json.psi.JsonElementGenerator;
import com.intellij.json.psi.JsonStringLiteral;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.AbstractElementManipulator;

import org.jetbrains.annotations.NotNull;

public class JsonStringLiteralManipulator extends AbstractElementManipulator<JsonStringLiteral> {
    @Override
    public JsonStringLiteral handleContentChange(@NotNull JsonStringLiteral element, @NotNull TextRange range,
        String newContent) {
        String text = element.getText();
        String content = range.replace(text, newContent);
        String unquoted = content.substring(1, content.length() - 1);
        return (JsonStringLiteral) element.replace(new JsonElementGenerator(element.getProject())
            .createStringLiteral(unquoted));
    }

    @Override
    @NotNull
    public TextRange getRangeInElement(@NotNull JsonStringLiteral element) {
        int length = element.getTextLength();
        return length >= 2 ? new TextRange(1, length - 1) : TextRange.EMPTY_RANGE;
    }
}
