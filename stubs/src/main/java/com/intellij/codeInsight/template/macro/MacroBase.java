/*
 * Stand-in for the host's MacroBase: a function that live templates call by name in their variables.
 */
package com.intellij.codeInsight.template.macro;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.template.Expression;
import com.intellij.codeInsight.template.ExpressionContext;
import com.intellij.codeInsight.template.Result;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class MacroBase {
    private final String name;

    private final String description;

    public MacroBase(String name, String description) {
        this.name = name;
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public String getPresentableName() {
        return description;
    }

    protected abstract @Nullable Result calculateResult(@NotNull Expression[] params, ExpressionContext context,
        boolean quick);

    /**
     * This stub lacks IntelliJ's calculateQuickResult, which passes quick as true, so only this
     * false path is offered.
     */
    public @Nullable Result calculateResult(@NotNull Expression[] params, ExpressionContext context) {
        return calculateResult(params, context, false);
    }

    public @Nullable LookupElement[] calculateLookupItems(@NotNull Expression[] params, ExpressionContext context) {
        return null;
    }
}
