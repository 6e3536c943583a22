/*
 * Turns a list of ddmlib devices into an ordered, read-only list of DeviceEntity objects. The
 * constructor wraps each IDevice in a ConnectedAndroidDevice, sorts the wrappers with
 * AndroidDeviceComparator, then builds one entity per device. The resulting list is fixed at
 * construction and exposed through getItems.
 */
package com.huawei.deveco.debugger.hos.deployment;

import com.android.ddmlib.IDevice;
import com.android.tools.idea.run.AndroidDevice;
import com.android.tools.idea.run.AndroidDeviceComparator;
import com.android.tools.idea.run.ConnectedAndroidDevice;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * DeviceEntityListModel
 */
public class DeviceEntityListModel {
    private final ImmutableList<DeviceEntity> myDevice;

    public DeviceEntityListModel(@NotNull List<IDevice> connectedDevices) {
        List<AndroidDevice> connected = wrapConnectedDevices(connectedDevices);
        myDevice = buildEntity(connected);
    }

    /**
     * Keeps input order and size, with one wrapper per IDevice, so a duplicate device yields a
     * duplicate entry.
     */
    private static List<AndroidDevice> wrapConnectedDevices(@NotNull List<IDevice> connectedDevices) {
        List<AndroidDevice> devices = new ArrayList<>(connectedDevices.size());
        for (IDevice device : connectedDevices) {
            ConnectedAndroidDevice connectedAndroidDevice = new ConnectedAndroidDevice(device, null);
            devices.add(connectedAndroidDevice);
        }
        return devices;
    }

    private static ImmutableList<DeviceEntity> buildEntity(@NotNull List<AndroidDevice> connected) {
        ImmutableList.Builder<DeviceEntity> entries = ImmutableList.builder();
        // Sort the connected devices in place before building the entries
        AndroidDeviceComparator comparator = new AndroidDeviceComparator();
        // The sort changes the list it is given, which here is the fresh list from
        // wrapConnectedDevices rather than the caller's input.
        Collections.sort(connected, comparator);
        // An empty input yields an empty ImmutableList.
        if (!connected.isEmpty()) {
            for (AndroidDevice device : connected) {
                entries.add(DeviceEntity.build(device));
            }
        }
        return entries.build();
    }

    /**
     * Returns the Guava ImmutableList itself, so any mutating call on it throws.
     */
    public List<DeviceEntity> getItems() {
        return myDevice;
    }
}
