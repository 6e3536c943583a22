/*
 * Keeps the list of online wireless devices and connects or disconnects them with the hdc tconn
 * command. loadListener installs a ConnectPresenter whose queued refreshes call
 * updateDevicesAndNotify; that method rebuilds the list from the debug bridge through
 * updateDevices and then calls refreshDevices. manualConnectTo and disconnect call HdcService and
 * turn its output lines into an ExecuteCommandResult. Each fails on null output or on a failure
 * word in the first line.
 */
package com.huawei.deveco.debugger.hos.wifi;

import com.android.ddmlib.AndroidDebugBridge;
import com.android.ddmlib.IDevice;
import com.android.tools.idea.ddms.DevicePropertyUtil;
import com.huawei.deveco.debugger.hos.utils.DebuggerUtils;
import com.huawei.deveco.debugger.hos.wifi.support.HdcService;
import com.huawei.deveco.debugger.ohos.wifi.model.CommonDevices;
import com.huawei.deveco.debugger.ohos.wifi.model.ExecuteCommandResult;
import com.huawei.deveco.debugger.ohos.wifi.support.IPConnectAbstractService;
import com.huawei.deveco.debugger.ohos.wifi.utils.IPConnectUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Wireless connection service for Harmony devices.
 */
public class HosDeviceService extends IPConnectAbstractService {
    private static final Logger LOGGER = Logger.getInstance(HosDeviceService.class);
    /**
     * Matches an IPv4-style host followed by a port of up to five digits; find is used, so text
     * around it in the serial still matches.
     */
    private static final Pattern WIFI_DEVICE_PATTERN =
        Pattern.compile("(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}):\\d{1,5}");
    private static final String HARMONY_MARK = "Harmony";
    private static final String LOCAL_IP_ADDRESS = "127.0.0.1";
    private static final int REMOTE_DEVICE_START_PORT = 18888;
    private static final int REMOTE_DEVICE_END_PORT = 18899;

    private ConnectPresenter connectPresenter;

    //component initialization
    @Override
    public void loadListener(Project project) {
        // The previous presenter is disposed first so its bridge listeners are removed before a
        // new one registers; otherwise each load would add another set of listeners and extra
        // refreshes.
        releaseResource();
        connectPresenter = new ConnectPresenter(project, this);
    }

    @Override
    public ExecuteCommandResult manualConnectTo(String ipAddress, String inputPort) {
        List<String> result = HdcService.zdbConnectDeviceService(ipAddress, inputPort);

        ExecuteCommandResult resultData = ExecuteCommandResult.success();
        if (result == null) {
            resultData.setContent("Unable to connect to " + ipAddress);
            resultData.setResultFail();
            return resultData;
        }

        // Only the first output line is checked. HdcService rewrites known error codes into text
        // starting with "cannot connect", so those lines also fail here. Empty output counts as
        // success.
        if (!result.isEmpty() && (result.get(0).contains("failed") || result.get(0).contains("cannot"))) {
            resultData.setContent(result.get(0));
            resultData.setResultFail();
        }
        return resultData;
    }

    @Override
    public ExecuteCommandResult disconnect(String ipAddress, String inputPort, String deviceCategory) {
        // Devices of any other category fail without running a command.
        if (!HARMONY_MARK.equalsIgnoreCase(deviceCategory)) {
            return ExecuteCommandResult.fail();
        }

        ExecuteCommandResult resultData = ExecuteCommandResult.success();
        List<String> result = HdcService.zdbDisconnectDeviceService(ipAddress, inputPort);

        if (result == null) {
            resultData.setContent("Unable to disconnect from " + ipAddress);
            resultData.setResultFail();
            return resultData;
        }

        if (!result.isEmpty() && result.get(0).contains("error")) {
            resultData.setContent(result.get(0));
            resultData.setResultFail();
        }
        return resultData;
    }

    @Override
    public String getImplementsClassName() {
        return this.getClass().getName();
    }

    @Override
    public void releaseResource() {
        if (connectPresenter != null) {
            connectPresenter.dispose();
        }
    }

    @Override
    public void updateDevices() {
        List<CommonDevices> commonDevicesList = new ArrayList<>();
        AndroidDebugBridge bridge = AndroidDebugBridge.getBridge();
        // With no bridge, the stored list is replaced by an empty one.
        if (bridge == null) {
            setHosDevices(commonDevicesList);
            return;
        }
        // Keeps devices that are online, are not emulators, have an ip:port serial and are not
        // local forwarded ports as judged by isRemoteDevice.
        List<IDevice> devicesList = Arrays.stream(bridge.getDevices())
                .filter(IDevice::isOnline)
                .filter(it -> !it.isEmulator())
                .filter(it -> WIFI_DEVICE_PATTERN.matcher(it.getSerialNumber()).find())
                .filter(it -> !isRemoteDevice(it))
                .collect(Collectors.toList());

        devicesList.forEach(device -> {
            CommonDevices commonDevices = new CommonDevices(device.getSerialNumber(),
                DevicePropertyUtil.getModel(device, ""),
                DebuggerUtils.getDeviceType(device),
                IPConnectUtil.transformState(String.valueOf(device.isOnline())),
                HARMONY_MARK);
            commonDevicesList.add(commonDevices);
        });
        setHosDevices(commonDevicesList);
    }


    public void updateDevicesAndNotify(Project project) {
        updateDevices();
        refreshDevices(project);
    }

    /**
     * Determine whether the device is a remote device.
     */
    private static boolean isRemoteDevice(IDevice device) {
        try {
            String[] splitIpAddress = device.getSerialNumber().split(":");
            // A serial without a colon, or one with a non-numeric port below, is treated as
            // remote, so updateDevices leaves it out.
            if (splitIpAddress.length <= 1) {
                return true;
            }
            int port = Integer.parseInt(splitIpAddress[1]);
            return LOCAL_IP_ADDRESS.equals(splitIpAddress[0]) && port >= REMOTE_DEVICE_START_PORT && port <= REMOTE_DEVICE_END_PORT;
        } catch (NumberFormatException e) {
            return true;
        }
    }
}
