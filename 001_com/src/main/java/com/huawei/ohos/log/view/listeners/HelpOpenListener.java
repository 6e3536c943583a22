/*
 * Help menu listener; its action and click handlers only write an info log line and open nothing.
 */
package com.huawei.ohos.log.view.listeners;

import com.huawei.ohos.log.core.utils.LogPrinter;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

/**
 * 描述： 帮助中心菜单监听器
 */
public final class HelpOpenListener extends MixActionAbstractListener {
    private static final LogPrinter LOGGER = LogPrinter.createLogger(HelpOpenListener.class);

    /**
     * 响应动作事件
     *
     * @param actionEvent 动作事件
     */
    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        open();
    }

    /**
     * 响应鼠标点击事件
     *
     * @param mouseEvent 鼠标事件
     */
    @Override
    public void mouseClicked(MouseEvent mouseEvent) {
        open();
    }

    private void open() {
        // Shared by both entry points.
        LOGGER.info("Not support.");
    }
}
