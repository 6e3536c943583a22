/*
 * Stand-in for the host's Keymap settings page: no key is bound here, so the page only says so.
 */
package com.intellij.openapi.keymap.impl.ui;

import com.intellij.openapi.options.SearchableConfigurable;

import javax.swing.JComponent;
import javax.swing.JLabel;

public class KeymapPanel implements SearchableConfigurable {
    @Override
    public String getId() {
        return "preferences.keymap";
    }

    @Override
    public String getDisplayName() {
        return "Keymap";
    }

    @Override
    public JComponent createComponent() {
        return new JLabel("No keyboard shortcuts are bound.");
    }

    @Override
    public boolean isModified() {
        return false;
    }

    @Override
    public void apply() {
    }
}
