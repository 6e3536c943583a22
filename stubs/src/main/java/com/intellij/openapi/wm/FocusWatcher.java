// Stand-in for the host's watcher of the keyboard focus inside a component: told each time the focus moves to a
// component within it.
package com.intellij.openapi.wm;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;

import javax.swing.JComponent;

public class FocusWatcher implements FocusListener, ContainerListener {
    private Component myFocusedComponent;

    public void install(Component component) {
        component.addFocusListener(this);
        if (component instanceof JComponent) {
            ((JComponent) component).addContainerListener(this);
            for (Component child : ((JComponent) component).getComponents()) {
                install(child);
            }
        }
    }

    public void deinstall(Component component) {
        component.removeFocusListener(this);
        if (component instanceof JComponent) {
            ((JComponent) component).removeContainerListener(this);
            for (Component child : ((JComponent) component).getComponents()) {
                deinstall(child);
            }
        }
    }

    public Component getFocusedComponent() {
        return myFocusedComponent;
    }

    @Override
    public void focusGained(FocusEvent event) {
        myFocusedComponent = event.getComponent();
        focusedComponentChanged(myFocusedComponent, event);
    }

    @Override
    public void focusLost(FocusEvent event) {
    }

    @Override
    public void componentAdded(ContainerEvent event) {
        install(event.getChild());
    }

    @Override
    public void componentRemoved(ContainerEvent event) {
        deinstall(event.getChild());
    }

    protected void focusedComponentChanged(Component component, AWTEvent cause) {
    }
}
