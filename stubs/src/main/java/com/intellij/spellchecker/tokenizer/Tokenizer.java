/*
 * Stand-in for the spell-checker plug-in's tokenizer: hands the checked parts of an element to a consumer.
 */
package com.intellij.spellchecker.tokenizer;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public abstract class Tokenizer<T extends PsiElement> {
    public abstract void tokenize(@NotNull T element, TokenConsumer consumer);
}
