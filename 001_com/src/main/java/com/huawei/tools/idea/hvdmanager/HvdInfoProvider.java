/*
 * Describes what a device manager panel exposes to its actions: the selected device, refresh with
 * optional reselection, the project, the Swing component, the current mode, the chosen type menu
 * and control of a local-list timer task.
 */
package com.huawei.tools.idea.hvdmanager;

import com.huawei.tools.idea.hvdmanager.model.HvdInfo;
import com.huawei.tools.idea.hvdmanager.table.HvdMode;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface HvdInfoProvider extends Disposable {

    @Nullable
    HvdInfo getHvdInfo();

    void refreshHvds();

    /**
     * A null argument is allowed by the annotation.
     */
    void refreshHvdsAndSelect(@Nullable HvdInfo hvdDevice);

    @Nullable
    Project getProject();

    @NotNull
    JComponent getComponent();

    HvdMode getHvdMode();

    void dispose();

    String getSelectDeviceTypeMenu();

    void stopLocalListTimerTask();

    void startLocalListTimerTask();
}
