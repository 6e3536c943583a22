/*
 * Stand-in for the IDE's ToolWindow: a side panel with content tabs.
 */
package com.intellij.openapi.wm;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.project.Project;
import com.intellij.ui.content.ContentManager;

import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;

public interface ToolWindow {
    com.intellij.openapi.util.Key<Boolean> SHOW_CONTENT_ICON = com.intellij.openapi.util.Key.create("ContentIcon");

    String getId();

    Project getProject();

    ContentManager getContentManager();

    JComponent getComponent();

    Icon getIcon();

    void setIcon(Icon icon);

    void setTitle(String title);

    String getStripeTitle();

    void setStripeTitle(String title);

    void activate(Runnable runnable);

    void show(Runnable runnable);

    default void show() {
        show(null);
    }

    void hide(Runnable runnable);

    default void hide() {
        hide(null);
    }

    boolean isVisible();

    boolean isActive();

    boolean isAvailable();

    void setAvailable(boolean available);

    void setAvailable(boolean available, Runnable runnable);

    void setAutoHide(boolean autoHide);

    /** The side, type and floating bounds a window takes until the user moves it: the panel keeps its place here. */
    default void setDefaultState(ToolWindowAnchor anchor, ToolWindowType type, java.awt.Rectangle floatingBounds) {
    }

    void setShowStripeButton(boolean show);

    void setToHideOnEmptyContent(boolean hideOnEmpty);

    void setTitleActions(List<? extends AnAction> actions);

    void remove();

    ToolWindowType getType();

    void setType(ToolWindowType type, Runnable runnable);

    ToolWindowAnchor getAnchor();

    boolean isAutoHide();

    boolean isShowStripeButton();

    /** No window is split here. */
    default boolean isSplitMode() {
        return false;
    }

    /**
     * This stub ignores autoFocusContents, whereas the IDE's tool window moves the keyboard focus
     * into its content when the flag is true.
     */
    default void activate(Runnable runnable, boolean autoFocusContents) {
        activate(runnable);
    }
}
