/*
 * Adds a new log panel to a container when the menu item named "menuNew" is activated, by an
 * action, a click, or a press followed by mouse movement. mousePressed highlights the item and
 * sets a pending flag. mouseMoved completes the add while that flag is set, and release, drag and
 * each add attempt clear it. addContentPage checks the source type, the enabled state, the
 * container and the item name, in that order, before creating the panel.
 */
package com.huawei.ohos.log.view.listeners;

import com.huawei.ohos.log.core.utils.LogPrinter;
import com.huawei.ohos.log.hilog.view.components.HiLogPanel;
import com.huawei.ohos.log.view.interfaces.IContentContainer;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.JMenuItem;

import org.jetbrains.annotations.NotNull;

/**
 * 描述： 新建内容页的监听器
 */
public final class ContentPageNewListener extends MixActionAbstractListener implements MouseMotionListener {
    private static final LogPrinter LOGGER = LogPrinter.createLogger(ContentPageNewListener.class);

    /**
     * Only a JMenuItem whose component name equals this value adds a page; other items return
     * silently.
     */
    private static final String NEW_MENU = "menuNew";
    private IContentContainer container = null;
    /**
     * Pending-press flag, cleared after every add attempt, so one press adds at most one page
     * through mouseMoved.
     */
    private boolean isClicked;

    public ContentPageNewListener(@NotNull IContentContainer container) {
        super();
        this.container = container;
    }

    /**
     * 响应动作事件
     *
     * @param actionEvent 动作事件
     */
    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        addContentPage(actionEvent.getSource());
        isClicked = false;
    }

    @Override
    public void mousePressed(MouseEvent mouseEvent) {
        Object source = mouseEvent.getSource();
        if (!(source instanceof JMenuItem)) {
            return;
        }
        JMenuItem menuItem = (JMenuItem) source;
        // Highlights the item as selected only when it is enabled.
        menuItem.menuSelectionChanged(menuItem.isEnabled());
        isClicked = true;
    }

    @Override
    public void mouseReleased(MouseEvent mouseEvent) {
        isClicked = false;
    }

    /**
     * 响应鼠标点击事件
     *
     * @param mouseEvent 鼠标事件
     */
    @Override
    public void mouseClicked(MouseEvent mouseEvent) {
        addContentPage(mouseEvent.getSource());
        isClicked = false;
    }

    private void addContentPage(Object source) {
        if (!(source instanceof JMenuItem)) {
            return;
        }

        JMenuItem menuItem = (JMenuItem) source;
        // A disabled item means the page limit was reached, as the log message states; nothing is
        // added.
        if (!menuItem.isEnabled()) {
            LOGGER.info("Page count reaches the maximum, can not add any page.");
            return;
        }

        if (container == null) {
            LOGGER.warn("content container is null.");
            return;
        }

        final String name = menuItem.getName();
        if (!name.equals(NEW_MENU)) {
            return;
        }

        // Builds a panel for this container and its project, hands it to the container, then
        // clears the item's highlight.
        container.addContent(HiLogPanel.create(container, container.getProject()));
        menuItem.menuSelectionChanged(false);
    }

    @Override
    public void mouseDragged(MouseEvent mouseEvent) {
        isClicked = false;
    }

    @Override
    public void mouseMoved(MouseEvent mouseEvent) {
        // Movement right after a press on the item completes the add that the press started.
        if (isClicked) {
            addContentPage(mouseEvent.getSource());
            isClicked = false;
        }
    }
}
