/*
 * Drives a run/stop toggle for a remote cross-device entry. update refreshes at most once every
 * two seconds. It asks the manager connection whether the cross device is in use and, if not,
 * whether any valid cross device exists, then sets the text, icon, tooltip and enabled state to
 * match. doPerformed chooses start or stop by comparing the current text with the localized run
 * text, so the text field holds the toggle's state. After a click the label stays disabled until
 * the connection reports the new state, either at once in setToStop or setToRun or on a later
 * update.
 */
package com.huawei.tools.idea.hvdmanager.hvdaction;

import com.huawei.tools.idea.hvdmanager.HvdInfoProvider;
import com.huawei.tools.idea.hvdmanager.model.HvdInfo;
import com.huawei.tools.idea.hvdmanager.utils.HvdIcons;
import com.huawei.tools.idea.hvdmanager.utils.HvdManagerConnection;
import com.huawei.tools.idea.hvdmanager.utils.HvdUtil;
import com.huawei.utils.HvdBundle;

import java.util.concurrent.TimeUnit;

import javax.swing.JLabel;

import org.jetbrains.annotations.NotNull;

/**
 * 运行远程跨端类型设备
 */

public class RunCrossDeviceAction extends HvdAction {
    private final HvdInfoProvider hvdInfoProvider;
    /**
     * Time of the last refresh in System.nanoTime units, used only as a difference against the
     * current time.
     */
    private long timeTrigger;

    public RunCrossDeviceAction(@NotNull HvdInfo hvdInfo, HvdInfoProvider hvdInfoProvider) {
        super(hvdInfo, HvdBundle.message("hvd.ui.action.run.text.run"), HvdUtil.getRunRemoteDescription(hvdInfoProvider.getHvdMode()));
        this.hvdInfoProvider = hvdInfoProvider;
        // This first update runs while timeTrigger is still 0; timeTrigger is then set to now, so
        // updates in the next two seconds return early.
        update();
        timeTrigger = System.nanoTime();
    }

    @Override
    public void update() {
        HvdInfo hvdInfo = getHvdInfo();
        long currentTime = System.nanoTime();
        // Throttle: with timeTrigger at T, calls before T plus 2 seconds do nothing and leave the
        // display unchanged.
        if (currentTime - timeTrigger < TimeUnit.SECONDS.toNanos(2)) {
            return;
        }
        // Stamped before the connection query and before the null-label check, so a refresh that
        // finds no label still uses up its two-second window.
        timeTrigger = currentTime;
        boolean isCrossDeviceUsing = HvdManagerConnection.getInstance().isRemoteCrossDeviceUsing(hvdInfo);
        JLabel label = getComponent();
        if (label == null) {
            return;
        }
        if (isCrossDeviceUsing) {
            setText(HvdBundle.message("hvd.ui.action.run.text.stop"));
            label.setIcon(HvdIcons.RUN_DISABLE_DEFAULT);
            label.setToolTipText(HvdUtil.getStopRemoteDescription(hvdInfoProvider.getHvdMode()));
            setEnabled(true);
        } else {
            setText(HvdBundle.message("hvd.ui.action.run.text.run"));
            int deviceNumber = HvdUtil.getValidCrossDeviceNumber(hvdInfo);
            // A count of zero or less means no usable cross device, so the control is shown as
            // invalid and disabled rather than runnable.
            if (deviceNumber > 0) {
                label.setIcon(HvdIcons.RUN_ENABLE_DEFAULT);
                label.setToolTipText(HvdUtil.getRunRemoteDescription(hvdInfoProvider.getHvdMode()));
                setEnabled(true);
            } else {
                label.setIcon(HvdIcons.INVALID_STATUS);
                label.setToolTipText(HvdUtil.getUnavailableDescription(hvdInfoProvider.getHvdMode()));
                setEnabled(false);
            }
        }
    }

    @Override
    public void initComponent(JLabel label) {
        if (label != null) {
            label.setIcon(HvdIcons.RUN_ENABLE_HOVER);
            // 远端的运行描述
            label.setToolTipText(HvdUtil.getRunRemoteDescription(hvdInfoProvider.getHvdMode()));
            // Enabled as runnable; right after this, the throttle stamp moves forward one second
            // from whatever value it held, so the next refresh in update waits up to three
            // seconds.
            setEnabled(true);
            // 开关按钮单击事件做防抖处理
            timeTrigger = timeTrigger + TimeUnit.SECONDS.toNanos(1);
        }
    }

    @Override
    public void doPerformed() {
        // Disabled first so repeated clicks are ignored while the start or stop is in flight; on a
        // null device it stays disabled.
        setEnabled(false);
        HvdInfo hvdInfo = getHvdInfo();
        if (hvdInfo == null) {
            return;
        }
        // Any text other than the run text, such as the stop text, takes the stop branch.
        if (HvdBundle.message("hvd.ui.action.run.text.run").equals(getText())) {
            getComponent().setIcon(HvdIcons.RUN_ENABLE_HOVER);
            HvdManagerConnection.getInstance().startCrossDevice(hvdInfo, hvdInfoProvider.getProject(), hvdInfoProvider.getHvdMode());
            // Flips the label to stop only if the connection already reports the cross device in
            // use; otherwise it stays disabled until update sees the change.
            setToStop();
        } else {
            getComponent().setIcon(HvdIcons.RUN_DISABLE_HOVER);
            HvdManagerConnection.getInstance().stopCrossDevice(hvdInfoProvider.getProject(), hvdInfoProvider.getHvdMode());
            setToRun();
        }
    }

    private void setToRun() {
        boolean crossDeviceUsing = HvdManagerConnection.getInstance().isRemoteCrossDeviceUsing(getHvdInfo());
        // Both checks are needed: the device must be reported free and the label must still show
        // stop, so a switch that a refresh already made is not repeated.
        if (!crossDeviceUsing && HvdBundle.message("hvd.ui.action.run.text.stop").equals(getText())) {
            setText(HvdBundle.message("hvd.ui.action.run.text.run"));
            JLabel label = getComponent();
            if (label != null) {
                label.setIcon(HvdIcons.RUN_ENABLE_DEFAULT);
                label.setToolTipText(HvdUtil.getRunRemoteDescription(hvdInfoProvider.getHvdMode()));
                setEnabled(true);
            }
        }
    }

    private void setToStop() {
        boolean crossDeviceUsing = HvdManagerConnection.getInstance().isRemoteCrossDeviceUsing(getHvdInfo());
        if (crossDeviceUsing && HvdBundle.message("hvd.ui.action.run.text.run").equals(getText())) {
            setText(HvdBundle.message("hvd.ui.action.run.text.stop"));
            JLabel label = getComponent();
            if (label != null) {
                label.setIcon(HvdIcons.RUN_DISABLE_DEFAULT);
                label.setToolTipText(HvdUtil.getStopRemoteDescription(hvdInfoProvider.getHvdMode()));
                setEnabled(true);
            }
        }
    }
}
