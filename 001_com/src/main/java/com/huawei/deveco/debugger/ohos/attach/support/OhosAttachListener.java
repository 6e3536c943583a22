/*
 * Forwards device-connector events to OhosAttachService for one project. The constructor registers
 * this object with both the device-change and the JS debug-client listener lists. Each connect,
 * disconnect, change, JS client add or JS client remove triggers a full updateDevices for the
 * stored project. dispose removes both registrations, and callbacks keep arriving until it is
 * called.
 */
package com.huawei.deveco.debugger.ohos.attach.support;

import com.huawei.deveco.hdclib.ohos.devices.Devices;
import com.huawei.deveco.hdclib.ohos.hdc.HarmonyDebugConnector;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;

public class OhosAttachListener implements HarmonyDebugConnector.IDeviceChangeListener,
    HarmonyDebugConnector.IJSChangeListener, Disposable {
    private Project project;

    private OhosAttachService ohosAttachService;

    public OhosAttachListener(Project project, OhosAttachService ohosDeviceService) {
        this.project = project;
        this.ohosAttachService = ohosDeviceService;
        HarmonyDebugConnector.addJsDebugClientChangeListener(this);
        HarmonyDebugConnector.addDeviceChangeListener(this);
    }

    @Override
    public void deviceConnected(Devices devices) {
        // The event payload is ignored; the whole device list is refreshed instead.
        ohosAttachService.updateDevices(project);
    }

    @Override
    public void deviceDisconnected(Devices devices) {
        ohosAttachService.updateDevices(project);
    }

    @Override
    public void deviceChanged(Devices devices) {
        ohosAttachService.updateDevices(project);
    }

    /**
     * 卸载监听
     */
    @Override
    public void dispose() {
        // These removals mirror the two registrations made in the constructor.
        HarmonyDebugConnector.removeDeviceChangeListener(this);
        HarmonyDebugConnector.removeJsDebugClientChangeListener(this);
    }

    @Override
    public void jsDebugAdd(Devices devices, String firstStr, String secondStr) {
        ohosAttachService.updateDevices(project);
    }

    @Override
    public void jsDebugRemove(Devices devices, String firstStr, String secondStr) {
        ohosAttachService.updateDevices(project);
    }

    public Project getProject() {
        return project;
    }
}
