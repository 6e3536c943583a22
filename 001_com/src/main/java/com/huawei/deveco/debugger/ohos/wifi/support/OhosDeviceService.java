/*
 * Provides the OpenHarmony connection provider, which forwards connect and disconnect requests to
 * the shared hdc client and turns the connector's device list into the shared OpenHarmony device
 * entries. loadListener installs a fresh client and a fresh event listener. Each device event then
 * runs updateDevices followed by refreshDevices, so the page sees the new list. Disconnect
 * requests are handled only for the openHarmony category, which leaves the rest to the other
 * providers.
 */
package com.huawei.deveco.debugger.ohos.wifi.support;

import com.huawei.deveco.debugger.ohos.wifi.model.CommonDevices;
import com.huawei.deveco.debugger.ohos.wifi.model.ExecuteCommandResult;
import com.huawei.deveco.debugger.ohos.wifi.utils.IPConnectUtil;
import com.huawei.deveco.hdclib.ohos.client.LocalClient;
import com.huawei.deveco.hdclib.ohos.devices.DeviceState;
import com.huawei.deveco.hdclib.ohos.devices.Devices;
import com.huawei.deveco.hdclib.ohos.hdc.HarmonyDebugConnector;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * OhosDeviceService
 */
public class OhosDeviceService extends IPConnectAbstractService {
    private static final Logger LOGGER = Logger.getInstance(OhosDeviceService.class);
    private static final String OPEN_HARMONY_MARK = "openHarmony";

    /**
     * Last snapshot of connector devices, replaced on each updateDevices call.
     */
    private List<Devices> devicesList = new ArrayList<>();

    /**
     * Current event listener; loadListener replaces it after disposing the previous one.
     */
    private ListenerPresenter listenerPresenter;

    private OhosDeviceService() { }

    public static OhosDeviceService getInstance() {
        // Returns the instance held by the provider registry, or null if collection has not run.
        return getIPConnectService(OhosDeviceService.class);
    }

    @Override
    public void loadListener(Project project) {
        // Replaces the shared hdc client with one bound to the current connector, and the previous
        // listener with a new one.
        OhosHdcService.setHdcClient(new LocalClient(HarmonyDebugConnector.getHdcConnector()));
        // Disposing the old listener before creating a new one keeps repeated calls from
        // registering several listeners and refreshing more than once per event.
        releaseResource();
        listenerPresenter = new ListenerPresenter(project, this);
    }

    /**
     * connect device
     *
     * @param ipAddress ipAddress
     * @param inputPort inputPort
     * @return ExecuteCommandResult
     */
    @Override
    public ExecuteCommandResult manualConnectTo(String ipAddress, String inputPort) {
        ExecuteCommandResult executeCommandResult = ExecuteCommandResult.success();
        String resultData = OhosHdcService.ohosConnectDeviceService(ipAddress, inputPort);
        // A null reply counts as success with the default message. Only a non-null reply that
        // isExecSuccess rejects fails, and it carries that reply as its message.
        if (resultData != null && !IPConnectUtil.isExecSuccess(resultData)) {
            executeCommandResult.setContent(resultData);
            executeCommandResult.setResultFail();
        }
        return executeCommandResult;
    }

    /**
     * disconnect device
     *
     * @param ipAddress      ipAddress
     * @param inputPort      inputPort
     * @param deviceCategory deviceCategory
     * @return ExecuteCommandResult
     */
    @Override
    public ExecuteCommandResult disconnect(String ipAddress, String inputPort, String deviceCategory) {
        // Case-insensitive check; any other category, including null, fails at once so the next
        // provider in the registry can try.
        if (!OPEN_HARMONY_MARK.equalsIgnoreCase(deviceCategory)) {
            return ExecuteCommandResult.fail();
        }
        ExecuteCommandResult executeCommandResult = ExecuteCommandResult.success();
        String resultData = OhosHdcService.ohosDisconnectDeviceService(ipAddress, inputPort);
        // Here an empty reply also counts as success, unlike connect, which treats only a null
        // reply that way.
        if (StringUtils.isNotEmpty(resultData) && !IPConnectUtil.isExecSuccess(resultData)) {
            executeCommandResult.setContent(resultData);
            executeCommandResult.setResultFail();
        }
        return executeCommandResult;
    }

    @Override
    public String getImplementsClassName() {
        return this.getClass().getName();
    }

    @Override
    public void releaseResource() {
        if (listenerPresenter != null) {
            listenerPresenter.dispose();
        }
    }

    @Override
    public void updateDevices() {
        HarmonyDebugConnector hdc = HarmonyDebugConnector.getHdcConnector();
        // With no connector, the shared list is left as it was rather than cleared.
        if (hdc != null) {
            List<CommonDevices> commonDeviceList = new ArrayList<>();
            devicesList = List.of(hdc.getDevices());
            this.devicesList.forEach(devices -> {
                DeviceState state = devices.getState();
                // Skips devices whose state isWifiConnect rejects, so only accepted devices reach
                // the list.
                if (!IPConnectUtil.isWifiConnect(state)) {
                    return;
                }
                CommonDevices commonDevices =
                    new CommonDevices(devices.getSerialNumber(), devices.getProductModel(), state.getConnection(),
                        IPConnectUtil.transformState(state.getStatus()), OPEN_HARMONY_MARK);
                commonDeviceList.add(commonDevices);
            });
            // Replaces the OpenHarmony list wholesale; an empty result clears it.
            setOhosDevices(commonDeviceList);
        }
    }

    public void updateDevicesAndNotify(Project project) {
        this.updateDevices();
        refreshDevices(project);
    }
}
