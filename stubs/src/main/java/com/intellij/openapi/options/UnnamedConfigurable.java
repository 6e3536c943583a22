/*
 * Stand-in for the IDE's UnnamedConfigurable: a settings page's component with reset, apply and modified state.
 */
package com.intellij.openapi.options;

import javax.swing.JComponent;

public interface UnnamedConfigurable {
    JComponent createComponent();

    boolean isModified();

    void apply() throws ConfigurationException;

    default void reset() {
    }

    default void disposeUIResources() {
    }

    default JComponent getPreferredFocusedComponent() {
        return null;
    }
}
