/*
 * Stand-in for the IDE's Content: one tab of a tool window.
 */
package com.intellij.ui.content;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.UserDataHolder;

import javax.swing.Icon;
import javax.swing.JComponent;

public interface Content extends UserDataHolder, Disposable {
    default String getHelpId() {
        return null;
    }

    /**
     * Here a help id is dropped and getHelpId gives null, unlike the IDE's tabs, which keep it.
     */
    default void setHelpId(String helpId) {
    }

    JComponent getComponent();

    void setComponent(JComponent component);

    String getDisplayName();

    void setDisplayName(String displayName);

    String getTabName();

    void setIcon(Icon icon);

    Icon getIcon();

    void setCloseable(boolean closeable);

    boolean isCloseable();

    void setDisposer(Disposable disposer);

    Disposable getDisposer();

    void setPreferredFocusableComponent(JComponent component);

    JComponent getPreferredFocusableComponent();

    ContentManager getManager();
}
