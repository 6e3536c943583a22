/*
 * Switches an ISplitContainer to one fixed split mode, chosen at construction, whether the user
 * triggers an action or clicks with the mouse. Each switch also records a split-window trace event
 * for the container's project.
 */
package com.huawei.ohos.log.view.listeners;

import com.huawei.ohos.log.core.utils.TraceUtil;
import com.huawei.ohos.log.view.interfaces.ISplitContainer;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import org.jetbrains.annotations.NotNull;

/**
 * 顶部的布局样式切换
 *
 */
public final class SplitModeChangedListener extends MixActionAbstractListener {
    private ISplitContainer container = null;

    private ISplitContainer.SplitMode splitMode;

    public SplitModeChangedListener(@NotNull ISplitContainer container, @NotNull ISplitContainer.SplitMode mode) {
        this.container = container;
        this.splitMode = mode;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        switchSplitMode();
    }

    @Override
    public void mouseClicked(MouseEvent mouseEvent) {
        switchSplitMode();
    }

    /**
     * Both event paths share this method, so a switch always sets the mode and then records the
     * trace event, passing no sub-item or value.
     */
    private void switchSplitMode() {
        container.setSplitMode(splitMode);
        TraceUtil.trace(container.getProject(), TraceUtil.DottingItem.SPILT_WINDOW, null, null);
    }
}
