/*
 * Stand-in for the IDE's LabeledComponent: a component with a label beside it; the component may be named by its
 * class, as form files do.
 */
package com.intellij.openapi.ui;

import java.awt.BorderLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class LabeledComponent<Comp extends JComponent> extends JPanel {
    private final JLabel label = new JLabel();
    private Comp component;
    private String labelLocation = BorderLayout.NORTH;

    public LabeledComponent() {
        super(new BorderLayout());
        add(label, labelLocation);
    }

    public Comp getComponent() {
        return component;
    }

    public void setComponent(Comp component) {
        if (this.component != null) {
            remove(this.component);
        }
        this.component = component;
        add(component, BorderLayout.CENTER);
        label.setLabelFor(component);
    }

    @SuppressWarnings("unchecked")
    public void setComponentClass(String className) {
        try {
            setComponent((Comp) Class.forName(className).getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot create " + className, e);
        }
    }

    /** The label text; "&" marks the mnemonic and is not shown. */
    public void setText(String text) {
        label.setText(text == null ? null : text.replace("&", ""));
    }

    public String getText() {
        return label.getText();
    }

    public JLabel getLabel() {
        return label;
    }

    public void setLabelLocation(String location) {
        remove(label);
        labelLocation = location;
        add(label, location);
    }

    /** Lines the label up with another component's: the label gets that component's width. */
    public void setAnchor(JComponent anchor) {
        label.setPreferredSize(anchor == null ? null : new java.awt.Dimension(anchor.getPreferredSize().width,
            label.getPreferredSize().height));
    }

    public void setLabelInsets(Insets insets) {
        label.setBorder(BorderFactory.createEmptyBorder(insets.top, insets.left, insets.bottom, insets.right));
    }
}
