/*
 * Closes every page of one content container when its action fires or its component is clicked,
 * handing the work to the container's closeAllContents.
 */
package com.huawei.ohos.log.view.listeners;

import com.huawei.ohos.log.core.utils.LogPrinter;
import com.huawei.ohos.log.view.interfaces.IContentContainer;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import org.jetbrains.annotations.NotNull;

/**
 * 描述： 关闭全部内容页的监听器
 */
public final class ContentPageAllCloseListener extends MixActionAbstractListener {
    private static final LogPrinter LOGGER = LogPrinter.createLogger(ContentPageAllCloseListener.class);

    /**
     * Set once from the constructor argument; closeAllPages does nothing while it is null.
     */
    private IContentContainer container = null;

    public ContentPageAllCloseListener(@NotNull IContentContainer container) {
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
        // Action and mouse entry points share one method, so a menu action and a click behave the
        // same.
        closeAllPages();
    }

    /**
     * 响应鼠标点击事件
     *
     * @param mouseEvent 鼠标事件
     */
    @Override
    public void mouseClicked(MouseEvent mouseEvent) {
        closeAllPages();
    }

    /**
     * 删除全部log内容页
     */
    private void closeAllPages() {
        if (container != null) {
            container.closeAllContents();
        }
    }
}
