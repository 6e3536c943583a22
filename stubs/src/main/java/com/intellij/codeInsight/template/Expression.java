/*
 * Stand-in for the host's template Expression: what computes a template variable's value.
 */
package com.intellij.codeInsight.template;

import com.intellij.codeInsight.lookup.LookupElement;

import org.jetbrains.annotations.Nullable;

public abstract class Expression {
    public abstract @Nullable Result calculateResult(ExpressionContext context);

    public @Nullable LookupElement[] calculateLookupItems(ExpressionContext context) {
        return null;
    }
}
