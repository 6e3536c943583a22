// Stand-in for the host's click listener: a mouse click (with its click count) on the components it is installed on.
package com.intellij.ui;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public abstract class ClickListener {
    public abstract boolean onClick(MouseEvent event, int clickCount);

    public void installOn(Component component) {
        component.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent event) {
                if (onClick(event, event.getClickCount())) {
                    event.consume();
                }
            }
        });
    }
}
