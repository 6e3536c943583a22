/*
 * Keeps one monitor per project, keyed by the project's location hash in a static map, and relays
 * device events to every registered device combo box so combo boxes in several windows stay in
 * step. The constructor registers the monitor as a device listener with the project's previewer
 * manager when one exists, then records itself in the map. getPreDeviceComboBoxMonitor returns the
 * recorded instance or builds a new one, which records itself. Combo boxes join and leave through
 * the register and unregister methods. The connect, disconnect and change callbacks pass each
 * device on to all of them, and setSelectedItem pushes a selection only while no device of either
 * manager is online.
 */
package com.huawei.ohos.log.view.components;

import com.huawei.ohos.log.core.device.DeviceAbstractManager;
import com.huawei.ohos.log.core.device.IHarmonyDevice;
import com.huawei.ohos.log.core.device.IHarmonyDeviceListener;
import com.huawei.ohos.log.core.device.previewer.PreviewerManager;
import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.jetbrains.annotations.Nullable;

/**
 * 描述： 在多个窗口，多处使用设备下拉框的情况下，统一进行UI交互
 */
public class PreDeviceComboBoxMonitor implements IHarmonyDeviceListener {
    /**
     * Static map from project location hash to its monitor, shared by all projects;
     * removePreDeviceMonitor is the only code here that removes entries.
     */
    private static Map<String, PreDeviceComboBoxMonitor> comboBoxMonitorHashMap = new HashMap<>();

    /**
     * A list, so registering the same combo box twice makes it receive every event twice;
     * unregistering removes one occurrence.
     */
    private final List<AbstractDeviceComboBox> deviceComboBoxes = new ArrayList<>();

    /**
     * 构造函数，同时加入管理的监听器中来
     *
     * @param curProject 当前应用程序
     */
    public PreDeviceComboBoxMonitor(Project curProject) {
        PreviewerManager previewerManager = PreviewerManager.getPreviewerManager(curProject.getLocationHash());
        // The manager can be null; the monitor is still put in the map, but it then gets no device
        // callbacks from a manager.
        if (previewerManager != null) {
            previewerManager.addDeviceChangeListener(this);
        }
        comboBoxMonitorHashMap.put(curProject.getLocationHash(), this);
    }

    /**
     * 获取PreDeviceComboBoxMonitor
     *
     * @param project 当前应用程序
     * @return PreDeviceComboBoxMonitor 的对象
     */
    public static PreDeviceComboBoxMonitor getPreDeviceComboBoxMonitor(Project project) {
        String projectName = project.getLocationHash();
        for (Map.Entry<String, PreDeviceComboBoxMonitor> entry : comboBoxMonitorHashMap.entrySet()) {
            if (projectName.equals(entry.getKey())) {
                // A matching key returns the stored monitor; otherwise a new one is built, and its
                // constructor stores it so later calls find it.
                return comboBoxMonitorHashMap.get(projectName);
            }
        }
        return new PreDeviceComboBoxMonitor(project);
    }

    /**
     * 从map管理中移除该应用程序
     *
     * @param project 应用程序
     */
    public static void removePreDeviceMonitor(Project project) {
        String projectName = project.getLocationHash();
        // Removes only the map entry; the monitor stays registered with the previewer manager if
        // it was added there.
        comboBoxMonitorHashMap.entrySet().removeIf(next -> projectName.equals(next.getKey()));
    }

    /**
     * 注册设备下拉框
     *
     * @param deviceComboBox 设备下拉框
     */
    public void registerDeviceComboBox(AbstractDeviceComboBox deviceComboBox) {
        deviceComboBoxes.add(deviceComboBox);
    }

    /**
     * 解注册设备下拉框
     *
     * @param deviceComboBox 设备下拉框
     */
    public void unRegisterDeviceComboBox(AbstractDeviceComboBox deviceComboBox) {
        deviceComboBoxes.remove(deviceComboBox);
    }

    /**
     * 更新选中item
     *
     * @param harmonyDevice 设备
     */
    public void setSelectedItem(IHarmonyDevice harmonyDevice) {
        // A missing manager for either project type counts as an empty list, so the online checks
        // below simply find nothing.
        final List<IHarmonyDevice> ohosDeviceList = Optional.ofNullable(DeviceAbstractManager
            .getDeviceManagerByProjectType("openharmony")).map(manager -> manager.getDeviceList())
            .orElse(new ArrayList<>());
        final List<IHarmonyDevice> hosDeviceList = Optional.ofNullable(DeviceAbstractManager
            .getDeviceManagerByProjectType("harmony")).map(manager -> manager.getDeviceList())
            .orElse(new ArrayList<>());

        boolean isOhosDevicesOnline = ohosDeviceList.stream()
            .anyMatch(ohosDevice -> ohosDevice.getStatus().equals(IHarmonyDevice.Status.ONLINE));
        boolean isHosDevicesOnline = hosDeviceList.stream()
            .anyMatch(hosDevice -> hosDevice.getStatus().equals(IHarmonyDevice.Status.ONLINE));

        // Any ONLINE device in either list leaves every combo box untouched. For example, one
        // OFFLINE harmony device and no openharmony devices lets the selection through.
        if (isHosDevicesOnline || isOhosDevicesOnline) {
            return;
        }

        deviceComboBoxes.forEach(deviceComboBox -> {
            // 仅在当前选中项不是该设备时才更新
            if (deviceComboBox.getSelectedItem() != harmonyDevice) {
                // Reference comparison, so an equal but distinct device object is still set.
                deviceComboBox.setSelectedItem(harmonyDevice);
            }
        });
    }

    @Override
    public void deviceConnected(IHarmonyDevice harmonyDevice) {
        // 新连接的设备刷新到下拉框中去，也包括对应下拉框中的NO_DEVICE等设备更新
        deviceComboBoxes.forEach(deviceComboBox -> deviceComboBox.addDeviceItem(harmonyDevice));
    }

    @Override
    public void deviceDisconnected(IHarmonyDevice harmonyDevice) {
        // Both disconnect and change reset the device's entry; deviceChanged forwards only the new
        // device.
        deviceComboBoxes.forEach(deviceComboBox -> deviceComboBox.resetDeviceItem(harmonyDevice));
    }

    @Override
    public void deviceChanged(@Nullable IHarmonyDevice oldDevice, IHarmonyDevice newDevice) {
        deviceComboBoxes.forEach(deviceComboBox -> deviceComboBox.resetDeviceItem(newDevice));
    }
}
