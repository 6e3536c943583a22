/*
 * Watches tool window state changes and, when the "Log" tool window becomes visible, selects a
 * previewer device automatically. The listener remembers the last visibility it saw, so only a
 * change from hidden to visible starts a selection. It then asks the project's PreviewerManager
 * for its device list and for a device type read from a HiLog message header. The first device
 * whose name equals that type is set as the selected item of the project's
 * PreDeviceComboBoxMonitor.
 */
package com.huawei.ohos.log.view.listeners;

import com.huawei.ohos.log.core.device.IHarmonyDevice;
import com.huawei.ohos.log.core.device.previewer.PreviewerManager;
import com.huawei.ohos.log.hilog.core.receivers.HiLogMessageNode;
import com.huawei.ohos.log.view.components.PreDeviceComboBoxMonitor;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.openapi.wm.ex.ToolWindowManagerListener;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 窗口状态监听器，日志窗口显示时，自动选择预览器设备
 *
 */
public class ToolWindowListener implements ToolWindowManagerListener {

    private static final Logger LOG = Logger.getInstance(ToolWindowListener.class);

    private final Project project;

    @Nullable
    private ToolWindow window = null;
    private boolean lastVisible = false;

    public ToolWindowListener(Project project) {
        this.project = project;
    }

    @Override
    public void stateChanged(@NotNull ToolWindowManager toolWindowManager) {
        if (project.isDisposed()) {
            LOG.warn("Current project is disposed.");
            return;
        }
        // The lookup is repeated on every event while the window is still null, so a window
        // registered later is picked up.
        if (window == null) {
            this.window = ToolWindowManager.getInstance(project).getToolWindow("Log");
        }
        // 防止非日志窗口被触发，导致多余的设备切换动作
        boolean isVisible = window != null && window.isVisible();
        // Any tool window change fires this method, so a visibility that has not changed ends
        // here; this stops events from other windows re-selecting devices.
        if (isVisible == lastVisible) {
            return;
        }
        lastVisible = isVisible;
        if (isVisible) {
            PreviewerManager previewerManager = PreviewerManager.getPreviewerManager(project.getLocationHash());
            if (previewerManager == null) {
                return;
            }
            List<IHarmonyDevice> deviceList = previewerManager.getDeviceList();
            String deviceType = this.findDeviceType(previewerManager);
            // When findDeviceType returns null, no name equals it and the list stays empty, so
            // nothing is selected.
            List<IHarmonyDevice> soleDeviceList = deviceList.stream()
                    .filter(device -> device.getName().equals(deviceType))
                    .collect(Collectors.toList());
            if (soleDeviceList.isEmpty()) {
                return;
            }
            IHarmonyDevice soleDevice = soleDeviceList.get(0);
            PreDeviceComboBoxMonitor.getPreDeviceComboBoxMonitor(project).setSelectedItem(soleDevice);
        }
    }

    /**
     * Prefers the last recorded HiLog message and falls back to the start message; returns null
     * when neither exists.
     */
    private String findDeviceType(PreviewerManager previewerManager) {
        HiLogMessageNode lastHiLogMessage = previewerManager.getLastHiLogMessage();
        HiLogMessageNode startHiLogMessage = previewerManager.getStartHiLogMessage();
        if (lastHiLogMessage == null && startHiLogMessage == null) {
            return null;
        }
        String deviceType = Objects.requireNonNullElse(lastHiLogMessage, startHiLogMessage)
                .getCurrentHiLogMessage().getHeader().getDeviceType();
        // Drops the first and last characters, so a header value "<abc>" of length 5 becomes
        // "abc". A value shorter than two characters would throw.
        return deviceType.substring(1, deviceType.length() - 1);
    }
}
