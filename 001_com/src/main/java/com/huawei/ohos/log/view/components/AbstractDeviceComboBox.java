/*
 * Keeps a combo box of devices split into sections: an OpenHarmony header, a HarmonyOS header and,
 * except in the fault-log box, a previewer header, each followed by its devices or a placeholder
 * entry. Headers and placeholders are HarmonyDeviceSign objects, and type checks throughout tell
 * them apart from real devices. A full rebuild reads the device managers. Single connect,
 * disconnect and change events from the monitor insert or swap one entry in place. The rebuild and
 * the single-entry swap run on the UI thread under a lock on the box. The static auto-select flag,
 * set by the toggle action, decides whether an offline selection is moved to an online device.
 */
package com.huawei.ohos.log.view.components;

import com.huawei.ohos.log.core.device.AbstractHarmonyDevice;
import com.huawei.ohos.log.core.device.DeviceAbstractManager;
import com.huawei.ohos.log.core.device.DeviceProcess;
import com.huawei.ohos.log.core.device.IHarmonyDevice;
import com.huawei.ohos.log.core.device.previewer.PreviewerManager;
import com.huawei.ohos.log.core.receiver.IProcessOutputReceiver;
import com.huawei.ohos.log.core.utils.LogPrinter;
import com.huawei.ohos.log.core.utils.ThreadUtil;
import com.huawei.ohos.log.faultlog.core.entities.FaultLogEntry;
import com.huawei.ohos.log.faultlog.view.components.FaultLogDeviceComboBox;
import com.huawei.ohos.log.hilog.view.combobox.HarmonyDeviceComboBox;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ComboBox;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

/**
 * comboBox used to display connected devices
 */
public abstract class AbstractDeviceComboBox extends ComboBox<IHarmonyDevice> implements Disposable {
    private static final LogPrinter LOGGER = LogPrinter.createLogger(AbstractDeviceComboBox.class);
    public static final String OHOS_DEVICE = "OpenHarmony Devices";
    public static final String HOS_DEVICE = "HarmonyOS Devices";
    public static final String PREVIEWER_DEVICE = "Previewers";
    public static final String DEVICE_NOT_FOUND = "No Devices";
    public static final String PREVIEWER_NOT_FOUND = "No Previewer";
    /**
     * Shared sentinel entries: the three headers and the two placeholders. Each is a sign object
     * whose serial number is its label, so getDeviceIndex can find a header by that text. They are
     * static, so the same objects sit in every box, and NO_DEVICE can appear twice in one box.
     */
    public static final IHarmonyDevice OHOS = new HarmonyDeviceSign(OHOS_DEVICE);
    public static final IHarmonyDevice HOS = new HarmonyDeviceSign(HOS_DEVICE);
    public static final IHarmonyDevice PREVIEWER = new HarmonyDeviceSign(PREVIEWER_DEVICE);
    public static final IHarmonyDevice NO_DEVICE = new HarmonyDeviceSign(DEVICE_NOT_FOUND);
    public static final IHarmonyDevice NO_PREVIEWER = new HarmonyDeviceSign(PREVIEWER_NOT_FOUND);
    /**
     * Shared by every box. When true, an offline selection is moved to an online device as entries
     * change. It is written only through setState.
     */
    private static boolean autoSelectedState;

    /**
     * init combobox
     */
    public void initComboBox() {
        // After the title layout the list holds only sign entries, which firstOnlineDevice skips,
        // so the first selection here is NO_DEVICE. Real devices arrive later through
        // updateDeviceItems or the add path.
        initDeviceTitle();
        setRenderer(new DeviceComboRender());
        IHarmonyDevice onlineDevice = firstOnlineDevice();
        setSelectedItem(onlineDevice);
    }

    /**
     * init title of the combobox
     */
    private void initDeviceTitle() {
        // Each header is followed by a placeholder, and the fault-log box gets no previewer
        // section. Later inserts rely on the OpenHarmony header sitting at index 0.
        removeAllItems();
        addItem(OHOS);
        addItem(NO_DEVICE);
        addItem(HOS);
        addItem(NO_DEVICE);
        if (!(this instanceof FaultLogDeviceComboBox)) {
            addItem(PREVIEWER);
            addItem(NO_PREVIEWER);
        }
    }

    public void updateDeviceItems() {
        // Rebuilds the whole list on the UI thread. Locking on the box keeps the rebuild from
        // interleaving with replaceOrAddDevice, which takes the same lock.
        ThreadUtil.runInUIThread(() -> {
            synchronized (this) {
                // Kept before removeAllItems so the same device, matched by serial number, can be
                // selected again after the rebuild.
                Object previous = getSelectedItem();
                removeAllItems();
                // A missing manager yields an empty list, which becomes a NO_DEVICE placeholder
                // rather than an error.
                List<IHarmonyDevice> ohosDeviceList =
                        Optional.ofNullable(DeviceAbstractManager.getDeviceManagerByProjectType("openharmony"))
                        .map(manager -> manager.getDeviceList()).orElse(new ArrayList<>());
                List<IHarmonyDevice> hosDeviceList =
                        Optional.ofNullable(DeviceAbstractManager.getDeviceManagerByProjectType("harmony"))
                        .map(manager -> manager.getDeviceList()).orElse(new ArrayList<>());
                // Prototype devices reported by the OpenHarmony manager are shown in the HarmonyOS
                // section instead.
                transferPrototypeDevices(ohosDeviceList, hosDeviceList);
                addItem(OHOS);
                addDeviceItemList(ohosDeviceList);
                addItem(HOS);
                addDeviceItemList(hosDeviceList);
                List<IHarmonyDevice> previewerList = new ArrayList<>();
                // Only the HiLog box reads previewers, looked up by the project's location hash.
                // Other boxes still show the previewer section, with its placeholder.
                if (this instanceof HarmonyDeviceComboBox) {
                    PreviewerManager previewerManager =
                            PreviewerManager.getPreviewerManager(((HarmonyDeviceComboBox) this)
                                    .getPage().getProject().getLocationHash());
                    if (previewerManager != null) {
                        previewerList.addAll(previewerManager.getDeviceList());
                    }
                }
                if (!(this instanceof FaultLogDeviceComboBox)) {
                    addItem(PREVIEWER);
                    addPreItemList(previewerList);
                }
                IHarmonyDevice onlineDevice = firstOnlineDevice();
                // Only a real device from before can be restored; a sign or null gives -1.
                // Example: if the previous device with serial X is now at index 3, index 3 is
                // selected. If X is gone and the selection is a sign, the first online device is
                // picked instead.
                int previousIndex = previous instanceof IHarmonyDevice && !(previous instanceof HarmonyDeviceSign)
                        ? getDeviceIndex((IHarmonyDevice) previous) : -1;
                if (previousIndex != -1) {
                    setSelectedItem(getItemAt(previousIndex));
                } else if (getSelectedItem() instanceof HarmonyDeviceSign) {
                    setSelectedItem(onlineDevice);
                }
            }
        });
    }

    /**
     * Moves each prototype device from the OpenHarmony list to the end of the HarmonyOS list. It
     * uses the iterator's remove so the loop stays valid while the list shrinks.
     */
    private void transferPrototypeDevices(List<IHarmonyDevice> ohosDeviceList, List<IHarmonyDevice> hosDeviceList) {
        Iterator<IHarmonyDevice> iterator = ohosDeviceList.iterator();
        while (iterator.hasNext()) {
            IHarmonyDevice ohosDevice = iterator.next();
            if (ohosDevice.isPrototypeDevice()) {
                hosDeviceList.add(ohosDevice);
                iterator.remove();
            }
        }
    }

    @NotNull
    protected IHarmonyDevice firstOnlineDevice() {
        IHarmonyDevice offline = null;
        for (int index = 0; index < getItemCount(); index++) {
            if (!(getItemAt(index) instanceof HarmonyDeviceSign)) {
                if (getItemAt(index).getStatus() == IHarmonyDevice.Status.ONLINE) {
                    return getItemAt(index);
                } else if (getItemAt(index).getStatus() == IHarmonyDevice.Status.OFFLINE && offline == null) {
                    offline = getItemAt(index);
                }
            }
        }
        return offline == null ? NO_DEVICE : offline;
    }

    /**
     * add the connected device
     *
     * @param device the connected device
     */
    public final void addDeviceItem(IHarmonyDevice device) {
        if (device == null) {
            LOGGER.warn("add deviceItem fail, the param is null");
            return;
        }
        // Fault-log boxes have no previewer section, so previewer devices are dropped. Other
        // devices with a usable serial number are queued for replaceOrAddDevice on the UI thread.
        if (this instanceof FaultLogDeviceComboBox && device.getDeviceType().equals(IHarmonyDevice.Type.PREVIEWER)) {
            return;
        }
        if (checkSerialNumber(device.getSerialNumber())) {
            replaceOrAddDeviceItem(device);
        }
    }

    /**
     * Matches by serial number, not identity, and returns the first hit or -1. Signs use their
     * label as serial number, so this also finds header positions.
     */
    private int getDeviceIndex(@NotNull IHarmonyDevice device) {
        for (int index = 0; index < getItemCount(); index++) {
            if (getItemAt(index).getSerialNumber().equals(device.getSerialNumber())) {
                return index;
            }
        }
        return -1;
    }

    /**
     * delete the disconnected device
     *
     * @param device the disconnected device
     */
    public final void resetDeviceItem(IHarmonyDevice device) {
        if (device == null) {
            LOGGER.warn("reset deviceItem fail, the param is null");
            return;
        }
        // A previewer is removed outright. If the header is then the last item, getItemAt returns
        // null past it, so the placeholder is restored. The selection then moves to an online
        // replacement, or to NO_DEVICE when the replacement is the device itself.
        if (device.getDeviceType().equals(IHarmonyDevice.Type.PREVIEWER)) {
            int index = getDeviceIndex(PREVIEWER);
            removeItem(device);
            if (getItemAt(index + 1) == null) {
                addItem(NO_PREVIEWER);
                IHarmonyDevice deviceToReplace = getDeviceToReplace(device);
                setSelectedItem(deviceToReplace == device ? NO_DEVICE : deviceToReplace);
            }
            return;
        }
        // Other devices stay listed: a disconnected or changed device is swapped in with its new
        // status, as on connect.
        if (checkSerialNumber(device.getSerialNumber())) {
            replaceOrAddDeviceItem(device);
        }
    }

    private void replaceOrAddDeviceItem(IHarmonyDevice device) {
        ThreadUtil.runInUIThread(() -> {
            synchronized (this) {
                replaceOrAddDevice(device);
            }
        });
    }

    /**
     * If the device is already listed, the new object is inserted at its index, pushing the old
     * entry to index + 1, and the old entry is removed at the end. Otherwise the device goes in
     * right after its section header.
     */
    private void replaceOrAddDevice(IHarmonyDevice device) {
        int index = getDeviceIndex(device);
        if (index != -1) {
            // Read before the insert, so it still tells whether the old entry for this device was
            // the selection.
            int selectedIndex = getSelectedIndex();
            insertItemAt(device, index);
            if (getSelectedItem() instanceof HarmonyDeviceSign) {
                setSelectedItem(device);
            }
            // The replacement is selected before the old entry is removed, so removing the
            // selected entry does not let the model move the selection elsewhere. With auto-select
            // off, or with the device online, this simply selects the new object.
            if (selectedIndex == index) {
                setSelectedItem(getDeviceToReplace(device));
                removeItemAt(index + 1);
            } else {
                Object item = getSelectedItem();
                if (!(item instanceof IHarmonyDevice)) {
                    removeItemAt(index + 1);
                    return;
                }
                IHarmonyDevice selectedDevice = (IHarmonyDevice) item;
                // Example: auto-select is on, the selection is offline device A, and B's entry is
                // refreshed. getDeviceToReplace(B) returns B if B is online, else an online device
                // other than B, else B.
                if (autoSelectedState && selectedDevice.getStatus().equals(IHarmonyDevice.Status.OFFLINE)) {
                    setSelectedItem(getDeviceToReplace(device));
                }
                removeItemAt(index + 1);
            }
        } else {
            // Index 0 is the OpenHarmony header. HarmonyOS, mixed and prototype devices go under
            // the HarmonyOS header and previewers under the previewer header. Each device is
            // inserted directly below its header, so the newest devices sit at the top of their
            // section.
            int deviceIndex = 0;
            if (device.getCategory().equals(IHarmonyDevice.Category.HOS)
                    || device.getCategory().equals(IHarmonyDevice.Category.HOS_OHOS)
                    || device.isPrototypeDevice()) {
                deviceIndex = getDeviceIndex(HOS);
            }
            if (device.getCategory().equals(IHarmonyDevice.Category.PREVIEWER)) {
                deviceIndex = getDeviceIndex(PREVIEWER);
            }
            // Drops the section's placeholder first, if present, so a real device never shares a
            // section with it.
            removeItem(deviceIndex);
            insertItemAt(device, deviceIndex + 1);
            Object item = getSelectedItem();
            // A sign as the selection means nothing real was chosen, so the new device takes the
            // selection.
            if (item instanceof HarmonyDeviceSign) {
                setSelectedItem(device);
                return;
            }
            if (item instanceof IHarmonyDevice) {
                IHarmonyDevice selectedDevice = (IHarmonyDevice) item;
                // With auto-select on, a new device replaces an offline selection whatever the new
                // device's own status.
                if (autoSelectedState && selectedDevice.getStatus().equals(IHarmonyDevice.Status.OFFLINE)) {
                    setSelectedItem(device);
                }
            }
        }
    }

    /**
     * Removes the entry just below the given header only when it is NO_DEVICE or NO_PREVIEWER; a
     * real device there is kept.
     */
    private void removeItem(int deviceIndex) {
        if (getItemAt(deviceIndex + 1).equals(NO_DEVICE) || getItemAt(deviceIndex + 1).equals(NO_PREVIEWER)) {
            removeItemAt(deviceIndex + 1);
        }
    }

    /**
     * Returns the device itself unless auto-select is on and the device is not online. Otherwise
     * it scans in list order, skipping signs and the device's own serial number. It collects the
     * first online OpenHarmony device and the first online device of any other category, stopping
     * once both are found.
     */
    private IHarmonyDevice getDeviceToReplace(IHarmonyDevice device) {
        if (!autoSelectedState || device.getStatus().equals(IHarmonyDevice.Status.ONLINE)) {
            return device;
        }
        IHarmonyDevice ohosOnlineDevice = null;
        IHarmonyDevice hosOnlineDevice = null;
        for (int index = 0; index < getItemCount(); index++) {
            IHarmonyDevice item = getItemAt(index);
            if (item instanceof HarmonyDeviceSign || device.getSerialNumber().equals(item.getSerialNumber())) {
                continue;
            }
            if (ohosOnlineDevice != null && hosOnlineDevice != null) {
                break;
            } else {
                if (item.getStatus().equals(IHarmonyDevice.Status.ONLINE)) {
                    if (item.getCategory().equals(IHarmonyDevice.Category.OHOS)) {
                        if (ohosOnlineDevice == null) {
                            ohosOnlineDevice = item;
                        }
                    } else {
                        if (hosOnlineDevice == null) {
                            hosOnlineDevice = item;
                        }
                    }
                }
            }
        }
        return findOptimumDevice(device, ohosOnlineDevice, hosOnlineDevice);
    }

    /**
     * Prefers an online device of the same family. An OpenHarmony device falls back first to an
     * online OpenHarmony device, then to any other online device; other categories check in the
     * reverse order. With neither found the device itself is returned. Example: for an offline
     * HarmonyOS device with only online OpenHarmony device C listed, the result is C.
     */
    private IHarmonyDevice findOptimumDevice(IHarmonyDevice device, IHarmonyDevice ohosOnlineDevice,
        IHarmonyDevice hosOnlineDevice) {
        if (device.getCategory().equals(IHarmonyDevice.Category.OHOS)) {
            return ohosOnlineDevice != null ? ohosOnlineDevice
                    : (hosOnlineDevice != null ? hosOnlineDevice : device);
        } else {
            return hosOnlineDevice != null ? hosOnlineDevice
                    : ohosOnlineDevice != null ? ohosOnlineDevice : device;
        }
    }

    /**
     * Sets the flag for every box at once. The auto-select toggle calls this from its constructor
     * and on each toggle.
     */
    public static void setState(boolean state) {
        autoSelectedState = state;
    }

    @Override
    public void dispose() {
        // Removes this box from the monitor's list, so device events stop reaching it.
        DeviceComboBoxMonitor.INSTANCE.unRegisterDeviceComboBox(this);
    }

    /**
     * Appends in list order, skipping null entries and entries with an unusable serial number.
     */
    private void addItemList(List<IHarmonyDevice> list) {
        for (IHarmonyDevice device : list) {
            if (device == null) {
                LOGGER.warn("add deviceItem fail, the param is null");
                continue;
            }
            if (checkSerialNumber(device.getSerialNumber())) {
                addItem(device);
            }
        }
    }

    private void addPreItemList(List<IHarmonyDevice> list) {
        // An empty previewer list also sets the selection to NO_DEVICE. This lets
        // updateDeviceItems replace it with the first online device when the old selection cannot
        // be restored.
        if (list.isEmpty()) {
            addItem(NO_PREVIEWER);
            setSelectedItem(NO_DEVICE);
        } else {
            addItemList(list);
        }
    }

    private void addDeviceItemList(List<IHarmonyDevice> list) {
        // A section without devices shows NO_DEVICE, so it never appears empty.
        if (list.isEmpty()) {
            addItem(NO_DEVICE);
        } else {
            addItemList(list);
        }
    }

    /**
     * Rejects null, blank and the literal text null after trimming. For example, " null " and "  "
     * both fail and are logged, and that device is not listed.
     */
    private boolean checkSerialNumber(String serialNumber) {
        if (serialNumber == null) {
            LOGGER.warn("SerialNumber is null");
            return false;
        } else if ("null".equals(serialNumber.trim())) {
            LOGGER.warn("Null serialNumber: {}", serialNumber);
            return false;
        } else if ("".equals(serialNumber.trim())) {
            LOGGER.warn("empty serialNumber");
            return false;
        }
        return true;
    }

    /**
     * Non-device entry used for headers and placeholders. Its label serves as both serial number
     * and display text, it has no category or type, and its device operations do nothing or return
     * empty results.
     */
    private static class HarmonyDeviceSign extends AbstractHarmonyDevice {
        private static final LogPrinter LOGGER = LogPrinter.createLogger(HarmonyDeviceSign.class);
        String sign;

        public HarmonyDeviceSign() {
            sign = "";
        }

        /**
         * @param sign Character sequence.
         */
        public HarmonyDeviceSign(String sign) {
            super();
            this.sign = sign;
        }

        @Override
        public String getSerialNumber() {
            return sign;
        }

        @Override
        public String toString() {
            return sign;
        }

        @Override
        public Category getCategory() {
            return null;
        }

        @Override
        public Type getDeviceType() {
            return null;
        }

        @Override
        public List<DeviceProcess> getProcessList() {
            return new ArrayList<>();
        }

        @Override
        public List<DeviceProcess> getHalfContainerProcessList() {
            return new ArrayList<>();
        }

        @Override
        public boolean isHalfContainer() {
            return false;
        }

        @Override
        public boolean isPrototypeDevice() {
            return false;
        }

        @Override
        public void startReceiveHiLog(IProcessOutputReceiver receiver,
                                      int timeout,
                                      TimeUnit unit,
                                      Project project) {
            LOGGER.info("startReceiveHiLog");
        }

        @Override
        public void stopReceiveHiLog(IProcessOutputReceiver receiver) {
            LOGGER.info("stopReceiveHiLog");
        }

        @Override
        public List<String> getFaultLogEntryList() {
            LOGGER.info("getFaultLogEntryList");
            return null;
        }

        @Override
        public String getFaultLogEntryContent(FaultLogEntry faultLogEntry) {
            return "";
        }

        @Override
        public String executeShellCommand(String command, int timeout, TimeUnit unit) {
            return "";
        }

        @Override
        public void screenCapture(Project project) {
        }
    }
}
