/*
 * Starts or stops a local emulator and keeps its run/stop label in step with the device status.
 * When the device has no image, this action is hidden and the linked download action is shown and
 * enabled in its place. Otherwise update refreshes at most once a second and repaints only when
 * the status differs from the last one it drew. It shows Stop for ON and Run for every other
 * status. doPerformed picks start or stop from the label text, and the literal strings Run and
 * Stop set here are what it compares against.
 */
package com.huawei.tools.idea.hvdmanager.hvdaction;

import com.huawei.tools.idea.hvdmanager.HvdInfoProvider;
import com.huawei.tools.idea.hvdmanager.model.HvdInfo;
import com.huawei.tools.idea.hvdmanager.model.HvdInfo.HvdStatus;
import com.huawei.tools.idea.hvdmanager.utils.HvdIcons;
import com.huawei.tools.idea.hvdmanager.utils.HvdManagerConnection;
import com.huawei.utils.HvdBundle;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.swing.JLabel;

import org.jetbrains.annotations.NotNull;

/**
 * 启动或停止本地运行的仿真器
 */
public class RunLocalHvdAction extends HvdAction {
    private long triggerTime;
    /**
     * Status last drawn on the label; updateStatus skips repainting while the status equals it,
     * and doPerformed resets it to null to force the next repaint.
     */
    private HvdStatus lastStatus;
    private final DownloadImageAction downloadAction;

    public RunLocalHvdAction(@NotNull HvdInfo hvdInfo, DownloadImageAction downloadAction, HvdInfoProvider provider) {
        super(hvdInfo, HvdBundle.message("hvd.ui.action.run.text.run"), HvdBundle.message("hvd.ui.action.run.description.run"));
        this.downloadAction = downloadAction;
        // Links back so the download action holds a reference to this run action.
        this.downloadAction.setRunAction(this);
        // Runs before triggerTime is set, while it is still 0; afterwards the one-second gate
        // starts from construction time.
        update();
        triggerTime = System.nanoTime();
        MouseAdapter adapter = new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
                provider.stopLocalListTimerTask();
            }

            @Override
            public void mouseExited(MouseEvent e) {
                provider.startLocalListTimerTask();
            }
        };
        // Hovering the run label stops the provider's local list timer task, and leaving it starts
        // the task again.
        getComponent().addMouseListener(adapter);
    }

    @Override
    public boolean isEnabled() {
        // A missing device forces the action disabled; otherwise the answer comes from the label
        // component's own enabled flag.
        final HvdInfo hvdInfo = getHvdInfo();
        if (hvdInfo == null) {
            setEnabled(false);
            return false;
        }
        return getComponent().isEnabled();
    }

    @Override
    public void update() {
        final HvdInfo hvdInfo = getHvdInfo();
        // The image check comes before the time gate, so the swap to the download action happens
        // on every call, not once a second.
        if (hvdInfo == null || !hvdInfo.isExistImage()) {
            setVisible(false);
            setEnabled(false);
            if (downloadAction != null) {
                downloadAction.setVisible(true);
                downloadAction.setEnabled(true);
            }
            return;
        }
        long currentTime = System.nanoTime();
        // Throttle: with triggerTime at T, calls before T plus one second return without reading
        // the status.
        if (currentTime - triggerTime < TimeUnit.SECONDS.toNanos(1)) {
            return;
        }
        triggerTime = currentTime;
        updateStatus(hvdInfo);
    }

    private void updateStatus(HvdInfo hvdInfo) {
        HvdStatus status = hvdInfo.getStatus();
        // A null status or an unchanged one leaves the label as it is; for example, two ticks that
        // both report ON repaint only once.
        if (status == null || status == this.lastStatus) {
            return;
        }
        lastStatus = status;
        JLabel label = getComponent();
        if (label == null) {
            return;
        }
        if (status == HvdStatus.ON) {
            this.setText("Stop");
            label.setIcon(HvdIcons.RUN_DISABLE_DEFAULT);
            label.setToolTipText(HvdBundle.message("hvd.ui.action.run.description.stop"));
            setEnabled(true);
        } else {
            // 除了ON状态外全部都设置成Run状态
            this.setText("Run");
            label.setIcon(HvdIcons.RUN_ENABLE_DEFAULT);
            label.setToolTipText(HvdBundle.message("hvd.ui.action.run.description.run"));
            setEnabled(true);
        }
    }

    @Override
    public void initComponent(JLabel label) {
        if (label != null) {
            label.setIcon(HvdIcons.RUN_ENABLE_DEFAULT);
            label.setToolTipText(HvdBundle.message("hvd.ui.action.run.description.run"));
            final HvdInfo hvdInfo = getHvdInfo();
            if (hvdInfo == null || !hvdInfo.isExistImage()) {
                label.setVisible(false);
            }
            setEnabled(true);
        }
    }

    @Override
    public void doPerformed() {
        setEnabled(false);
        // Clearing lastStatus means the next updateStatus repaints even if the status is the same
        // as before the click.
        lastStatus = null;
        final HvdInfo hvdInfo = getHvdInfo();
        if (hvdInfo == null) {
            return;
        }
        HvdManagerConnection managerConnection = HvdManagerConnection.getInstance();
        // Matches the literal text written by updateStatus, setToStop and setToRun; any other text
        // takes the stop branch.
        if ("Run".equals(getText())) {
            managerConnection.startLocalHvd(hvdInfo);
            setToStop();
        } else {
            managerConnection.turnOffLocalDevice(hvdInfo);
            setToRun();
        }
        hvdInfo.setDeployFileDirty(20);
        // Restarting the gate here makes the next update wait a full second after the click before
        // it reads the status.
        triggerTime = System.nanoTime();
    }

    private void setToRun() {
        getComponent().setIcon(HvdIcons.RUN_DISABLE_HOVER);
        Set<String> runHvdNames = HvdManagerConnection.getInstance().getRunHvdNames();
        // The running state comes from whether the device name is in the connection's set of
        // running names: if the set holds this name it counts as ON, otherwise OFF.
        HvdStatus status = runHvdNames.contains(getHvdInfo().getName()) ? HvdStatus.ON : HvdStatus.OFF;

        // Switches back to Run only when the device is already reported off and the label still
        // shows Stop; otherwise it stays disabled until a later update.
        if (HvdStatus.OFF == status && "Stop".equals(getText())) {
            this.setText("Run");
            JLabel label = getComponent();
            if (label != null) {
                label.setIcon(HvdIcons.RUN_ENABLE_DEFAULT);
                label.setToolTipText(HvdBundle.message("hvd.ui.action.run.description.run"));
                setEnabled(true);
            }
        }
    }

    private void setToStop() {
        getComponent().setIcon(HvdIcons.RUN_ENABLE_HOVER);
        Set<String> runHvdNames = HvdManagerConnection.getInstance().getRunHvdNames();
        HvdStatus status = runHvdNames.contains(getHvdInfo().getName()) ? HvdStatus.ON : HvdStatus.OFF;

        // Mirror of setToRun: the label becomes Stop only when the name is already among the
        // running devices.
        if (HvdStatus.ON == status && "Run".equals(getText())) {
            this.setText("Stop");
            JLabel label = getComponent();
            if (label != null) {
                label.setIcon(HvdIcons.RUN_DISABLE_DEFAULT);
                label.setToolTipText(HvdBundle.message("hvd.ui.action.run.description.stop"));
                setEnabled(true);
            }
        }
    }
}
