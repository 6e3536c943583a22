/*
 * Stand-in for the host's GenerateActionPopupTemplateInjector: a Generate action that offers to edit its code
 * template from the Generate popup.
 */
package com.intellij.codeInsight.generation.actions;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.DataContext;

import org.jetbrains.annotations.Nullable;

public interface GenerateActionPopupTemplateInjector {
    @Nullable
    AnAction createEditTemplateAction(DataContext dataContext);
}
