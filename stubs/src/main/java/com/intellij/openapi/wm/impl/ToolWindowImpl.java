/*
 * Stand-in for the IDE's tool window: a panel that shows the selected content of its content manager. Its factory
 * fills it the first time it is shown or activated.
 */
package com.intellij.openapi.wm.impl;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowType;
import com.intellij.openapi.wm.ToolWindowFactory;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.ui.content.ContentManager;
import com.intellij.ui.content.impl.ContentManagerImpl;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;

public class ToolWindowImpl implements com.intellij.openapi.wm.ex.ToolWindowEx {
    private final Project project;
    private final String id;
    private final ToolWindowFactory factory;
    private final ContentManagerImpl contentManager = new ContentManagerImpl();
    private final List<AnAction> titleActions = new ArrayList<>();
    private boolean created;
    private boolean visible;
    private boolean available = true;
    private Icon icon;
    private String title;
    private String stripeTitle;
    private ToolWindowType type = ToolWindowType.DOCKED;
    private boolean autoHide;
    private boolean showStripeButton = true;
    private final com.intellij.util.ui.StatusText emptyText = new com.intellij.util.ui.StatusText();

    public ToolWindowImpl(Project project, String id, ToolWindowFactory factory) {
        this.project = project;
        this.id = id;
        this.factory = factory;
        this.stripeTitle = id;
        if (factory != null) {
            factory.init(this);
            available = factory.shouldBeAvailable(project);
        }
        // headless, a content selected in a shown window is told it is shown, as the host's selected tab is
        contentManager.addContentManagerListener(new com.intellij.ui.content.ContentManagerListener() {
            @Override
            public void selectionChanged(com.intellij.ui.content.ContentManagerEvent event) {
                if (visible && java.awt.GraphicsEnvironment.isHeadless() && event.getContent().getComponent() != null) {
                    com.intellij.openapi.fileEditor.FileEditorManager.showContent(event.getContent().getComponent());
                }
            }
        });
    }

    /** Lets the factory create the content once. */
    public void ensureContentCreated() {
        if (!created && factory != null) {
            created = true;
            factory.createToolWindowContent(project, this);
        }
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public Project getProject() {
        return project;
    }

    @Override
    public ContentManager getContentManager() {
        return contentManager;
    }

    @Override
    public JComponent getComponent() {
        return contentManager.getComponent();
    }

    @Override
    public Icon getIcon() {
        return icon;
    }

    @Override
    public void setIcon(Icon icon) {
        this.icon = icon;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String getStripeTitle() {
        return stripeTitle;
    }

    @Override
    public void setStripeTitle(String title) {
        this.stripeTitle = title;
    }

    @Override
    public void activate(Runnable runnable) {
        // No focus is requested here, unlike the IDE, whose activation moves the keyboard focus
        // into the window.
        show(runnable);
        ToolWindowManager.getInstance(project).setLastActiveToolWindowId(id);
    }

    @Override
    public void show(Runnable runnable) {
        ensureContentCreated();
        setVisible(true);
        if (runnable != null) {
            runnable.run();
        }
    }

    @Override
    public void hide(Runnable runnable) {
        setVisible(false);
        if (runnable != null) {
            runnable.run();
        }
    }

    /** A window shown or hidden tells the project's tool-window listeners, as the host's manager does. */
    private void setVisible(boolean isVisible) {
        if (visible == isVisible) {
            return;
        }
        visible = isVisible;
        project.getMessageBus().syncPublisher(com.intellij.openapi.wm.ex.ToolWindowManagerListener.TOPIC)
            .stateChanged(ToolWindowManager.getInstance(project));
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public boolean isActive() {
        // Active here means shown and the last one activated, not, as in the IDE, holding the
        // keyboard focus.
        return visible && id.equals(ToolWindowManager.getInstance(project).getLastActiveToolWindowId());
    }

    @Override
    public boolean isAvailable() {
        return available;
    }

    @Override
    public void setAvailable(boolean available) {
        this.available = available;
    }

    @Override
    public void setAvailable(boolean available, Runnable runnable) {
        this.available = available;
        if (runnable != null) {
            runnable.run();
        }
    }

    @Override
    public void setAutoHide(boolean autoHide) {
        this.autoHide = autoHide;
    }

    @Override
    public boolean isAutoHide() {
        return autoHide;
    }

    /** The stand-in places every tool window on the left. */
    @Override
    public com.intellij.openapi.wm.ToolWindowAnchor getAnchor() {
        return com.intellij.openapi.wm.ToolWindowAnchor.LEFT;
    }

    @Override
    public com.intellij.util.ui.StatusText getEmptyText() {
        return emptyText;
    }

    @Override
    public void setShowStripeButton(boolean show) {
        showStripeButton = show;
    }

    @Override
    public boolean isShowStripeButton() {
        return showStripeButton;
    }

    /**
     * The flag is ignored in this stub, whereas the IDE hides the window once its last content is
     * removed.
     */
    @Override
    public void setToHideOnEmptyContent(boolean hideOnEmpty) {
    }

    @Override
    public void setTitleActions(List<? extends AnAction> actions) {
        titleActions.clear();
        titleActions.addAll(actions);
    }

    @Override
    public void remove() {
        // This stub empties and hides the window but leaves it in its manager, unlike the IDE,
        // which unregisters it.
        contentManager.removeAllContents(true);
        visible = false;
    }

    @Override
    public ToolWindowType getType() {
        return type;
    }

    @Override
    public void setType(ToolWindowType type, Runnable runnable) {
        this.type = type;
        if (runnable != null) {
            runnable.run();
        }
    }
}
