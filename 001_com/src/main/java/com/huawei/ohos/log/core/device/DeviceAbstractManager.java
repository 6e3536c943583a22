package com.huawei.ohos.log.core.device;

import com.huawei.ohos.log.core.constant.CommonConstants;
import com.huawei.ohos.log.core.utils.LogPrinter;
import com.intellij.openapi.extensions.ExtensionPointName;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Device management abstract class
 */
public abstract class DeviceAbstractManager {
    /**
     * Initialize logger
     */
    private static final LogPrinter LOGGER = LogPrinter.createLogger(DeviceAbstractManager.class);

    /**
     * Keyed by project type constant, with at most one manager per key; insertion order decides
     * which entry getDeviceService finds first.
     */
    private static final Map<String, DeviceAbstractManager> DEVICE_SERVICES = new LinkedHashMap<>();

    private static final ExtensionPointName<DeviceAbstractManager> EP_NAME =
            ExtensionPointName.create("com.huawei.ohos.deviceManageProvider");

    /**
     * Collection Extension Point
     */
    public static void collectExtensionPoint() {
        // extension points are collected only once
        if (!DEVICE_SERVICES.isEmpty()) {
            // Returns only when something is registered; if no extension matched, the map stays
            // empty and the next call scans again.
            return;
        }

        // collect device managers extension point
        List<DeviceAbstractManager> extensionList = EP_NAME.getExtensionList();
        for (DeviceAbstractManager service : extensionList) {
            String simpleName = service.getClass().getSimpleName();
            LOGGER.info("simpleName is {}", simpleName);
            // Managers are matched by class simple name, ignoring case. A later extension with the
            // same simple name replaces the earlier entry, and unknown names are logged and
            // dropped.
            if (CommonConstants.OPEN_HARMONY_DEVICE_MANAGER.equalsIgnoreCase(simpleName)) {
                DEVICE_SERVICES.put(CommonConstants.OPENHARMONY, service);
            } else if (CommonConstants.DUAL_HARMONY_DEVICE_MANAGER.equalsIgnoreCase(simpleName)) {
                DEVICE_SERVICES.put(CommonConstants.HARMONY, service);
            } else if (CommonConstants.PREVIEWER_MANAGER.equalsIgnoreCase(simpleName)) {
                DEVICE_SERVICES.put(CommonConstants.PREVIEWER, service);
            } else {
                LOGGER.warn("unsupported.type");
            }
        }
    }

    /**
     * Obtaining Extension Type Based on Item Type
     *
     * @param projectType Project Type
     * @return Extension Type
     */
    public static DeviceAbstractManager getDeviceManagerByProjectType(String projectType) {
        // openharmony project, use open harmony strategy
        if (CommonConstants.OPENHARMONY.equalsIgnoreCase(projectType)) {
            return DEVICE_SERVICES.get(CommonConstants.OPENHARMONY);

            // harmony project, use harmony strategy
        } else if (CommonConstants.HARMONY.equalsIgnoreCase(projectType)) {
            return DEVICE_SERVICES.get(CommonConstants.HARMONY);

            // otherwise use previewer strategy
        } else {
            // Any other project type, including null, falls back to the previewer manager. This is
            // null if collectExtensionPoint has not run or no previewer was registered.
            return DEVICE_SERVICES.get(CommonConstants.PREVIEWER);
        }
    }

    /**
     * Obtaining Device List
     *
     * @return Device List
     */
    public abstract List<IHarmonyDevice> getDeviceList();

    /**
     * Add Device Change Listener
     *
     * @param listener Listener
     */
    public abstract void addDeviceChangeListener(IHarmonyDeviceListener listener);

    /**
     * Getting Services of Different Versions
     *
     * @param clazz Extension Point
     * @param <T>   Class name
     * @return Service name
     */
    protected static <T> T getDeviceService(Class clazz) {
        for (Map.Entry<String, DeviceAbstractManager> entry : DEVICE_SERVICES.entrySet()) {
            // Exact class equality, so subclasses do not match; the first hit wins, and null comes
            // back when nothing matches.
            if (entry.getValue().getClass().equals(clazz)) {
                return (T) entry.getValue();
            }
        }

        return null;
    }
}
