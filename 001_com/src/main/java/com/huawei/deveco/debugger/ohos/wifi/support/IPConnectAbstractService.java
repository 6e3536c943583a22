/*
 * Keeps a static, process-wide registry of connection providers gathered from an extension point,
 * plus two shared device lists that providers replace wholesale through the setters. Connect and
 * disconnect requests are offered to providers in registry order until one reports success, and
 * only the message text is returned. getDevicesList asks every provider to refresh, then
 * concatenates the OpenHarmony list before the other one. refreshDevices pushes the same combined
 * list to the page over the project's web-socket server. The registry must be collected before any
 * of these calls, or they act on no providers.
 */
package com.huawei.deveco.debugger.ohos.wifi.support;

import com.huawei.deveco.debugger.ohos.uiviewer.model.ResponseInfo;
import com.huawei.deveco.debugger.ohos.uiviewer.server.socket.NioWebSocketServer;
import com.huawei.deveco.debugger.ohos.wifi.model.CommonDevices;
import com.huawei.deveco.debugger.ohos.wifi.model.ExecuteCommandResult;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.function.Function;

/**
 * ip-connect support class
 */
public abstract class IPConnectAbstractService {
    private static final ExtensionPointName<IPConnectAbstractService> EP_NAME =
        ExtensionPointName.create("com.huawei.ohos.ipConnectProvider");

    /**
     * Ordered provider list; OhosDeviceService is kept at the front, so it is tried first for
     * connect and disconnect.
     */
    private static final LinkedList<IPConnectAbstractService> DEVICE_SERVICES = new LinkedList<>();

    private static final List<CommonDevices> OHOS_DEVICES = new ArrayList<>();

    private static final List<CommonDevices> HOS_DEVICES = new ArrayList<>();

    public abstract void loadListener(Project project);

    public abstract ExecuteCommandResult manualConnectTo(String ipAddress, String inputPort);

    public abstract ExecuteCommandResult disconnect(String ipAddress, String inputPort, String deviceCategory);

    public abstract void updateDevices();

    public abstract String getImplementsClassName();

    public abstract void releaseResource();

    /**
     * collect extension point
     */
    public static void collectExtensionPoint() {
        // Collects only once per process: dispose releases providers but never empties this list,
        // so later dialogs reuse the same instances.
        if (!DEVICE_SERVICES.isEmpty()) {
            return;
        }
        final List<IPConnectAbstractService> extensionList = EP_NAME.getExtensionList();
        for (IPConnectAbstractService service : extensionList) {
            // Skips a provider equal to one already added, so duplicate extension entries are
            // registered only once.
            if (DEVICE_SERVICES.contains(service)) {
                continue;
            }
            // Example: extensions [A, Ohos, B] end up ordered as [Ohos, A, B].
            if (service instanceof OhosDeviceService) {
                DEVICE_SERVICES.addFirst(service);
            } else {
                DEVICE_SERVICES.add(service);
            }
        }
    }

    /**
     * add listener
     *
     * @param project project
     */
    public static void initListener(Project project) {
        DEVICE_SERVICES.forEach(service -> service.loadListener(project));
    }

    /**
     * connect device
     *
     * @param ipAddress ipAddress
     * @param inputPort inputPort
     * @return String
     */
    public static String connectDevice(String ipAddress, String inputPort) {
        return executeDeviceOperation(service -> service.manualConnectTo(ipAddress, inputPort));
    }

    /**
     * disconnect device
     *
     * @param ipAddress      ipAddress
     * @param inputPort      inputPort
     * @param deviceCategory deviceCategory
     * @return String
     */
    public static String disconnectDevice(String ipAddress, String inputPort, String deviceCategory) {
        return executeDeviceOperation(service -> service.disconnect(ipAddress, inputPort, deviceCategory));
    }

    /**
     * get all devices list
     *
     * @return List<CommonDevices>
     */
    public static List<CommonDevices> getDevicesList() {
        // Each provider refreshes first and writes its results into the shared lists through the
        // setters, so the copy below reflects the latest state.
        DEVICE_SERVICES.forEach(IPConnectAbstractService::updateDevices);

        // Returns a new list on each call, so the stored lists are not exposed to the caller.
        List<CommonDevices> resultData = new ArrayList<>();
        resultData.addAll(OHOS_DEVICES);
        resultData.addAll(HOS_DEVICES);
        return resultData;
    }

    public static void dispose() {
        DEVICE_SERVICES.forEach(IPConnectAbstractService::releaseResource);
    }

    protected static void refreshDevices(Project project) {
        List<CommonDevices> commonDevicesList = new ArrayList<>();
        commonDevicesList.addAll(OHOS_DEVICES);
        commonDevicesList.addAll(HOS_DEVICES);

        // Sent under the same ipconnect name the page URL carries, so the page receives the
        // update.
        NioWebSocketServer.getInstance(project).sendToPlugin("ipconnect", ResponseInfo.content("devices", commonDevicesList));
    }

    private static String executeDeviceOperation(Function<IPConnectAbstractService, ExecuteCommandResult> execute) {
        // Starting from fail means an empty registry yields the text fail. Otherwise the loop
        // stops at the first success. If none succeeds, the last provider's message is returned;
        // for example, [Ohos fails with X, B fails with Y] gives Y.
        ExecuteCommandResult executeResult = ExecuteCommandResult.fail();
        for (IPConnectAbstractService service : DEVICE_SERVICES) {
            executeResult = execute.apply(service);
            if (executeResult.isResultMark()) {
                break;
            }
        }
        return executeResult.getContent();
    }

    protected static <T> T getIPConnectService(Class clazz) {
        // Matches the exact class, not subclasses; returns null before collection or when no such
        // provider is registered.
        return (T) DEVICE_SERVICES.stream().filter(service -> service.getClass() == clazz).findFirst().orElse(null);
    }

    public static void setOhosDevices(List<CommonDevices> ohosDevices) {
        // Clearing and then copying replaces the whole list, so a provider that reports no devices
        // removes its earlier entries.
        OHOS_DEVICES.clear();
        OHOS_DEVICES.addAll(ohosDevices);
    }

    public static void setHosDevices(List<CommonDevices> hosDevices) {
        HOS_DEVICES.clear();
        HOS_DEVICES.addAll(hosDevices);
    }
}
