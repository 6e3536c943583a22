/*
 * Stand-in for the spell-checker plug-in's token sink: takes the text of an element to be split into words.
 */
package com.intellij.spellchecker.tokenizer;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.spellchecker.inspections.Splitter;

import org.jetbrains.annotations.NotNull;

public abstract class TokenConsumer {
    public void consumeToken(@NotNull PsiElement element, @NotNull Splitter splitter) {
        consumeToken(element, false, splitter);
    }

    public void consumeToken(PsiElement element, boolean useRename, @NotNull Splitter splitter) {
        if (element == null) {
            return;
        }
        String text = element.getText();
        consumeToken(element, text, useRename, 0, TextRange.allOf(text), splitter);
    }

    public abstract void consumeToken(PsiElement element, String text, boolean useRename, int offset,
            TextRange rangeToCheck, Splitter splitter);
}
