/*
 * Stand-in for the IDE's DumbAwareAction: an action that may run while indexes are built.
 */
package com.intellij.openapi.project;

import com.intellij.openapi.actionSystem.AnAction;

import java.util.function.Supplier;

import javax.swing.Icon;

/**
 * Hands each constructor's text, description and icon straight to the matching constructor of
 * AnAction.
 */
public abstract class DumbAwareAction extends AnAction implements DumbAware {
    protected DumbAwareAction() {
    }

    protected DumbAwareAction(Icon icon) {
        super(icon);
    }

    protected DumbAwareAction(String text) {
        super(text);
    }

    protected DumbAwareAction(String text, String description, Icon icon) {
        super(text, description, icon);
    }

    protected DumbAwareAction(Supplier<String> text) {
        super(text);
    }

    protected DumbAwareAction(Supplier<String> text, Supplier<String> description, Icon icon) {
        super(text, description, icon);
    }
}
