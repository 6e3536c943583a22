/*
 * Keeps one shared map from group labels to device items, which device pickers read through
 * getData. A timer started at class load scans the devices on the hdc debug bridge every second
 * and replaces the "running" group. The "lite" group is filled once with two fixed simulator
 * entries. The bridge is started lazily with a limited number of tries. SDK and toolchain messages
 * shut it down and reset the static state so a later tick reconnects, and a post-sync check
 * restores the retry budget once an hdc path resolves. Application disposal stops the timer,
 * terminates the bridge and destroys the hdc process.
 */
package com.huawei.deveco.debugger.hos.deployment;

import com.android.ddmlib.AndroidDebugBridge;
import com.android.ddmlib.IDevice;
import com.android.tools.idea.adb.AdbService;
import com.android.tools.idea.run.AndroidDevice;
import com.android.tools.idea.run.ConnectedAndroidDevice;
import com.android.tools.idea.run.DeviceFutures;
import com.huawei.deveco.common.message.sdkmanager.Context;
import com.huawei.deveco.common.message.sdkmanager.hos.HosSdkChangeListener;
import com.huawei.deveco.common.message.sdkmanager.hos.HosToolchainsInstallListener;
import com.huawei.deveco.common.message.sdkmanager.hos.HosToolchainsUninstallListener;
import com.huawei.deveco.debugger.hos.HarmonyConstants;
import com.huawei.deveco.debugger.hos.HarmonyDebugMessageBundle;
import com.huawei.deveco.debugger.hos.utils.PathUtils;
import com.huawei.deveco.debugger.hos.utils.ProjectUtils;
import com.huawei.deveco.debugger.hos.utils.ResourceLoader;
import com.huawei.deveco.debugger.ohos.DebugMessageBundle;
import com.huawei.deveco.debugger.ohos.deployment.DeviceItem;
import com.huawei.deveco.debugger.ohos.deployment.OpenHarmonyDevicesProvider;
import com.huawei.deveco.debugger.ohos.util.DebuggerUtil;
import com.huawei.deveco.debugger.ohos.util.ProjectUtil;
import com.huawei.deveco.projectmodel.hos.model.impl.HosProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModelManager;
import com.huawei.deveco.projectmodel.ohos.model.TargetManager;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosTarget;
import com.huawei.deveco.projectmodel.ohos.sync.SyncRequest;
import com.huawei.deveco.projectmodel.ohos.sync.syncinterface.PostSync;
import com.intellij.execution.runners.ExecutionUtil;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationAction;
import com.intellij.notification.NotificationType;
import com.intellij.notification.Notifications;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataProvider;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.messages.MessageBusConnection;

import icons.StudioIcons;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import javax.swing.Icon;

import org.apache.commons.compress.utils.Lists;
import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class HarmonyDevicesProvider extends AnAction implements DataProvider, PostSync {
    /**
     * Harmony devices data id
     */
    public static final String DATA_ID_HARMONY_DEVICES_MAP = "harmonyDevicesMap";

    private static final Logger LOG = Logger.getInstance(HarmonyDevicesProvider.class);
    /**
     * One background thread shared by every instance; it runs scanRunningDevice and is cancelled
     * only when the application is disposed.
     */
    private static final Timer TIMER = new Timer();
    /**
     * Written by the timer thread and the message-bus listeners and read by UI callers through
     * getData, so a concurrent map is used and each group's list is replaced whole rather than
     * edited in place.
     */
    private static final Map<String, List<DeviceItem>> HARMONY_DEVICES_MAP = new ConcurrentHashMap<>();
    private static final Icon VIRTUAL_ICON = StudioIcons.DeviceExplorer.VIRTUAL_DEVICE_PHONE;
    private static final Icon PHYSICAL_ICON = StudioIcons.DeviceExplorer.PHYSICAL_DEVICE_PHONE;
    private static final Icon VIRTUAL_RUNNING_ICON = ExecutionUtil.getLiveIndicator(VIRTUAL_ICON);
    private static final Icon PHYSICAL_RUNNING_ICON = ExecutionUtil.getLiveIndicator(PHYSICAL_ICON);
    /**
     * Null means no bridge is connected yet or it was reset; initHarmonyDebugBridge only starts a
     * new one while this is null.
     */
    private static volatile AndroidDebugBridge androidDebugBridge;
    /**
     * Counts bridge start attempts since the last reset; values above 5 stop further attempts.
     */
    private static int restartHosHdcCount = 0;
    private static final int POLL_TIMEOUT = 5;
    private static final int STOP_IDE = 0;
    /**
     * Only ever set to true here, so the no-device notification appears at most once while the
     * class is loaded.
     */
    private static boolean isSupportDeviceConnectHelp = false;

    static {
        // Listeners are subscribed before the timer starts, so SDK changes during the first scan
        // already reset the bridge state.
        hdcManager();
        // The first scan runs after one second and then every second, on the timer thread rather
        // than the UI thread.
        TIMER.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                scanRunningDevice();
            }
        }, 1000, 1000);
        // The simulator group never changes after this, unlike the running group, which each tick
        // rebuilds.
        getStaticDevices();
        // Parented to the application, so this cleanup runs once when the IDE shuts down.
        Disposer.register(ApplicationManager.getApplication(), new Disposable() {

            @Override
            public void dispose() {
                TIMER.cancel();
                shutdownAndroidDebugBridge();
                // Destroying the hdc process is handed to a pooled thread, so disposal does not
                // wait for it.
                ApplicationManager.getApplication().executeOnPooledThread(new Runnable() {
                    @Override
                    public void run() {
                        OpenHarmonyDevicesProvider.destroyHdcProcess();
                    }
                });
            }
        });
    }

    /**
     * An SDK change or toolchain install drops the bridge and resets at once. On uninstall the
     * reset waits for onFinish, so the field keeps the old reference and no new bridge is started
     * while the uninstall runs.
     */
    private static void hdcManager() {
        MessageBusConnection messageBusConnection = ApplicationManager.getApplication().getMessageBus().connect();
        messageBusConnection.subscribe(
            HosSdkChangeListener.TOPIC, (HosSdkChangeListener) ctx -> {
                shutdownAndroidDebugBridge();
                resetStatus();
            });
        messageBusConnection.subscribe(
            HosToolchainsInstallListener.TOPIC, (HosToolchainsInstallListener) ctx -> {
                shutdownAndroidDebugBridge();
                resetStatus();
            });
        messageBusConnection.subscribe(
            HosToolchainsUninstallListener.TOPIC, new HosToolchainsUninstallListener() {
                @Override
                public void actionPerformed(Context context) {
                    shutdownAndroidDebugBridge();
                }

                @Override
                public void onFinish() {
                    resetStatus();
                }
            });
    }

    /**
     * Clearing the field and zeroing the counter let the next timer tick start a fresh bridge with
     * the full retry budget. The empty running list hides stale devices until that scan fills it
     * again.
     */
    private static void resetStatus() {
        androidDebugBridge = null;
        restartHosHdcCount = 0;
        HARMONY_DEVICES_MAP.put(DebugMessageBundle.message("DEBUG_SUPPORT_SELECT_RUNNING"), Lists.newArrayList());
    }

    /**
     * Acts on the library's bridge only and leaves the androidDebugBridge field as it is; callers
     * pair it with resetStatus.
     */
    private static void shutdownAndroidDebugBridge() {
        AndroidDebugBridge.disconnectBridge();
        AndroidDebugBridge.terminate();
        LOG.info("HDC connection successfully terminated");
    }

    /**
     * init hdc
     */
    public static void initHarmonyDebugBridge() {
        if (androidDebugBridge != null) {
            return;
        }
        // Because the counter is checked before it is incremented, counts 0 through 5 each allow
        // one try, giving six tries in all before scans stop trying.
        if (restartHosHdcCount > 5) {
            return;
        }
        restartHosHdcCount++;
        File hdc = PathUtils.getHdcPath().orElse(null);
        if (hdc == null) {
            // With no hdc executable, the counter jumps past the limit so later ticks return at
            // once until resetStatus or checkStatus zeroes it.
            restartHosHdcCount = 6;
            return;
        }
        LOG.info("start harmony hdc");
        // Reuses the Android ADB service to start a bridge on the hdc executable. get() blocks the
        // timer thread until the bridge is ready or fails.
        Future<AndroidDebugBridge> future = AdbService.getInstance().getDebugBridge(hdc);
        try {
            androidDebugBridge = future.get();
        } catch (InterruptedException | ExecutionException err) {
            // On failure the field stays null and the next tick tries again while the counter
            // allows.
            LOG.warn(err.getMessage());
        }
    }

    private static boolean hosProjectExist() {
        @NotNull Project[] openProjects = ProjectManager.getInstance().getOpenProjects();
        for (Project project : openProjects) {
            if (ProjectUtils.isStandardProject(project)) {
                continue;
            }
            if (isHosProject(project)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isHosProject(Project project) {
        ProjectModel projectModel = ProjectModelManager.getInstance().getTargetProjectModel(project);
        if (projectModel instanceof HosProjectModel) {
            return true;
        }
        ModuleModel moduleModel = ProjectUtil.getEntryModule(project);
        if (moduleModel == null) {
            return false;
        }
        OhosTarget target = TargetManager.getInstance().getCurrentTarget(moduleModel);
        if (target == null) {
            return false;
        }
        if (!(moduleModel instanceof OhosModuleModel)) {
            return false;
        }
        OhosModuleModel ohosModuleModel = (OhosModuleModel) moduleModel;
        return DebuggerUtil.isHarmonyRunTime(ohosModuleModel);
    }

    private static void scanRunningDevice() {
        initHarmonyDebugBridge();
        // Scanning is skipped entirely until a bridge exists, leaving the running group as it was.
        if (androidDebugBridge == null) {
            return;
        }
        List<DeviceItem> runningDevices = new ArrayList<>();
        IDevice[] devices = androidDebugBridge.getDevices();
        // The help is only offered when no devices are visible and the process check finds a
        // matching process.
        if (devices.length == 0 && adbProcessExist() && !isSupportDeviceConnectHelp) {
            supportNoDeviceHelp();
            isSupportDeviceConnectHelp = true;
        }
        Map<String, Integer> nameCountMap = new HashMap<>();
        for (IDevice device : devices) {
            // Offline devices and emulators whose AVD name cannot be read are left out of the
            // list.
            if (device.isOffline() || (device.isEmulator() && device.getAvdName() == null)) {
                continue;
            }
            AndroidDevice androidDevice = new ConnectedAndroidDevice(device, null);
            Icon icon = androidDevice.isVirtual() ? VIRTUAL_RUNNING_ICON : PHYSICAL_RUNNING_ICON;
            String text = androidDevice.getName();
            // Devices with an empty name are neither listed nor counted toward duplicate names.
            if (!StringUtils.isEmpty(text)) {
                List<AndroidDevice> deviceList = new ArrayList<>();
                deviceList.add(androidDevice);
                DeviceFutures deviceFutures = new DeviceFutures(deviceList);
                HarmonyDeviceWrapper harmonyDeviceWrapper = new HarmonyDeviceWrapper(deviceFutures);
                runningDevices.add(
                    new HarmonyDeviceItem(text, device.getSerialNumber(), icon, harmonyDeviceWrapper));
                // Counts display names so that devices sharing a name can be told apart in the
                // second pass.
                int count = nameCountMap.getOrDefault(text, 0) + 1;
                nameCountMap.put(text, count);
            }
        }
        for (DeviceItem deviceItem : runningDevices) {
            if (!(deviceItem instanceof HarmonyDeviceItem)) {
                continue;
            }
            String text = deviceItem.getText();
            // For example, two devices both named "Phone" with serials A and B become "Phone [A]"
            // and "Phone [B]", while a single "Phone" keeps its plain name.
            if (nameCountMap.getOrDefault(text, 0) > 1) {
                HarmonyDeviceItem item = (HarmonyDeviceItem) deviceItem;
                deviceItem.setText(text + " [" + item.getSerialNumber() + "]");
            }
        }
        // Sorting after the renaming orders duplicates by serial within their shared name.
        runningDevices.sort(Comparator.comparing(DeviceItem::getText));
        // The whole list is replaced in one put, so readers see either the previous scan or this
        // one.
        HARMONY_DEVICES_MAP.put(DebugMessageBundle.message("DEBUG_SUPPORT_SELECT_RUNNING"), runningDevices);
    }

    /**
     * Warns that no device is visible and offers an action that passes a taskkill command and a
     * killall command for the process named by FN_ADB. The notification expires only if that call
     * throws no IOException.
     */
    private static void supportNoDeviceHelp() {
        Notification notification = new Notification(DebugMessageBundle.message("DEBUG_SUPPORT_SELECT_NO_DEVICE"),
            DebugMessageBundle.message("DEBUG_SUPPORT_SELECT_NO_DEVICE"),
            HarmonyDebugMessageBundle.message("NO_DEVICE_HELP_GUIDE"),
            NotificationType.WARNING
        );
        notification.addAction(
            new NotificationAction(HarmonyDebugMessageBundle.message("FORCE_CONNECT")) {
                @Override
                public void actionPerformed(
                    @NotNull AnActionEvent anActionEvent, Notification expiringNotification) {
                    try {
                        DebuggerUtil.killTaskCommand(
                            "taskkill /f /im " + HarmonyConstants.FN_ADB,
                            "killall " + HarmonyConstants.FN_ADB);
                        expiringNotification.expire();
                    } catch (IOException exception) {
                        LOG.info(exception.toString());
                    }
                }
            });
        Notifications.Bus.notify(notification, null);
    }

    /**
     * Lists processes through the shell and filters them by the FN_ADB name. Returns false when
     * nothing matches or the command cannot be run.
     */
    private static boolean adbProcessExist() {
        BufferedReader reader = null;
        Process proc = null;
        boolean isWindows = SystemInfo.isWindows;
        try {
            String[] taskListCmd;
            if (isWindows) {
                taskListCmd = new String[] {"cmd", "/c", "tasklist | findstr " + HarmonyConstants.FN_ADB};
            } else {
                taskListCmd = new String[] {"/bin/sh", "-c", "ps aux | grep " + HarmonyConstants.FN_ADB};
            }
            proc = Runtime.getRuntime().exec(taskListCmd);
            reader = new BufferedReader(
                new InputStreamReader(proc.getInputStream(), StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                // On Windows, findstr prints only matching lines, so any line counts. Elsewhere
                // the ps output also holds the grep command's own line, which contains the name,
                // so a line must also contain "fork-server".
                if (isWindows || line.contains("fork-server")) {
                    return true;
                }
            }
            return false;
        } catch (IOException exception) {
            LOG.info(exception.toString());
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException exception) {
                    LOG.error("close stream failed.", exception);
                }
            }
            // The process's error stream is closed and the process destroyed on every path,
            // including the early return true.
            if (proc != null) {
                try {
                    proc.getErrorStream().close();
                } catch (IOException exception) {
                    LOG.info(exception.toString());
                }
                proc.destroy();
            }
        }
        return false;
    }

    /**
     * Builds the fixed simulator group. Each item's serial and simulator type are both set to the
     * type string.
     */
    private static void getStaticDevices() {
        List<DeviceItem> liteDevices = new ArrayList<>();
        LiteDevice liteWearable = new LiteDevice("Huawei Lite Wearable Simulator", "liteWearable");
        HarmonyDeviceItem liteDeviceItem = new HarmonyDeviceItem(liteWearable.getDeviceName(),
            "liteWearable", ResourceLoader.LITE_WEARABLE_FILE, new HarmonyDeviceWrapper(liteWearable));
        liteDeviceItem.setSimulatorDeviceType("liteWearable");
        liteDevices.add(liteDeviceItem);
        LiteDevice smartVision = new LiteDevice("Huawei Smart Vision Simulator","smartVision");
        HarmonyDeviceItem smartVisionDeviceItem = new HarmonyDeviceItem(smartVision.getDeviceName(),
            "smartVision", ResourceLoader.SMART_VISION_FILE, new HarmonyDeviceWrapper(smartVision));
        smartVisionDeviceItem.setSimulatorDeviceType("smartVision");
        liteDevices.add(smartVisionDeviceItem);
        HARMONY_DEVICES_MAP.put(DebugMessageBundle.message("DEBUG_SUPPORT_SELECT_LITE"), liteDevices);
    }

    /**
     * Invoking this action does nothing.
     */
    @Override
    public void actionPerformed(@NotNull AnActionEvent event) {
    }

    @Nullable
    @Override
    public Object getData(@NotNull @NonNls String dataId) {
        // Returns the live static map itself, so callers see later scans without asking again.
        if (StringUtil.equals(dataId, DATA_ID_HARMONY_DEVICES_MAP)) {
            return HARMONY_DEVICES_MAP;
        }
        return null;
    }

    /**
     * Runs after a project sync. If no bridge exists but an hdc path now resolves, zeroing the
     * counter lets the timer try again after an earlier missing-hdc lockout.
     */
    @Override
    public void checkStatus(@NotNull ProjectModel projectModel, @NotNull SyncRequest syncRequest) {
        if (androidDebugBridge != null) {
            return;
        }
        if (PathUtils.getHdcPath().orElse(null) != null) {
            restartHosHdcCount = 0;
        }
    }
}
