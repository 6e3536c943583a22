/*
 * Builds a small read-only panel showing a gutter context's message, shown when a gutter icon is
 * clicked. The constructor must lay out the components first, because the text area only exists
 * after setup, and then fills it; an empty or null message leaves the area blank. Callers embed
 * the panel returned by getPanel.
 */
package com.huawei.deveco.ohos.testrunner.ui;

import com.huawei.deveco.ohos.testrunner.runners.GutterContext;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;

import java.awt.Container;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;

/**
 * UI that shows when the user clicks on the gutter icon, implemented with a GUI designer.
 */
public class ContextPopup {
    private JPanel rootPanel;
    private JTextArea content;

    public ContextPopup(@NotNull GutterContext ctx) {
        $$$setupUI$$$();
        if (StringUtils.isNotEmpty(ctx.getMessage())) {
            content.setText(ctx.getMessage());
        }
    }

    @NotNull
    public JPanel getPanel() {
        return rootPanel;
    }

    // Builds the designer layout: a read-only text area inside a scroll pane
    private void $$$setupUI$$$() {
        JPanel panel = new JPanel();
        rootPanel = panel;
        // The outer panel has no insets, while the inner one adds a small margin around the scroll
        // pane.
        panel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        Container innerPanel = new JPanel();
        innerPanel.setLayout(new GridLayoutManager(1, 1, new Insets(6, 4, 6, 4), -1, -1, false, false));
        panel.add(innerPanel, new GridConstraints(0, 0, 1, 1, 0, 3, 3, 3, null, null, null));
        JScrollPane scrollPane = new JScrollPane();
        innerPanel.add(scrollPane, new GridConstraints(0, 0, 1, 1, 0, 3, 7, 7, null, null, null));
        JTextArea textArea = new JTextArea();
        content = textArea;
        textArea.setEditable(false);
        scrollPane.setViewportView(textArea);
    }

    /**
     * Returns the same root panel as getPanel.
     */
    public JComponent $$$getRootComponent$$$() {
        return rootPanel;
    }
}
