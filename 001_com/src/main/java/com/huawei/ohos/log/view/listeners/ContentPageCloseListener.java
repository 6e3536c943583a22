/*
 * Closes one page in its container on an action or a click. The container is read from the page
 * once, at construction, so the listener keeps targeting that container.
 */
package com.huawei.ohos.log.view.listeners;

import com.huawei.ohos.log.view.interfaces.IContentContainer;
import com.huawei.ohos.log.view.interfaces.IContentPage;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import org.jetbrains.annotations.NotNull;

/**
 * 描述： 关闭内容页的监听器
 */
public final class ContentPageCloseListener extends MixActionAbstractListener {
    private IContentContainer container = null;
    private IContentPage contentPage = null;

    public ContentPageCloseListener(@NotNull IContentPage page) {
        super();
        // If the page reports no container, the listener stays inert, because removePage returns
        // early.
        this.container = page.getContainer();
        this.contentPage = page;
    }

    /**
     * 响应动作事件
     *
     * @param actionEvent 动作事件
     */
    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        removePage();
    }

    /**
     * 响应鼠标点击事件
     *
     * @param mouseEvent 鼠标事件
     */
    @Override
    public void mouseClicked(MouseEvent mouseEvent) {
        removePage();
    }

    private void removePage() {
        if (this.container == null || this.contentPage == null) {
            return;
        }
        // The container decides how the page is closed and disposed.
        this.container.closeContent(this.contentPage);
    }
}
