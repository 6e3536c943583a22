/*
 * Keeps one project's attach device list current. The constructor registers the listener with the
 * global AndroidDebugBridge, and every connect, disconnect or change event asks the service to
 * rebuild its whole device list. dispose removes the registration.
 */
package com.huawei.deveco.debugger.hos.attach;

import com.android.ddmlib.AndroidDebugBridge;
import com.android.ddmlib.IDevice;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;

/**
 * description: the listener for attach devices. connect/disconnect
 */
public class HosAttachListener implements AndroidDebugBridge.IDeviceChangeListener, Disposable {

    private Project project;

    private HosAttachService service;

    public HosAttachListener(Project project, HosAttachService service) {
        this.project = project;
        this.service = service;
        // Registration happens in the constructor, so events can arrive as soon as the object
        // exists.
        AndroidDebugBridge.addDeviceChangeListener(this);
    }

    @Override
    public void deviceConnected(IDevice device) {
        // The device argument is ignored; a full rescan replaces the list.
        service.updateDevices(project);
    }

    @Override
    public void deviceDisconnected(IDevice device) {
        service.updateDevices(project);
    }

    @Override
    public void deviceChanged(IDevice device, int changeMask) {
        service.updateDevices(project);
    }

    @Override
    public void dispose() {
        // Without this call the bridge keeps a reference and keeps triggering refreshes after the
        // project is gone.
        AndroidDebugBridge.removeDeviceChangeListener(this);
    }
}
