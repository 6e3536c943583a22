// Stand-in for the host's component of coloured text fragments: a label whose text (and string form, as the host's)
// is the fragments appended since the last clear.
package com.intellij.ui;

import javax.swing.JLabel;

public class SimpleColoredComponent extends JLabel implements ColoredTextContainer {
    private final StringBuilder fragments = new StringBuilder();

    public void append(String fragment) {
        append(fragment, SimpleTextAttributes.REGULAR_ATTRIBUTES);
    }

    public void append(String fragment, SimpleTextAttributes attributes) {
        fragments.append(fragment);
        setText(fragments.toString());
        if (attributes.getFgColor() != null) {
            setForeground(attributes.getFgColor());
        }
    }

    /** Appends a fragment; whether it is main text or secondary text makes no difference to a label. */
    public void append(String fragment, SimpleTextAttributes attributes, boolean isMainText) {
        append(fragment, attributes);
    }

    public void setTextAlign(int align) {
        setHorizontalAlignment(align);
    }

    /** Paints the component; subclasses may paint more. */
    protected void doPaint(java.awt.Graphics2D g) {
        super.paintComponent(g);
    }

    @Override
    protected void paintComponent(java.awt.Graphics g) {
        doPaint((java.awt.Graphics2D) g);
    }

    protected void doPaintIcon(java.awt.Graphics2D g, javax.swing.Icon icon, int offset) {
        if (icon != null) {
            icon.paintIcon(this, g, offset, (getHeight() - icon.getIconHeight()) / 2);
        }
    }

    /** Whether the icon's background is painted: the label paints it with its own background. */
    public void setIconOpaque(boolean isIconOpaque) {
        setOpaque(isIconOpaque);
    }

    public void clear() {
        fragments.setLength(0);
        setText("");
    }

    @Override
    public String toString() {
        return fragments.toString();
    }
}
