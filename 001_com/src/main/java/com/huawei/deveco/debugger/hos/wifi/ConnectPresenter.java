/*
 * Turns debug bridge and device events into one delayed refresh of the wireless device list. The
 * constructor registers the presenter as both listener kinds. Every callback goes through
 * postUpdate, which queues a merged update that calls HosDeviceService.updateDevicesAndNotify on a
 * pooled thread. dispose must run to unregister the listeners and stop the queue.
 */
package com.huawei.deveco.debugger.hos.wifi;

import com.android.ddmlib.AndroidDebugBridge;
import com.android.ddmlib.IDevice;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.util.Alarm;
import com.intellij.util.ui.update.MergingUpdateQueue;
import com.intellij.util.ui.update.Update;

/**
 * Listens for debug bridge and device changes and queues a refresh of the wireless devices.
 */
public class ConnectPresenter implements AndroidDebugBridge.IDeviceChangeListener, AndroidDebugBridge.IDebugBridgeChangeListener, Disposable {
    private static final int UPDATE_DELAY_MILLIS = 250;
    private final MergingUpdateQueue myUpdateQueue;
    private final HosDeviceService deviceService;
    private final Project project;

    public ConnectPresenter(Project project, HosDeviceService deviceService) {
        this.project = project;
        this.deviceService = deviceService;
        // The queue starts active and has this presenter as its parent disposable; updates queued
        // within 250 ms of each other are merged, so a burst of device events gives one refresh.
        myUpdateQueue =
            new MergingUpdateQueue("wifi.connect", UPDATE_DELAY_MILLIS, true, null, this, null, Alarm.ThreadToUse.POOLED_THREAD);
        AndroidDebugBridge.addDebugBridgeChangeListener(this);
        AndroidDebugBridge.addDeviceChangeListener(this);
    }

    @Override
    public void dispose() {
        AndroidDebugBridge.removeDebugBridgeChangeListener(this);
        AndroidDebugBridge.removeDeviceChangeListener(this);
        Disposer.dispose(myUpdateQueue);
    }

    @Override
    public void bridgeChanged(AndroidDebugBridge bridge) {
        postUpdate();
    }

    @Override
    public void deviceConnected(IDevice device) {
        postUpdate();
    }

    @Override
    public void deviceDisconnected(IDevice device) {
        postUpdate();
    }

    @Override
    public void deviceChanged(IDevice device, int changeMask) {
        postUpdate();
    }

    private void postUpdate() {
        // Every update has the same identity and canEat returns true, so a pending refresh absorbs
        // later ones instead of running once per event.
        myUpdateQueue.queue(new Update("updateWifiConnectDevice") {
            @Override
            public void run() {
                deviceService.updateDevicesAndNotify(project);
            }

            @Override
            public boolean canEat(Update update) {
                return true;
            }
        });
    }

}
