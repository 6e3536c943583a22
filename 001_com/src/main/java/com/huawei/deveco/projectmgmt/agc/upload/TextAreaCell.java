/*
 * Renders a string in a table cell as a left-aligned, non-opaque text area inside a fresh panel.
 * As a result, "\n" in values such as AGCAppInfo's two-line texts appears as separate lines, and
 * the panel background shows through.
 */
package com.huawei.deveco.projectmgmt.agc.upload;

import com.intellij.util.ui.UIUtil;

import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * TextAreaCell for TableWithGridView which display the AGCAppInfo
 */
class TextAreaCell extends Cell<String> {
    private static final long serialVersionUID = -1L;

    public TextAreaCell(String input) {
        super(input);
    }

    @Override
    public Component getComponent() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        JTextArea jTextArea = new JTextArea();
        jTextArea.setText(super.input);
        jTextArea.setFont(UIUtil.getButtonFont());
        jTextArea.setOpaque(false);
        panel.add(jTextArea);
        return panel;
    }
}
