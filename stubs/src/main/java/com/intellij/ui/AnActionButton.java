// Stand-in for the host's AnActionButton: an action shown as a button of a toolbar decorator.
package com.intellij.ui;

import com.intellij.openapi.actionSystem.AnAction;

public abstract class AnActionButton extends AnAction {
    protected AnActionButton(String text) {
        super(text);
    }
}
