// Stand-in for the host's option group: options laid out one under the other in a panel.
package com.intellij.ui;

import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class OptionGroup {
    private final List<JComponent> options = new ArrayList<>();

    public void add(JComponent option) {
        options.add(option);
    }

    public JPanel createPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        options.forEach(panel::add);
        return panel;
    }
}
