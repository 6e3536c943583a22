// Stand-in for the host's loading decorator: it keeps the content it decorates; subclasses lay out the loading layer
// (its text and icon) in customizeLoadingLayer, which the host calls when it draws the layer (not here).
package com.intellij.openapi.ui;

import com.intellij.openapi.Disposable;
import com.intellij.ui.components.panels.NonOpaquePanel;
import com.intellij.util.ui.AsyncProcessIcon;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class LoadingDecorator {
    private final JComponent content;

    public LoadingDecorator(JComponent content, Disposable parent, int startDelayMs) {
        this.content = content;
    }

    public JComponent getComponent() {
        return content;
    }

    protected NonOpaquePanel customizeLoadingLayer(JPanel parent, JLabel text, AsyncProcessIcon icon) {
        NonOpaquePanel result = new NonOpaquePanel(new java.awt.FlowLayout());
        result.add(icon);
        result.add(text);
        parent.add(result);
        return result;
    }
}
