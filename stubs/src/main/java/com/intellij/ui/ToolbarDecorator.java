// Stand-in for the host's toolbar decorator of a table or list: it puts the component in a scrolled panel, with a
// button for each add, remove, up and down action given (plain buttons above the component); switching the default
// ones off changes nothing, since none are drawn unless given.
package com.intellij.ui;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class ToolbarDecorator {
    private final JComponent myComponent;

    private ToolbarDecorator(JComponent component) {
        this.myComponent = component;
    }

    private final java.util.Map<String, AnActionButtonRunnable> actions = new java.util.LinkedHashMap<>();

    public static ToolbarDecorator createDecorator(JTable table) {
        return new ToolbarDecorator(table);
    }

    public static ToolbarDecorator createDecorator(javax.swing.JList<?> list) {
        return new ToolbarDecorator(list);
    }

    public ToolbarDecorator setAddAction(AnActionButtonRunnable action) {
        actions.put("Add", action);
        return this;
    }

    public ToolbarDecorator setRemoveAction(AnActionButtonRunnable action) {
        actions.put("Remove", action);
        return this;
    }

    public ToolbarDecorator setMoveUpAction(AnActionButtonRunnable action) {
        actions.put("Up", action);
        return this;
    }

    public ToolbarDecorator setMoveDownAction(AnActionButtonRunnable action) {
        actions.put("Down", action);
        return this;
    }

    public ToolbarDecorator disableAddAction() {
        return this;
    }

    public ToolbarDecorator disableRemoveAction() {
        return this;
    }

    public ToolbarDecorator disableUpAction() {
        return this;
    }

    public ToolbarDecorator disableDownAction() {
        return this;
    }

    public JPanel createPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(new JScrollPane(myComponent), BorderLayout.CENTER);
        if (!actions.isEmpty()) {
            JPanel buttons = new JPanel();
            actions.forEach((name, action) -> {
                AnActionButton button = new AnActionButton(name) {
                    @Override
                    public void actionPerformed(com.intellij.openapi.actionSystem.AnActionEvent event) {
                        action.run(this);
                    }
                };
                javax.swing.JButton swingButton = new javax.swing.JButton(name);
                // A click runs the runnable directly with this button, not through the button's
                // actionPerformed as a click on the host's toolbar does.
                swingButton.addActionListener(event -> action.run(button));
                buttons.add(swingButton);
            });
            panel.add(buttons, BorderLayout.NORTH);
        }
        return panel;
    }
}
