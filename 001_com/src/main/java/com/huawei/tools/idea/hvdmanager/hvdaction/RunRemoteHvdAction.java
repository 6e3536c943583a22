/*
 * Starts or stops a remote emulator or remote device and keeps its run/stop label in step with the
 * manager connection. update disables the action when the device is null, then refreshes at most
 * once every two seconds. A device in use shows the stop text, a free one with at least one valid
 * remote device shows run, and with none it is shown invalid and disabled. doPerformed chooses
 * start or stop by comparing the current text with the localized run text, so the text field
 * carries the toggle state.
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
 * 启动或停止远端设备
 */
public class RunRemoteHvdAction extends HvdAction {
    private final HvdInfoProvider provider;
    private long timeTrigger;

    public RunRemoteHvdAction(@NotNull HvdInfo hvdInfo, HvdInfoProvider hvdInfoProvider) {
        super(hvdInfo, HvdBundle.message("hvd.ui.action.run.text.run"), HvdUtil.getRunRemoteDescription(hvdInfoProvider.getHvdMode()));
        this.provider = hvdInfoProvider;
        // This update runs while timeTrigger is still 0; timeTrigger is then set to now, so
        // updates in the next two seconds return early.
        update();
        timeTrigger = System.nanoTime();
    }

    @Override
    public void update() {
        HvdInfo hvdInfo = getHvdInfo();
        // The null check sits before the time gate, so a missing device is disabled on every call.
        if (hvdInfo == null) {
            setEnabled(false);
            return;
        }
        long currentTime = System.nanoTime();
        // Throttle: with timeTrigger at T, calls before T plus 2 seconds leave the label
        // unchanged.
        if (currentTime - timeTrigger < TimeUnit.SECONDS.toNanos(2)) {
            return;
        }
        // Stamped before updateStatus, so a refresh that finds no label still uses up its
        // two-second window.
        timeTrigger = currentTime;
        updateStatus(hvdInfo);
    }

    private void updateStatus(HvdInfo hvdInfo) {
        boolean remoteEmulatorUsing = HvdManagerConnection.getInstance().isDeviceUsing(hvdInfo);
        JLabel label = getComponent();
        if (label == null) {
            return;
        }
        if (remoteEmulatorUsing) {
            setText(HvdBundle.message("hvd.ui.action.run.text.stop"));
            label.setIcon(HvdIcons.RUN_DISABLE_DEFAULT);
            label.setToolTipText(HvdUtil.getStopRemoteDescription(provider.getHvdMode()));
            setEnabled(true);
        } else {
            int deviceNumber = HvdUtil.getValidRemoteDeviceNumber(hvdInfo);
            setText(HvdBundle.message("hvd.ui.action.run.text.run"));
            // A count of zero or less means no usable remote device, so the run control is shown
            // invalid and disabled.
            if (deviceNumber > 0) {
                label.setIcon(HvdIcons.RUN_ENABLE_DEFAULT);
                label.setToolTipText(HvdUtil.getRunRemoteDescription(provider.getHvdMode()));
                setEnabled(true);
            } else {
                label.setIcon(HvdIcons.INVALID_STATUS);
                label.setToolTipText(HvdUtil.getUnavailableDescription(provider.getHvdMode()));
                setEnabled(false);
            }
        }
    }

    @Override
    public void initComponent(JLabel label) {
        if (label != null) {
            label.setIcon(HvdIcons.RUN_ENABLE_HOVER);
            // 远端的运行描述
            label.setToolTipText(HvdUtil.getRunRemoteDescription(provider.getHvdMode()));
            // Enabled as runnable; right after this, the throttle stamp is pushed one second later
            // from whatever value it held, so the next refresh waits up to three seconds.
            setEnabled(true);
            // 开关按钮单击事件做防抖处理
            timeTrigger = timeTrigger + TimeUnit.SECONDS.toNanos(1);
        }
    }

    @Override
    public void doPerformed() {
        HvdInfo hvdInfo = this.getHvdInfo();
        // Disabled before the null check, so a missing device leaves the control disabled and a
        // click in flight cannot be repeated.
        setEnabled(false);
        if (hvdInfo == null) {
            return;
        }
        if (HvdBundle.message("hvd.ui.action.run.text.run").equals(getText())) {
            getComponent().setIcon(HvdIcons.RUN_ENABLE_HOVER);
            HvdManagerConnection.getInstance().startRemoteHvd(hvdInfo, provider.getProject(), provider.getHvdMode());
            setToStop();
        } else {
            getComponent().setIcon(HvdIcons.RUN_DISABLE_HOVER);
            // Stopping takes the project and provider, not the device info.
            HvdManagerConnection.getInstance().turnOffRemoteDevice(provider.getProject(), provider);
            setToRun();
        }
    }

    private void setToRun() {
        boolean remoteEmulatorUsing = HvdManagerConnection.getInstance().isDeviceUsing(getHvdInfo());
        // Flips back to run only when the connection reports the device free and the label still
        // shows the stop text; otherwise it stays disabled until update catches up.
        if (!remoteEmulatorUsing && getText().equals(HvdBundle.message("hvd.ui.action.run.text.stop"))) {
            setText(HvdBundle.message("hvd.ui.action.run.text.run"));
            JLabel label = getComponent();
            if (label != null) {
                label.setIcon(HvdIcons.RUN_ENABLE_DEFAULT);
                label.setToolTipText(HvdUtil.getRunRemoteDescription(provider.getHvdMode()));
                setEnabled(true);
            }
        }
    }

    private void setToStop() {
        boolean remoteEmulatorUsing = HvdManagerConnection.getInstance().isDeviceUsing(getHvdInfo());
        // The label changes to stop only once the connection reports the device in use; if the
        // start has not taken effect yet, it stays disabled until a later refresh.
        if (remoteEmulatorUsing && getText().equals(HvdBundle.message("hvd.ui.action.run.text.run"))) {
            setText(HvdBundle.message("hvd.ui.action.run.text.stop"));
            JLabel label = getComponent();
            if (label != null) {
                label.setIcon(HvdIcons.RUN_DISABLE_DEFAULT);
                label.setToolTipText(HvdUtil.getStopRemoteDescription(provider.getHvdMode()));
                setEnabled(true);
            }
        }
    }
}
