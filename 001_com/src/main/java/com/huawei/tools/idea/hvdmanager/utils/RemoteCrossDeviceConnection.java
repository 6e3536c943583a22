/*
 * Turns a JSON array of cross-device groups into linked chains of HvdInfo entries, then starts,
 * stops or checks those groups through RemoteEmulatorHandler. convertCrossDeviceToHvdInfo builds
 * one chain per group. The head entry of a chain carries the whole group JSON under "models" plus
 * the group's "valid" flag, and every entry gets its per-device fields from convertJson.
 * runCrossDevices and isCrossDeviceUsing read that "models" string back and reparse it, so they
 * need a head entry made by the converter. stopCrossDevices releases by project alone.
 */
package com.huawei.tools.idea.hvdmanager.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.huawei.deveco.emulator.remote.api.RemoteEmulatorHandler;
import com.huawei.tools.idea.hvdmanager.model.HvdInfo;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * remote emulator功能
 */
public class RemoteCrossDeviceConnection {
    private static final Logger LOG = Logger.getInstance(RemoteCrossDeviceConnection.class);

    /**
     * convertCrossDeviceToHvdInfo跨设备协同json转为HvdInfo
     *
     * @param array arrays
     * @return List<HvdInfo>
     */
    public List<HvdInfo> convertCrossDeviceToHvdInfo(JSONArray array) {
        // Each group yields one list element, the head of a chain linked through setNextHvdInfo. A
        // group with no "models" array is skipped, so an input of two groups with one array
        // missing gives a one-element list.
        List<HvdInfo> remoteHvdInfos = Lists.newArrayList();
        for (int i = 0; i < array.size(); i++) {
            JSONObject jsonObject = array.getJSONObject(i);
            JSONArray devices = jsonObject.getJSONArray("models");
            if (devices == null) {
                continue;
            }
            // firstHvdInfo keeps the head that goes into the list, while nextHvdInfo trails as the
            // tail so each later device is appended after it.
            HvdInfo firstHvdInfo = null;
            HvdInfo nextHvdInfo = null;
            for (int j = 0; j < devices.size(); j++) {
                JSONObject singleDevice = devices.getJSONObject(j);
                Map<String, String> properties = new HashMap<>();
                // Only the first device stores the full group JSON and its "valid" value, which
                // the run and in-use checks later parse.
                if (j == 0) {
                    properties.put("models", jsonObject.toString());
                    properties.put("valid", jsonObject.getString("valid"));
                    firstHvdInfo = nextHvdInfo = new HvdInfo(singleDevice.getString("displayName"), properties);
                } else {
                    HvdInfo hvdInfo = new HvdInfo(singleDevice.getString("displayName"), properties);
                    if (nextHvdInfo != null) {
                        nextHvdInfo.setNextHvdInfo(hvdInfo);
                    }
                    nextHvdInfo = hvdInfo;
                }
                // Fills the per-device keys into the same map object that was passed to the
                // HvdInfo constructor above.
                convertJson(singleDevice, properties);
            }
            // If a group's "models" array is empty, the inner loop never runs and null is added
            // for that group.
            remoteHvdInfos.add(firstHvdInfo);
        }
        return remoteHvdInfos;
    }

    /**
     * The device type goes through RemoteDeviceType, so an unknown type becomes "Phone". The CPU
     * architecture is always set to "arm".
     */
    private void convertJson(JSONObject singleDevice, Map<String, String> properties) {
        properties.put("model", singleDevice.getString("model"));
        properties.put("hd.type", RemoteDeviceType.get(singleDevice.getString("deviceType")));
        properties.put("hw.resolution", transformResolution(singleDevice));
        properties.put("hw.api", singleDevice.getString("harmonySdk"));
        properties.put("originHarmonySdk", singleDevice.getString("originHarmonySdk"));
        properties.put("deviceForm", singleDevice.getString("deviceForm"));
        properties.put("xres", singleDevice.getString("xres"));
        properties.put("yres", singleDevice.getString("yres"));
        properties.put("hw.cpu.arch", "arm");
    }

    /**
     * Joins xres and yres with "*": for example, 1080 and 2340 give "1080*2340", and a missing key
     * shows up as "null" in the text.
     */
    private static String transformResolution(JSONObject singleDevice) {
        return singleDevice.getString("xres") + "*" + singleDevice.getString("yres");
    }

    public void runCrossDevices(HvdInfo hvdInfo, Project project) {
        // A null project throws NullPointerException at once, whereas a null hvdInfo just returns.
        Objects.requireNonNull(project, "actionEvent cant get project info");
        if (hvdInfo == null) {
            return;
        }
        Map<String, String> properties = hvdInfo.getProperties();
        String selectDevice = properties.get("models");
        JSONObject deviceObject = null;
        try {
            // If the stored group JSON cannot be parsed, only a warning is logged, and
            // deviceObject stays null when handed to applyDistribute.
            deviceObject = JSON.parseObject(selectDevice);
        } catch (JSONException exception) {
            LOG.warn("parse device models failed");
        }
        RemoteEmulatorHandler.applyDistribute(project, deviceObject);
    }

    /**
     * stopCrossDevices stop action
     *
     * @param project project
     */
    public void stopCrossDevices(Project project) {
        // Release needs only the project, so no HvdInfo is involved in stopping.
        RemoteEmulatorHandler.release(project);
    }

    /**
     * 跨设备是否已启动
     *
     * @param hvdInfo hvdInfo
     * @return boolean
     */
    public boolean isCrossDeviceUsing(HvdInfo hvdInfo) {
        Objects.requireNonNull(hvdInfo, "info should not be null");
        // Only entries in status OK reach the handler; any other status answers false without
        // parsing.
        if (hvdInfo.getStatus() != HvdInfo.HvdStatus.OK) {
            return false;
        }
        Map<String, String> properties = hvdInfo.getProperties();
        String selectDevice = properties.get("models");
        JSONObject deviceObject = null;
        try {
            deviceObject = JSON.parseObject(selectDevice);
        } catch (JSONException exception) {
            LOG.warn("parse device models failed");
        }
        // An absent or unparseable group JSON counts as not in use and never reaches the handler.
        if (deviceObject == null) {
            return false;
        }
        return RemoteEmulatorHandler.isDistributeDeviceUsing(deviceObject);
    }
}
