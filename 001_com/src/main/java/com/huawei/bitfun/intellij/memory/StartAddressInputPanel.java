/*
 * Builds the address input row of the memory view: a "Go to:" label, an address field, a View
 * button and a Settings button, laid out left to right. The controls sit in an inner panel that
 * getPanel returns, not in this component itself. Callers attach their own listeners to the field
 * and the View button, while the Settings button opens a dialog on its own.
 */
package com.huawei.bitfun.intellij.memory;

import com.huawei.bitfun.intellij.memory.settings.MemorySettingsDialog;
import com.intellij.ui.components.JBScrollPane;

import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Memory view label set up
 */
public class StartAddressInputPanel extends JPanel {
    private JPanel panel;
    private JTextField startAddressTextField;
    private JButton view;
    private JButton settingsButton;

    /**
     * Each Settings click opens a new settings dialog bound to the given table and its scroll
     * pane.
     */
    public StartAddressInputPanel(MemoryTable memoryTable, JBScrollPane tableScrollPane) {
        setupUI();
        settingsButton.addActionListener(
            e -> new MemorySettingsDialog(memoryTable, tableScrollPane).show()
        );
    }

    public JPanel getPanel() {
        return panel;
    }

    public JButton getView() {
        return view;
    }

    public JTextField getStartAddressTextField() {
        return startAddressTextField;
    }

    /**
     * Creates every control the getters return, so it must run before any getter is used; the
     * constructor calls it first.
     */
    private void setupUI() {
        panel = new JPanel();
        panel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));

        JLabel jLabel = new JLabel();
        jLabel.setText("Go to:");
        panel.add(jLabel);

        startAddressTextField = new JTextField();
        startAddressTextField.setColumns(15);
        startAddressTextField.setHorizontalAlignment(10);
        panel.add(startAddressTextField);

        view = new JButton();
        view.setEnabled(true);
        view.setText("View");
        panel.add(view);

        settingsButton = new JButton();
        settingsButton.setText("Settings");
        panel.add(settingsButton);
    }

    /**
     * get container
     *
     * @return JComponent
     */
    public JComponent $$$getRootComponent$$$() {
        // Returns the same inner panel as getPanel.
        return panel;
    }
}
