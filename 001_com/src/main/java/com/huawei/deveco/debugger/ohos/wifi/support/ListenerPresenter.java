/*
 * Bridges connector device events to the device service. It registers itself on construction and
 * unregisters on dispose. Every connect, disconnect or change event triggers the same full refresh
 * and push to the page for its project.
 */
package com.huawei.deveco.debugger.ohos.wifi.support;

import com.huawei.deveco.hdclib.ohos.devices.Devices;
import com.huawei.deveco.hdclib.ohos.hdc.HarmonyDebugConnector;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;

/**
 * Ohos listener
 */
public class ListenerPresenter implements HarmonyDebugConnector.IDeviceChangeListener, Disposable {
    private Project project;
    private OhosDeviceService ohosDeviceService;

    /**
     * Ohos listener
     *
     * @param project project
     * @param ohosDeviceService ohosDeviceService
     */
    public ListenerPresenter(Project project, OhosDeviceService ohosDeviceService) {
        this.project = project;
        this.ohosDeviceService = ohosDeviceService;
        HarmonyDebugConnector.addDeviceChangeListener(this);
    }

    @Override
    public void deviceConnected(Devices devices) {
        ohosDeviceService.updateDevicesAndNotify(project);
    }

    @Override
    public void deviceDisconnected(Devices devices) {
        ohosDeviceService.updateDevicesAndNotify(project);
    }

    @Override
    public void deviceChanged(Devices devices) {
        ohosDeviceService.updateDevicesAndNotify(project);
    }

    @Override
    public void dispose() {
        // Must be called to stop refreshes; OhosDeviceService does this through releaseResource.
        HarmonyDebugConnector.removeDeviceChangeListener(this);
    }
}
