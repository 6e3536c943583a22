// Stand-in for the host's InplaceButton: a borderless icon button.
package com.intellij.ui;

import com.intellij.openapi.ui.popup.IconButton;

import java.awt.event.ActionListener;

import javax.swing.JButton;

/**
 * A Swing button here, whereas the IDE's InplaceButton paints itself.
 */
public class InplaceButton extends JButton {
    public InplaceButton(IconButton source, ActionListener listener) {
        super(source.getRegular());
        setToolTipText(source.getTooltip());
        setRolloverIcon(source.getHovered());
        setBorderPainted(false);
        setContentAreaFilled(false);
        addActionListener(listener);
    }

    public void setHoveringEnabled(boolean enabled) {
        setRolloverEnabled(enabled);
    }
}
