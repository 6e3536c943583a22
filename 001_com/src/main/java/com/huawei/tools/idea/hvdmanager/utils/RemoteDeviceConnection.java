/*
 * Starts, stops and checks one remote device or remote emulator through RemoteEmulatorHandler,
 * using the JSON stored under an HvdInfo's "remoteDevice" property. runRemoteDevice first calls
 * isRemoteDeviceUsing and returns when the device is already running, so a start is skipped rather
 * than repeated. stopRemoteDevice releases by project only.
 */
package com.huawei.tools.idea.hvdmanager.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.emulator.remote.api.RemoteEmulatorHandler;
import com.huawei.tools.idea.hvdmanager.model.HvdInfo;
import com.huawei.tools.idea.hvdmanager.table.HvdMode;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

import java.util.Map;
import java.util.Objects;

/**
 * remote emulator功能
 */
public class RemoteDeviceConnection {
    private static final Logger LOG = Logger.getInstance(RemoteDeviceConnection.class);

    /**
     * 远程设备是否已启动
     *
     * @param hvdInfo hvdInfo
     * @return boolean
     */
    public boolean isRemoteDeviceUsing(HvdInfo hvdInfo) {
        // A null hvdInfo throws here, while any status other than OK answers false before parsing.
        Objects.requireNonNull(hvdInfo, "place should not be null");
        if (hvdInfo.getStatus() != HvdInfo.HvdStatus.OK) {
            return false;
        }
        Map<String, String> properties = hvdInfo.getProperties();
        String selectDevice = properties.get("remoteDevice");
        JSONObject deviceObject = null;
        try {
            // A parse failure is only logged; deviceObject then stays null and is still passed to
            // isDeviceUsing.
            deviceObject = JSON.parseObject(selectDevice);
        } catch (JSONException exception) {
            LOG.warn("parse remote device models failed");
        }
        return RemoteEmulatorHandler.isDeviceUsing(deviceObject);
    }

    /**
     * runRemoteDevice
     *
     * @param hvdInfo hvdInfo
     * @param project project
     * @param mode mode
     */
    public void runRemoteDevice(HvdInfo hvdInfo, Project project, HvdMode mode) {
        // A null input returns quietly here, before isRemoteDeviceUsing could throw on it.
        if (hvdInfo == null) {
            return;
        }
        if (isRemoteDeviceUsing(hvdInfo)) {
            return;
        }
        Map<String, String> properties = hvdInfo.getProperties();
        String selectDevice = properties.get("remoteDevice");
        JSONObject deviceObject = null;
        try {
            deviceObject = JSON.parseObject(selectDevice);
        } catch (JSONException exception) {
            LOG.warn("parse remote device models failed");
        }
        // REMOTE_DEVICE picks the "runRemoteDevice" action; every other mode, null included, picks
        // "runRemoteEmulator".
        String action = mode == HvdMode.REMOTE_DEVICE ? "runRemoteDevice" : "runRemoteEmulator";
        RemoteEmulatorHandler.apply(project, deviceObject, action);
    }

    /**
     * stopRemoteDevice stop action
     *
     * @param project project
     */
    public void stopRemoteDevice(Project project) {
        RemoteEmulatorHandler.release(project);
    }
}
