/*
 * Keeps one hdc connector running in the background and polls it once a second, splitting the
 * online devices into a HarmonyOS list and an OpenHarmony list. A static initializer starts the
 * timer, subscribes to SDK toolchain install, change and uninstall events, and registers shutdown
 * cleanup. Those events tear down the connector and reset the shared static state through
 * restartHdc. The next timer tick then rebuilds the connector from the latest toolchains through
 * initOpenHarmonyHdc. The connector, the toolchains it was started from and a retry counter are
 * static state shared by the timer thread, the message bus callbacks and the post-sync check.
 */
package com.huawei.deveco.debugger.ohos.deployment;

import com.huawei.deveco.common.message.sdkmanager.Context;
import com.huawei.deveco.common.message.sdkmanager.hos.HosSdkChangeListener;
import com.huawei.deveco.common.message.sdkmanager.hos.HosToolchainsInstallListener;
import com.huawei.deveco.common.message.sdkmanager.hos.HosToolchainsUninstallListener;
import com.huawei.deveco.common.message.sdkmanager.ohos.OhSdkChangeListener;
import com.huawei.deveco.common.message.sdkmanager.ohos.OhSdkToolchainsInstallListener;
import com.huawei.deveco.common.message.sdkmanager.ohos.OhSdkToolchainsUninstallListener;
import com.huawei.deveco.debugger.ohos.CommonConstants;
import com.huawei.deveco.debugger.ohos.util.DebuggerUtil;
import com.huawei.deveco.debugger.ohos.util.HdcLibLogOutput;
import com.huawei.deveco.debugger.ohos.util.PathUtil;
import com.huawei.deveco.debugger.ohos.util.ResourceLoader;
import com.huawei.deveco.hdclib.ohos.devices.Devices;
import com.huawei.deveco.hdclib.ohos.hdc.HarmonyDebugConnector;
import com.huawei.deveco.hdclib.ohos.hdc.HdcConstants;
import com.huawei.deveco.hdclib.ohos.hdc.Hilog;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.sync.SyncRequest;
import com.huawei.deveco.projectmodel.ohos.sync.syncinterface.PostSync;
import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.intellij.execution.runners.ExecutionUtil;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.Disposer;
import com.intellij.util.messages.MessageBusConnection;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.Icon;

import org.apache.commons.compress.utils.Lists;
import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;

public class OpenHarmonyDevicesProvider implements PostSync {
    private static final Logger LOG = Logger.getInstance(OpenHarmonyDevicesProvider.class);
    /**
     * One timer thread for the whole class; it runs every scan and is cancelled when the
     * application is disposed.
     */
    private static final Timer TIMER = new Timer();
    private static final Icon PHYSICAL_ICON = ResourceLoader.PHYSICAL_DEVICE_PHONE;
    private static final Icon PHYSICAL_RUNNING_ICON = ExecutionUtil.getLiveIndicator(PHYSICAL_ICON);
    /**
     * Both lists are replaced wholesale, never mutated, by scans and resets, so a list returned by
     * a getter earlier is not changed by later scans.
     */
    private static List<DeviceItem> openHarmonyDeviceList = new ArrayList<>();
    private static List<DeviceItem> harmonyDeviceList = new ArrayList<>();
    /**
     * Counts connector start attempts since the last reset. Attempts happen while it is 0 through
     * 5, so at most six are made before initOpenHarmonyHdc stops trying.
     */
    private static int restartOhosHdcCount = 0;
    private static final int POLL_TIMEOUT = 5;
    private static final String SDK_API_VERSION = "apiVersion";
    private static HarmonyDebugConnector harmonyDebugConnector;
    /**
     * Toolchains the current connector was successfully initialized from; null when there is no
     * initialized connector or after a reset.
     */
    private static Component startSdkToolChains;

    static {
        // hdclib log
        Hilog.addLogger(new HdcLibLogOutput.IdeaLog());

        // The first scan runs after one second and then every second; each scan also retries
        // starting the connector if it is missing.
        TIMER.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                scanOpenHarmonyDevice();
            }
        }, 1000, 1000);
        hdcManager();

        // Cancelling the timer before terminating stops a later tick from recreating the connector
        // during shutdown.
        Disposer.register(ApplicationManager.getApplication(), new Disposable() {
            @Override
            public void dispose() {
                TIMER.cancel();
                terminateHdc();
                // Listing and killing processes runs external commands and reads their output, so
                // it is moved to a pooled thread instead of blocking dispose.
                ApplicationManager.getApplication().executeOnPooledThread(new Runnable() {
                    @Override
                    public void run() {
                        destroyHdcProcess();
                    }
                });
            }
        });
    }

    /**
     * listen hdc restart or stop Event
     */
    private static void hdcManager() {
        // All three groups of subscriptions share this one application-level connection.
        MessageBusConnection messageBusConnection = ApplicationManager.getApplication().getMessageBus().connect();
        addSdkToolchainsInstallListener(messageBusConnection);
        addSdkChangeListener(messageBusConnection);
        addSdkToolchainsUninstallListener(messageBusConnection);
    }

    private static void addSdkToolchainsInstallListener(MessageBusConnection messageBusConnection) {
        messageBusConnection.subscribe(OhSdkToolchainsInstallListener.TOPIC, new OhSdkToolchainsInstallListener() {
            @Override
            public void actionPerformed(Context context) {
                // The provider id passed here is compared with the provider id of the toolchains
                // that hdc was started from.
                handleSdkToolchainsInstall(context, "ohos");
            }
        });

        messageBusConnection.subscribe(HosToolchainsInstallListener.TOPIC, new HosToolchainsInstallListener() {
            @Override
            public void actionPerformed(Context context) {
                handleSdkToolchainsInstall(context, "hos");
            }
        });
    }

    private static void addSdkChangeListener(MessageBusConnection messageBusConnection) {
        messageBusConnection.subscribe(OhSdkChangeListener.TOPIC, new OhSdkChangeListener() {
            @Override
            public void actionPerformed(Context context) {
                handleSdkChangePath("ohos");
            }
        });
        messageBusConnection.subscribe(HosSdkChangeListener.TOPIC, new HosSdkChangeListener() {
            @Override
            public void actionPerformed(String path) {
                handleSdkChangePath("hos");
            }
        });
    }

    private static void addSdkToolchainsUninstallListener(MessageBusConnection messageBusConnection) {
        messageBusConnection.subscribe(OhSdkToolchainsUninstallListener.TOPIC, new OhSdkToolchainsUninstallListener() {
            @Override
            public void actionPerformed(Context context) {
                handleSdkToolchainsUninstall(context, "ohos");
            }

            @Override
            public void onFinish() {
                // A matching uninstall clears startSdkToolChains, so once it finishes the state is
                // reset and the next tick starts hdc from whatever toolchains remain.
                if (startSdkToolChains == null) {
                    restartHdc();
                }
            }
        });

        messageBusConnection.subscribe(HosToolchainsUninstallListener.TOPIC, new HosToolchainsUninstallListener() {
            @Override
            public void actionPerformed(Context context) {
                handleSdkToolchainsUninstall(context, "hos");
            }

            @Override
            public void onFinish() {
                if (startSdkToolChains == null) {
                    restartHdc();
                }
            }
        });
    }

    private static void handleSdkToolchainsInstall(Context context, String providerId) {
        // Events with a missing or blank apiVersion are ignored.
        Object apiVersion = context.getParams().get(SDK_API_VERSION);
        if (apiVersion == null || StringUtils.isEmpty(apiVersion.toString())) {
            return;
        }

        // if hdc not start, must restart hdc regardless of the path
        if (startSdkToolChains == null) {
            LOG.info("Toolchains installed. hdc will restart.");
            terminateHdc();
            restartHdc();
            return;
        }

        // Installs for the other provider do not affect the running hdc.
        if (!providerId.equals(startSdkToolChains.getProviderId())) {
            return;
        }
        try{
            // For example, with hdc started from API 9, installing API 9 or 10 restarts it, while
            // installing API 8 does nothing. A non-numeric version is logged and ignored.
            if (Integer.parseInt(apiVersion.toString()) >= startSdkToolChains.getApiVersion()) {
                LOG.info("Toolchains installed. hdc will restart.");
                terminateHdc();
                restartHdc();
            }
        }catch (NumberFormatException error){
            LOG.info(error.getMessage());
        }
    }

    private static void handleSdkChangePath(String providerId) {
        // With no connector started from toolchains there is nothing to restart; changes to the
        // other provider are ignored.
        if (startSdkToolChains != null && providerId.equals(startSdkToolChains.getProviderId())) {
            LOG.info("SDK changed. hdc will restart.");
            terminateHdc();
            restartHdc();
        }
    }

    private static void handleSdkToolchainsUninstall(Context context, String providerId) {
        if (startSdkToolChains == null || !providerId.equals(startSdkToolChains.getProviderId())) {
            return;
        }

        Object apiVersion = context.getParams().get(SDK_API_VERSION);
        if (apiVersion == null || StringUtils.isEmpty(apiVersion.toString())) {
            return;
        }
        try {
            // Only an exact version match counts. With hdc running from API 9, uninstalling 9
            // stops it, but uninstalling 8 does not.
            if (Integer.parseInt(apiVersion.toString()) == startSdkToolChains.getApiVersion()) {
                // Clearing this is what makes the uninstall listener's onFinish call restartHdc,
                // so the restart waits until the uninstall has completed.
                startSdkToolChains = null;
                terminateHdc();
            }
        } catch (NumberFormatException error) {
            LOG.info(error.getMessage());
        }
    }

    /**
     * terminate hdc connector
     */
    private static synchronized void terminateHdc() {
        // Terminating does not clear harmonyDebugConnector, so initOpenHarmonyHdc keeps returning
        // early until restartHdc nulls it.
        HarmonyDebugConnector hdcConnector = HarmonyDebugConnector.getHdcConnector();
        if (hdcConnector != null) {
            HarmonyDebugConnector.destroyConnect();
        }
    }

    /**
     * kill hdc processes
     */
    public static void destroyHdcProcess() {
        String osName = System.getProperty("os.name");
        BufferedReader bufferedReader = null;
        try {
            String [] cmd;
            if (osName.startsWith("Windows")) {
                cmd = new String[] {"tasklist"};
            } else {
                cmd = new String[] {"ps", "aux"};
            }
            // Every running process is listed, and each line is matched against the known hdc
            // executable names.
            Process process = Runtime.getRuntime().exec(cmd);
            bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                // The checks run in this order, and continue means each line triggers at most one
                // group of kills. A kill runs for every matching line, so the same command may run
                // several times.
                if (line.contains(HdcConstants.FN_HDC_STD)) {
                    DebuggerUtil.killTaskCommand("taskkill /f /im " + HdcConstants.FN_HDC_STD, "killall hdc_std");
                    continue;
                }

                if (line.contains(CommonConstants.FN_HDC_EXTERNAL)) {
                    DebuggerUtil.killTaskCommand("taskkill /f /im " + CommonConstants.FN_HDC_EXTERNAL, "killall HdcExternal");
                    continue;
                }

                // Lines that mention fork-server are treated as hdc too, and this branch also
                // issues the non-Windows hdc_std kill.
                if (line.contains(HdcConstants.FN_HDC) || line.contains("fork-server")) {
                    DebuggerUtil.killTaskCommand("taskkill /f /im " + HdcConstants.FN_HDC, "killall hdc");
                    DebuggerUtil.killTaskCommand("", "killall hdc_std");
                    continue;
                }
            }
        } catch (IOException e) {
            LOG.info(e.toString());
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    LOG.error("close stream failed.", e);
                }
            }
        }
    }

    private static synchronized void restartHdc() {
        // Nulling the connector and zeroing the counter lets the next timer tick build a new
        // connector. Emptying the lists hides stale devices until the next successful scan.
        harmonyDebugConnector = null;
        startSdkToolChains = null;
        restartOhosHdcCount = 0;
        openHarmonyDeviceList = Lists.newArrayList();
        harmonyDeviceList = Lists.newArrayList();
    }

    public static synchronized void initOpenHarmonyHdc() {
        // An existing connector is reused, even one whose initialization threw.
        if (harmonyDebugConnector != null) {
            return;
        }

        if (restartOhosHdcCount > POLL_TIMEOUT) {
            return;
        }

        restartOhosHdcCount++;

        Component latestSdkToolChains = PathUtil.getLatestSdkToolChains();
        File hdcFile = PathUtil.getHdcPathByComponent(latestSdkToolChains)
                .orElse(null);
        // Without an hdc binary, the counter is pushed past the limit so polling stops retrying
        // until restartHdc or checkStatus resets it.
        if (hdcFile == null) {
            restartOhosHdcCount = POLL_TIMEOUT + 1;
            return;
        }

        String hdcPath = null;
        try {
            hdcPath = hdcFile.getCanonicalPath();
        } catch (IOException e) {
            LOG.error(e.toString());
        }
        // A failed canonical path uses up one attempt and is retried on the next tick.
        if (hdcPath == null) {
            return;
        }

        LOG.info("start OpenHarmony hdc");
        // The connector is stored before it is initialized. If initIfNeeded throws, it stays set
        // while startSdkToolChains stays null, so no retry happens until a reset.
        harmonyDebugConnector = HarmonyDebugConnector
                .createConnect(hdcPath, true);
        if (harmonyDebugConnector == null) {
            return;
        }
        try {
            harmonyDebugConnector.initIfNeeded(true);
            // This is recorded only after a successful init; the event handlers compare against
            // it.
            startSdkToolChains = latestSdkToolChains;
        } catch (IllegalStateException illegalStateException) {
            LOG.warn(illegalStateException.getMessage());
        }
    }

    private static void scanOpenHarmonyDevice() {
        initOpenHarmonyHdc();
        // A local copy is used because this scan is not synchronized, and restartHdc can null the
        // field from another thread while it runs.
        HarmonyDebugConnector connector = harmonyDebugConnector;
        if (connector == null) {
            return;
        }

        final Devices[] devices = connector.getDevices();
        List<DeviceItem> newOpenHarmonyDeviceList = new ArrayList<>();
        List<DeviceItem> newHarmonyDeviceList = new ArrayList<>();
        for (Devices item : devices) {
            if (!item.isOnline()) {
                continue;
            }
            // Devices with a null or empty serial are all listed under the same fixed name.
            boolean hasSerial = item.getSerialNumber() != null && !item.getSerialNumber().equals("");
            String name = hasSerial ? item.getSerialNumber() : "HUAWEI OHOS";
            DeviceItem device = new OpenHarmonyDeviceItem(name, PHYSICAL_RUNNING_ICON, item);
            // Each online device goes into exactly one of the two lists, chosen by
            // isHarmonyDevice.
            if (item.isHarmonyDevice()) {
                newHarmonyDeviceList.add(device);
            } else {
                newOpenHarmonyDeviceList.add(device);
            }
        }

        // replace with new lists
        openHarmonyDeviceList = newOpenHarmonyDeviceList;
        harmonyDeviceList = newHarmonyDeviceList;
    }

    public static List<DeviceItem> getOpenHarmonyDeviceList() {
        return openHarmonyDeviceList;
    }

    public static List<DeviceItem> getHarmonyDeviceList() {
        return harmonyDeviceList;
    }

    @Override
    public void checkStatus(@NotNull ProjectModel projectModel, @NotNull SyncRequest syncRequest) {
        // When sync finds toolchains but no connector, for example after polling gave up because
        // no hdc was found, the counter is reset so the timer tries again.
        if (harmonyDebugConnector == null
                && PathUtil.getLatestSdkToolChains() != null) {
            restartOhosHdcCount = 0;
        }

        // Determine whether the installed Toolchains are newer than those of the running hdc
        if (harmonyDebugConnector == null || startSdkToolChains == null) {
            return;
        }
        Component latestSdkToolChains = PathUtil.getLatestSdkToolChains();
        // For example, with hdc started from API 9 and API 10 now installed, hdc restarts; when
        // the versions are equal, nothing happens.
        if (latestSdkToolChains != null
                && latestSdkToolChains.getApiVersion() > startSdkToolChains.getApiVersion()) {
            LOG.info("high SDK install. hdc will restart.");
            terminateHdc();
            restartHdc();
        }
    }
}
