// Stand-in for the host's DoubleClickListener: runs its handler when a component is double-clicked.
package com.intellij.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

public abstract class DoubleClickListener {
    protected abstract boolean onDoubleClick(MouseEvent event);

    public void installOn(JComponent component) {
        component.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent event) {
                if (event.getClickCount() == 2) {
                    onDoubleClick(event);
                }
            }
        });
    }
}
