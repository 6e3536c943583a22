/*
 * Drives a local emulator from the IDE. It finds the emulator tools among the installed SDK
 * components and builds command lines to start, stop, edit, clone, export logs and exit. It also
 * manages each virtual device's files under a deployed directory: a <name>.ini pointer file plus a
 * <name> folder holding config.ini, config.bak and userdata.img. refreshLocalSdks must run first,
 * because every tool lookup reads the cached component map and yields an empty path or false while
 * that map is null. The deployed directory is resolved once and cached in a field that
 * setLocalEmulatorDeployedPath overwrites and exitEmulatorTool clears. Process watching, bounded
 * command reads and trace reporting share one small executor, and list keeps lists.json in step
 * with the .ini files on disk.
 */
package com.huawei.tools.idea.hvdmanager.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.google.common.base.Charsets;
import com.huawei.deveco.common.trace.HarmonyCustomTopic;
import com.huawei.deveco.common.trace.TraceDataBean;
import com.huawei.deveco.common.trace.TraceUtil;
import com.huawei.deveco.emulator.remote.util.HdcUtils;
import com.huawei.deveco.sdkmanager.core.api.PathAndApiVersion;
import com.huawei.deveco.sdkmanager.core.api.SdkInfoHandler;
import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.hos.common.api.HosPrjSdkHandler;
import com.huawei.deveco.sdkmanager.hos.common.api.HosPrjSdkType;
import com.huawei.deveco.sdkmanager.hos.idea.api.IdeaHosPrjSdkHandler;
import com.huawei.tools.idea.hvdmanager.hardware.Hardware;
import com.huawei.tools.idea.hvdmanager.hardware.InputStyle;
import com.huawei.tools.idea.hvdmanager.hardware.Screen;
import com.huawei.tools.idea.hvdmanager.model.Device;
import com.huawei.tools.idea.hvdmanager.model.HvdInfo;
import com.huawei.tools.idea.hvdmanager.model.SystemImage;
import com.huawei.utils.HvdBundle;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.icons.AllIcons;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationType;
import com.intellij.notification.Notifications;
import com.intellij.openapi.application.ApplicationInfo;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.io.FileUtilRt;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.PairFunction;
import com.intellij.util.SystemProperties;
import com.intellij.util.concurrency.AppExecutorUtil;
import com.intellij.util.ui.UIUtil;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;
import java.util.stream.IntStream;

import javax.swing.JCheckBox;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.ide.PooledThreadExecutor;

/**
 * Local emulator device connection class
 */
public class LocalDeviceConnection {
    private static final Logger LOG = Logger.getInstance(LocalDeviceConnection.class);

    /**
     * Identifier passed as the first argument of every TraceDataBean built here, so all trace
     * events from this class share it.
     */
    private static final String SID = "10011";
    /**
     * Upper bound in seconds for each blocking Future.get here: trace jobs, reading the deployed
     * path from zsh, and listing running devices. In processFinish an overrunning job is not
     * cancelled and may still finish later.
     */
    private static final int MAX_TIME = 3;
    /**
     * Runs at most two tasks at a time on the pooled executor. Process watchers, output readers
     * and trace jobs all share it, so further tasks wait their turn in its queue.
     */
    private final ExecutorService myQueue = AppExecutorUtil.createBoundedApplicationPoolExecutor("HMD-CMD",
            PooledThreadExecutor.INSTANCE, 2);
    /**
     * Cache of the resolved deployed directory; null or empty makes getHarmonyEmulatorDeployedPath
     * resolve it again.
     */
    private String localEmulatorDeployedPath;
    /**
     * SDK components keyed by path and API version, filled only by refreshLocalSdks. The emulator
     * itself is looked up under the key ("emulator", 0).
     */
    private Map<PathAndApiVersion, Component> localComponents;
    /**
     * Outcome of the latest getRunHvds call. It is reset to true at its start and set false when
     * the listing command cannot start or its output is not read within MAX_TIME.
     */
    private boolean obtainedRunHvdsStatus = true;

    /**
     * Ignores null or empty text. Otherwise it logs the text as a warning and posts an error
     * balloon in the hdm group, so callers may pass a message without checking it.
     */
    private static void notificationError(String info) {
        if (StringUtil.isNotEmpty(info)) {
            LOG.warn(info);
            Notification notification = new Notification("hdm", "Local emulator", info, NotificationType.ERROR);
            Notifications.Bus.notify(notification);
        }
    }

    /**
     * Same empty-text guard as notificationError, but it posts an information balloon and writes
     * nothing to the log.
     */
    private static void notificationInfo(String info) {
        if (StringUtil.isNotEmpty(info)) {
            Notification notification = new Notification("hdm", "Local emulator", info, NotificationType.INFORMATION);
            Notifications.Bus.notify(notification);
        }
    }

    /**
     * Builds a bare command line whose executable is the tool chosen by getEmulatorPath; callers
     * then append a subcommand and its arguments. Returns null when neither tool file exists or
     * the components are not loaded, and every caller then returns without running anything.
     */
    @Nullable
    private GeneralCommandLine getGeneralCommandLine() {
        String emulatorToolPath = getEmulatorPath();
        if (StringUtil.isEmpty(emulatorToolPath)) {
            return null;
        }
        GeneralCommandLine generalCommandLine = new GeneralCommandLine();
        generalCommandLine.setExePath(emulatorToolPath);
        return generalCommandLine;
    }

    /**
     * A null or empty name adds no argument, so any arguments that follow move one place left in
     * the tool's command.
     */
    private void addNameToCommandLine(HvdInfo hvdInfo, GeneralCommandLine commandLine) {
        String name = hvdInfo.getName();
        if (StringUtil.isNotEmpty(name)) {
            commandLine.addParameter(name);
        }
    }

    /**
     * stop hvd
     *
     * @param hvdInfo hvd information
     */
    public void stopHvd(HvdInfo hvdInfo) {
        // A null device is only traced as a failed stop; the user sees no notification.
        if (hvdInfo == null) {
            LOG.warn("hvdInfo is null when stopping local device ...");
            traceActionsFailed("stopLocalEmulator", "hvdInfo is null");
            return;
        }

        // The releasing notice appears before the tool lookup, so it shows even when the stop
        // command cannot be built.
        notificationInfo(String.format(Locale.ROOT, HvdBundle.message("hvd.releasing.info"), hvdInfo.getName()));

        GeneralCommandLine generalCommandLine = getGeneralCommandLine();
        if (generalCommandLine == null) {
            traceActions("stopLocalEmulator", hvdInfo, false, "generalCommandLine is null");
            return;
        }
        // The resulting command is <tool> stop <name>, where the tool is hmtool when present and
        // otherwise the Emulator executable.
        generalCommandLine.addParameter("stop");
        addNameToCommandLine(hvdInfo, generalCommandLine);

        // A rejected command produces a trace and a log warning from checkCommandLine, but no
        // balloon for the user.
        if (!checkCommandLine(generalCommandLine.getCommandLineString())) {
            traceActions("stopLocalEmulator", hvdInfo, false, "Command contains illegal characters");
            return;
        }
        try {
            // The process is launched and not waited on. Success is traced as soon as it starts,
            // not when the device has actually stopped.
            generalCommandLine.createProcess();
            traceActions("stopLocalEmulator", hvdInfo, true, "");
            LOG.info(String.format(Locale.ENGLISH, "execute command : %s", generalCommandLine.getCommandLineString()));
        } catch (ExecutionException e) {
            notificationError(String.format(Locale.ROOT, HvdBundle.message("hvd.release.failed"), hvdInfo.getName()));
            traceActions("stopLocalEmulator", hvdInfo, false, "ExecutionException");
        }
        // Logged on every path that reaches here, including after a launch failure.
        LOG.info(String.format(Locale.ROOT, " execute cmd to release %s emulator ", hvdInfo.getName()));
    }

    /**
     * refresh local sdks
     */
    public void refreshLocalSdks() {
        // Replaces the whole component map with a fresh read of the locally installed SDK. Tool
        // lookups, version checks and modifyConfig all read this map, so call this again after the
        // SDK changes.
        HosPrjSdkHandler prjSdkHandler = new IdeaHosPrjSdkHandler();
        SdkInfoHandler sdkInfoHandler = prjSdkHandler.getSdkHandler(HosPrjSdkType.HARMONYOS);
        localComponents = sdkInfoHandler.getLocalSdks();
    }

    /**
     * get local components
     *
     * @return local components
     */
    public Map<PathAndApiVersion, Component> getLocalComponents() {
        // Returns the field itself, which is null until refreshLocalSdks has run.
        return localComponents;
    }

    /**
     * Runs a short job on myQueue and blocks the caller until the job ends or MAX_TIME seconds
     * pass. A timeout, an interruption or an exception thrown by the job is only logged with
     * actionInfo. runTrace and wipeHvdUserData use this, so each trace can hold up its caller by
     * up to three seconds.
     */
    private void processFinish(Runnable finishHandler, String actionInfo) {
        try {
            Future<?> submit = myQueue.submit(finishHandler);
            if (submit != null) {
                submit.get(MAX_TIME, TimeUnit.SECONDS);
            }
        } catch (InterruptedException | java.util.concurrent.ExecutionException | TimeoutException exception) {
            LOG.warn(String.format(Locale.ENGLISH, "trace info error for :%s", actionInfo));
        }
    }

    /**
     * Watches a launched process from myQueue without blocking the caller. Both output streams are
     * redirected to standard error so the process does not block on a full pipe, then the job
     * waits for exit. A null errorHandler skips everything, stream draining included. An
     * interrupted wait runs errorHandler, and finishHandler runs after either outcome.
     */
    private void processFinish(Process process, Runnable errorHandler, Runnable finishHandler) {
        if (errorHandler == null) {
            return;
        }
        Runnable runnable = () -> {
            try {
                HdcUtils.ThreadPoolBase.getSingleThreadPool()
                        .execute(new HdcUtils.Redirector(process.getErrorStream(), System.err));
                HdcUtils.ThreadPoolBase.getSingleThreadPool()
                        .execute(new HdcUtils.Redirector(process.getInputStream(), System.err));
                // The exit code is ignored, so finishHandler also runs when the tool exits with an
                // error.
                process.waitFor();
            } catch (InterruptedException e) {
                errorHandler.run();
            }

            if (finishHandler != null) {
                finishHandler.run();
            }
        };
        myQueue.execute(runnable);
    }

    /**
     * start hvd
     *
     * @param hvdInfo hvd information
     */
    public void startHvd(HvdInfo hvdInfo) {
        // As in stopHvd, a null device is traced as a failed start without any notification.
        if (hvdInfo == null) {
            LOG.warn("hvdInfo is null when starting local device ...");
            traceActionsFailed("startLocalEmulator", "hvdInfo is null");
            return;
        }

        // Starting always uses the Emulator executable, never hmtool. When that executable is
        // missing, a balloon and a failure trace are produced.
        String emulatorPath = getToolPath("Emulator");
        if (StringUtil.isEmpty(emulatorPath)) {
            notificationError(HvdBundle.message("hvd.start.path.error"));
            traceActions("startLocalEmulator", hvdInfo, false, HvdBundle.message("hvd.start.path.error"));
            return;
        }

        notificationInfo(String.format(Locale.ROOT, HvdBundle.message("hvd.starting.info"), hvdInfo.getName()));
        // Resolving here may cache the deployed path and, off Windows, may first run a zsh query.
        String harmonyEmulatorDeployedPath = getHarmonyEmulatorDeployedPath();

        GeneralCommandLine generalCommandLine;
        // On Windows the arguments go straight to the process as <Emulator> -hvd <name>, plus
        // -path <deployed> only when hmtool is absent (see addDeployedPath).
        if (SystemInfo.isWindows) {
            generalCommandLine = new GeneralCommandLine(emulatorPath);
            generalCommandLine.addParameter("-hvd");
            generalCommandLine.addParameter(hvdInfo.getName());
            addDeployedPath(generalCommandLine, harmonyEmulatorDeployedPath);
        } else {
            // Elsewhere -path is always passed. Example: Emulator /sdk/emulator/Emulator, name
            // Phone and deployed /home/u/dep make sh run /sdk/emulator/Emulator -hvd Phone -path
            // /home/u/dep.
            generalCommandLine = new GeneralCommandLine("/bin/sh");
            generalCommandLine.addParameter("-c");
            // values are passed as positional arguments so the shell never interprets them
            generalCommandLine.addParameter("\"$0\" -hvd \"$1\" -path \"$2\"");
            generalCommandLine.addParameter(emulatorPath);
            generalCommandLine.addParameter(hvdInfo.getName());
            generalCommandLine.addParameter(harmonyEmulatorDeployedPath);
        }

        // The check reads the joined command string, so a name or path containing &, > or | stops
        // the start even on the positional-argument route.
        if (!checkCommandLine(generalCommandLine.getCommandLineString())) {
            traceActions("startLocalEmulator", hvdInfo, false, "Command contains illegal characters");
            return;
        }
        try {
            // Output is drained on the shared pooled executor rather than on myQueue, and the
            // process is not waited on. Success is traced once the process is launched.
            Process process = generalCommandLine.createProcess();
            PooledThreadExecutor.INSTANCE.execute(new HdcUtils.Redirector(process.getErrorStream(), System.err));
            PooledThreadExecutor.INSTANCE.execute(new HdcUtils.Redirector(process.getInputStream(), System.err));
            LOG.info(String.format(Locale.ENGLISH, "execute command : %s", generalCommandLine.getCommandLineString()));
            traceActions("startLocalEmulator", hvdInfo, true, "");
        } catch (ExecutionException e) {
            notificationError(String.format(Locale.ROOT, HvdBundle.message("hvd.start.failed"), hvdInfo.getName()));
            traceActions("startLocalEmulator", hvdInfo, false, "ExecutionException");
        }
        // Logged after both a successful launch and a launch failure.
        LOG.info(String.format(Locale.ROOT, "execute cmd to start %s device ...", hvdInfo.getName()));
    }

    /**
     * Used only on the Windows branch: -path <deployedPath> is appended only when no hmtool file
     * is found.
     */
    private void addDeployedPath(GeneralCommandLine commandLine, String deployedPath) {
        if (StringUtil.isEmpty(getToolPath("hmtool"))) {
            commandLine.addParameter("-path");
            commandLine.addParameter(deployedPath);
        }
    }

    /**
     * Prefers hmtool and falls back to the Emulator executable; yields an empty string when
     * neither exists.
     */
    private String getEmulatorPath() {
        String hmtool = getToolPath("hmtool");
        if (StringUtil.isEmpty(hmtool)) {
            return getToolPath("Emulator");
        }
        return hmtool;
    }

    /**
     * Returns the canonical path of toolName inside the emulator component's folder. It returns an
     * empty string when components are not loaded, the emulator component is absent, the file does
     * not exist or canonicalising fails.
     */
    private String getToolPath(String toolName) {
        if (localComponents == null) {
            return "";
        }

        Component emulator = localComponents.get(new PathAndApiVersion("emulator", 0));
        if (emulator == null) {
            return "";
        }

        String emulatorPath = emulator.getLocation().toString();
        // The .exe suffix is dropped only on macOS; every other system, Linux included, looks for
        // toolName.exe. Example: location /sdk/emulator with toolName hmtool gives
        // /sdk/emulator/hmtool on macOS and /sdk/emulator/hmtool.exe elsewhere.
        File hmTool = new File(emulatorPath, toolName + ".exe");
        if (SystemInfo.isMac) {
            hmTool = new File(emulatorPath, toolName);
        }

        if (hmTool.exists()) {
            try {
                return hmTool.getCanonicalPath();
            } catch (IOException e) {
                LOG.warn(HvdBundle.message("hvd.local.connection.emulator.not.found"));
                return "";
            }
        }
        return "";
    }

    /**
     * edit hvd
     *
     * @param hvdInfo hvd information
     * @param newHvdInfo new hvd information
     */
    public void editHvd(HvdInfo hvdInfo, HvdInfo newHvdInfo) {
        // Needs non-null hvdInfo and newHvdInfo. It returns silently when no tool is found or the
        // command is rejected.
        GeneralCommandLine generalCommandLine = getGeneralCommandLine();
        if (generalCommandLine == null) {
            return;
        }
        generalCommandLine.addParameter("edit");
        addNameToCommandLine(hvdInfo, generalCommandLine);

        // Each option is added only when its new value is non-null, so absent settings are left
        // out of the edit. Example: density 480 and ram 2048 with all other values null give
        // <tool> edit <name> --density 480 --ram 2048.
        addOptionToCommandLine(generalCommandLine, newHvdInfo.getScreenDensity(), "--density",
                newHvdInfo.getScreenDensity());
        addOptionToCommandLine(generalCommandLine, newHvdInfo.getScreenWidth(), "--width",
                newHvdInfo.getScreenWidth());
        addOptionToCommandLine(generalCommandLine, newHvdInfo.getScreenHeight(), "--height",
                newHvdInfo.getScreenHeight());
        addOptionToCommandLine(generalCommandLine, newHvdInfo.getCpuNumber(), "--nbcpu", newHvdInfo.getCpuNumber());
        addOptionToCommandLine(generalCommandLine, newHvdInfo.getRam(), "--ram", newHvdInfo.getRam());
        // The network mode is tested as given but sent lower-cased with the root locale, so NAT
        // becomes nat.
        addOptionToCommandLine(generalCommandLine, newHvdInfo.getNetworkMode(), "--network-mode",
                newHvdInfo.getNetworkMode() == null ? null : newHvdInfo.getNetworkMode().toLowerCase(Locale.ROOT));

        if (!checkCommandLine(generalCommandLine.getCommandLineString())) {
            return;
        }
        try {
            Process process = generalCommandLine.createProcess();
            // There is no finish handler, so a completed edit produces no notification or trace.
            // Only an interrupted wait produces an error balloon.
            processFinish(process, () -> notificationError(String.format(Locale.ROOT,
                    HvdBundle.message("hvd.edit.interrupt.error"), hvdInfo.getName())), null);
        } catch (ExecutionException e) {
            notificationError(String.format(Locale.ROOT, HvdBundle.message("hvd.edit.failed"), hvdInfo.getName()));
        }
    }

    /**
     * Emits the option and newProperty only when property is non-null; an empty string still
     * passes this check. Splitting the two values lets a caller test one value and send another
     * form of it.
     */
    private void addOptionToCommandLine(GeneralCommandLine generalCommandLine, String property, String option,
        String newProperty) {
        if (property != null) {
            generalCommandLine.addParameter(option);
            generalCommandLine.addParameter(newProperty);
        }
    }

    /**
     * generate hvd logs
     *
     * @param hvdInfo hvd information
     * @param selectedPath selected path
     */
    public void generateHvdLogs(HvdInfo hvdInfo, String selectedPath) {
        // The notice is shown before the tool lookup, so it appears even when nothing runs.
        notificationInfo(String.format(Locale.ROOT, HvdBundle.message("hvd.local.generate.logs"), hvdInfo.getName()));
        GeneralCommandLine generalCommandLine = getGeneralCommandLine();
        if (generalCommandLine == null) {
            return;
        }
        // Builds <tool> logzip --name <name> <selectedPath>/<timestamped zip name>.
        generalCommandLine.addParameter("logzip");
        generalCommandLine.addParameter("--name");
        addNameToCommandLine(hvdInfo, generalCommandLine);
        // The timestamp uses the local clock at call time with second precision, so two exports
        // within one second get the same file name.
        String time = new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date());

        // The check runs before the zip path is appended, so only the tool, subcommand and name
        // are screened.
        if (!checkCommandLine(generalCommandLine.getCommandLineString())) {
            return;
        }

        // normalize collapses . and .. elements in selectedPath, and the zip name becomes the last
        // path element.
        String path = Paths.get(selectedPath, String.format(Locale.ROOT,
                "devecoemulator-logs-%s.zip", time)).normalize().toString();
        generalCommandLine.addParameter(path);

        // Runs on myQueue after the process exits, or after an interrupted wait, to log success
        // and send a trace.
        Runnable finishHandler = () -> {
            LOG.info(String.format(Locale.ROOT, "generating logs for %s device success", hvdInfo.getName()));

            JSONObject details = new JSONObject();
            details.put("generateLocalDeviceLogs", "generateLocalDeviceLogs");
            TraceDataBean data = new TraceDataBean(SID, ApplicationInfo.getInstance().getFullVersion(),
                    "generateLocalDeviceLogs", details.toString());
            TraceUtil.trace(data, HarmonyCustomTopic.topic);
        };

        try {
            Process process = generalCommandLine.createProcess();
            processFinish(process, () -> notificationError(String.format(Locale.ROOT,
                    HvdBundle.message("hvd.local.generate.interrupt.error"), hvdInfo.getName())), finishHandler);
            LOG.info(String.format(Locale.ENGLISH, "execute command : %s", generalCommandLine.getCommandLineString()));
        } catch (ExecutionException e) {
            notificationError(String.format(Locale.ROOT, HvdBundle.message("hvd.local.generate.failed"),
                    hvdInfo.getName()));
        }
    }

    /**
     * wipe hvd user data
     *
     * @param hvdInfo hvd information
     */
    public void wipeHvdUserData(HvdInfo hvdInfo) {
        // Works directly on the device's files; no emulator command is run.
        notificationInfo(String.format(Locale.ROOT, HvdBundle.message("hvd.wiping.user.data"), hvdInfo.getName()));

        String hvdDeployPath = hvdInfo.getHvdDeployPath();
        File hvdDeployDir = new File(hvdDeployPath);
        // A missing directory gives an error balloon. listFiles then returns null and the method
        // stops before any trace.
        if (!hvdDeployDir.exists()) {
            notificationError(HvdBundle.message("hvd.wipe.user.data.path.error"));
        }

        File[] listFiles = hvdDeployDir.listFiles();
        if (listFiles == null) {
            return;
        }
        File configBakFile = null;
        // Deletes every entry in the device folder except config.bak and userdata.img, and
        // remembers config.bak for the restore below. Example: config.ini, userdata.img, cache.img
        // and config.bak leave only userdata.img and config.bak.
        for (File listFile : listFiles) {
            if ("config.bak".equals(listFile.getName())) {
                configBakFile = listFile;
            } else if (!"userdata.img".equals(listFile.getName())) {
                FileUtil.delete(listFile);
            }
        }

        // Restores config.ini as a copy of config.bak, which createDevice and modifyConfig keep
        // equal to the configuration they write.
        if (configBakFile != null && configBakFile.exists()) {
            File configFile = Paths.get(hvdDeployPath, "config.ini").toFile();
            try {
                FileUtil.copy(configBakFile, configFile);
            } catch (IOException exception) {
                notificationError(String.format(Locale.ROOT, HvdBundle.message("hvd.wipe.user.data.failed"),
                        hvdInfo.getName()));
            }
        }

        // Runs through processFinish, so the caller waits for the trace. The success balloon
        // appears even when the restore copy above failed.
        Runnable finishHandler = () -> {
            LOG.info(String.format(Locale.ROOT, HvdBundle.message("hvd.wipe.user.data.success"), hvdInfo.getName()));

            notificationInfo(String.format(Locale.ROOT, HvdBundle.message("hvd.wipe.user.data.success"),
                    hvdInfo.getName()));

            JSONObject details = new JSONObject();
            details.put("wipeHvdUserData", "wipeHvdUserData");
            TraceDataBean data = new TraceDataBean(SID, ApplicationInfo.getInstance().getFullVersion(),
                    "wipeHvdUserData", details.toString());
            TraceUtil.trace(data, HarmonyCustomTopic.topic);
        };
        processFinish(finishHandler, "wipe user data");
    }

    /**
     * clone hvd
     *
     * @param hvdInfo hvd information
     * @param newName new name
     */
    public void cloneHvd(HvdInfo hvdInfo, String newName) {
        notificationInfo(String.format(Locale.ROOT, HvdBundle.message("hvd.cloning.info"), hvdInfo.getName()));
        GeneralCommandLine generalCommandLine = getGeneralCommandLine();
        if (generalCommandLine == null) {
            return;
        }
        // Builds <tool> clone <name> <newName>, with newName added exactly as given.
        generalCommandLine.addParameter("clone");
        addNameToCommandLine(hvdInfo, generalCommandLine);
        generalCommandLine.addParameter(newName);

        if (!checkCommandLine(generalCommandLine.getCommandLineString())) {
            return;
        }

        // Runs on myQueue after the clone process exits, or after an interrupted wait.
        Runnable finishHandler = () -> {
            LOG.info(String.format(Locale.ROOT, "cloning %s device success", hvdInfo.getName()));

            JSONObject details = new JSONObject();
            details.put("cloneLocalEmulator", "cloneLocalEmulator");
            TraceDataBean data = new TraceDataBean(SID, ApplicationInfo.getInstance().getFullVersion(),
                    "cloneLocalEmulator", details.toString());
            TraceUtil.trace(data, HarmonyCustomTopic.topic);
        };

        try {
            Process process = generalCommandLine.createProcess();
            processFinish(process, () -> notificationError(String.format(Locale.ROOT,
                    HvdBundle.message("hvd.clone.interrupt.error"), hvdInfo.getName())), finishHandler);
            LOG.info(String.format(Locale.ENGLISH, "execute command : %s", generalCommandLine.getCommandLineString()));
        } catch (ExecutionException e) {
            notificationError(String.format(Locale.ROOT, HvdBundle.message("hvd.clone.failed"), hvdInfo.getName()));
        }
    }

    /**
     * delete hvd
     *
     * @param hvdInfo hvd information
     * @return success or failure
     */
    public boolean deleteHvd(HvdInfo hvdInfo) {
        // Deletion works on files without calling the tool, and uses the deployed directory
        // resolved now, so a device under another directory is not touched.
        notificationInfo(String.format(Locale.ROOT, HvdBundle.message("hvd.local.deleting.info"), hvdInfo.getName()));

        String name = hvdInfo.getName();
        String deployedPath = getHarmonyEmulatorDeployedPath();
        // Example: deployed /d and name Phone target the file /d/Phone.ini and the folder
        // /d/Phone.
        Path iniPath = Paths.get(deployedPath, String.format(Locale.ENGLISH, "%s.ini", name));
        Path configDir = Paths.get(deployedPath, name);

        Runnable finishRunnable = () -> {
            LOG.info(String.format(Locale.ROOT, "delete %s device success.", hvdInfo.getName()));
            JSONObject details = new JSONObject();
            details.put("deleteLocalEmulator", "deleteLocalEmulator");
            TraceDataBean data = new TraceDataBean(SID, ApplicationInfo.getInstance().getFullVersion(),
                    "deleteLocalEmulator", details.toString());
            TraceUtil.trace(data, HarmonyCustomTopic.topic);
        };

        try {
            // The .ini file is removed first; if that fails the folder is kept and false is
            // returned. lists.json is not edited here; the next list call drops the entry because
            // its files are gone.
            FileUtil.delete(iniPath);
            FileUtil.delete(configDir);
            // The trace job is queued without waiting, so deleteHvd returns true at once.
            myQueue.submit(finishRunnable);
            return true;
        } catch (IOException exception) {
            notificationError(String.format(Locale.ROOT, HvdBundle.message("hvd.local.delete.failed"),
                    hvdInfo.getName()));
            return false;
        }
    }

    /**
     * list hvd info
     *
     * @return hvd info
     */
    public List<JSONObject> list() {
        // isChange records whether the returned list differs from lists.json; the file is
        // rewritten only when it does.
        boolean isChange = false;
        String deployedPath = getHarmonyEmulatorDeployedPath();
        File versionFile = Paths.get(deployedPath, "versionInfo.txt").toFile();
        File listsFile = Paths.get(deployedPath, "lists.json").toFile();

        // An empty list here means lists.json was missing or unreadable, or versionInfo.txt did
        // not match. The scan below then rebuilds every entry from the .ini files.
        List<JSONObject> initListJsonInfos = getListInfos(listsFile, versionFile);
        HashSet<String> paths = new HashSet<>();
        List<JSONObject> listJsonInfos = new ArrayList<>();
        if (initListJsonInfos == null) {
            return listJsonInfos;
        }

        for (JSONObject listJsonInfo : initListJsonInfos) {
            String path = listJsonInfo.getString("path");
            String name = listJsonInfo.getString("name");
            // An entry survives only with a non-empty name and with both <path>.ini and
            // <path>/config.ini present. Its name plus .ini is remembered so the scan below skips
            // that file. Example: name Phone and path /d/Phone need /d/Phone.ini and
            // /d/Phone/config.ini.
            if (StringUtil.isNotEmpty(name) && checkFileExist(path)) {
                paths.add(name + ".ini");
                listJsonInfos.add(listJsonInfo);
            } else {
                isChange = true;
            }
        }

        File deployedDir = new File(deployedPath);
        // list returns null when the directory is missing or unreadable. The filtered entries are
        // then returned without rewriting lists.json.
        String[] list = deployedDir.list();
        if (list == null) {
            return listJsonInfos;
        }

        for (int i = 0; i < list.length; i++) {
            // Picks each .ini file in the deployed directory that has no surviving entry. It reads
            // that device's config through the path the file names and adds a rebuilt entry; files
            // whose config.ini is missing are skipped.
            if (StringUtil.equals("ini", FileUtilRt.getExtension(list[i])) && !paths.contains(list[i])) {
                File file = new File(deployedDir, list[i]);
                Properties hvdProperties = getHvdProperties(file);
                if (hvdProperties != null) {
                    isChange = true;
                    setListJsonInfos(listJsonInfos, hvdProperties);
                }
            }
        }

        // Rewrites lists.json with the filtered and rebuilt entries, in list order.
        if (isChange) {
            writeJson(listJsonInfos, listsFile);
        }

        return listJsonInfos;
    }

    /**
     * A new entry goes just before the current last entry and is appended only to an empty list.
     * Example: [A, B] becomes [A, new, B].
     */
    private void setListJsonInfos(List<JSONObject> listJsonInfos, Properties hvdProperties) {
        JSONObject deviceObject = new JSONObject(true);
        addJsonObjectInfo(hvdProperties, deviceObject);
        if (listJsonInfos.size() == 0) {
            listJsonInfos.add(deviceObject);
        } else {
            listJsonInfos.add(listJsonInfos.size() - 1, deviceObject);
        }
    }

    /**
     * versionInfo.txt is checked first, and HvdUtil.updateVersion is called when it is not
     * reported identical. A mismatch, a missing lists.json or a parse failure all yield an empty
     * list. Feature.OrderedField keeps each entry's fields in file order.
     */
    private List<JSONObject> getListInfos(File listFile, File versionFile) {
        List<JSONObject> resultList = new ArrayList<>();
        boolean isVersionIdentical = HvdUtil.checkVersion(versionFile);
        if (!isVersionIdentical) {
            HvdUtil.updateVersion(versionFile);
        }
        if (listFile.exists() && isVersionIdentical) {
            try {
                return JSON.parseObject(FileUtil.loadFile(listFile), List.class, Feature.OrderedField);
            } catch (IOException | JSONException exception) {
                LOG.warn("get local device list info error :" + exception.getMessage());
                return resultList;
            }
        } else {
            return resultList;
        }
    }

    /**
     * Takes the device folder path and requires both the sibling file <path>.ini and
     * <path>/config.ini to exist. A null or empty path gives false.
     */
    private boolean checkFileExist(String path) {
        if (StringUtil.isEmpty(path)) {
            return false;
        }
        File iniFile = new File(path + ".ini");
        File configFile = new File(path, "config.ini");
        if (iniFile.exists() && configFile.exists()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reads a top-level .ini file, follows its path key to the device folder, and returns that
     * folder's config.ini rather than the .ini's own keys. Returns null when the .ini cannot be
     * read or config.ini does not exist.
     */
    @Nullable
    private Properties getHvdProperties(File file) {
        Properties iniProperties = new Properties();
        try (InputStreamReader reader = new InputStreamReader(new BufferedInputStream(new FileInputStream(file)),
                Charsets.UTF_8)) {
            iniProperties.load(reader);
            String configPath = iniProperties.getProperty("path");
            return getConfigProperties(configPath);
        } catch (IOException exception) {
            LOG.warn("get hvd properties error :" + exception.getMessage());
            return null;
        }
    }

    /**
     * Loads config.ini as properties. A read failure is logged and whatever was loaded so far,
     * possibly nothing, is returned, so the result is never null.
     */
    private Properties getConfigHvdProperties(File file) {
        Properties iniProperties = new Properties();
        try (InputStreamReader reader = new InputStreamReader(new BufferedInputStream(new FileInputStream(file)),
                Charsets.UTF_8)) {
            iniProperties.load(reader);
            return iniProperties;
        } catch (IOException exception) {
            LOG.warn("get hvd properties error :" + exception.getMessage());
            return iniProperties;
        }
    }

    /**
     * Maps config.ini keys to the lists.json fields shown in the device list. Absent values are
     * left out by addJsonItem, except the camera, keyboard and navbar flags, which always get
     * "true" or "false".
     */
    private void addJsonObjectInfo(Properties properties, JSONObject deviceObject) {
        addJsonItem(deviceObject, "name", properties.getProperty("name"));
        addJsonItem(deviceObject, "abi", properties.getProperty("hmAbi"));
        addJsonItem(deviceObject, "apiVersion", properties.getProperty("hmApiVersion"));
        // A camera counts as present unless its value is exactly none, so a missing key also reads
        // as "true".
        addJsonItem(deviceObject, "backCamera", "none".equals(
                properties.getProperty("hw.camera.back")) ? "false" : "true");
        addJsonItem(deviceObject, "frontCamera", "none".equals(
                properties.getProperty("hw.camera.front")) ? "false" : "true");
        addJsonItem(deviceObject, "cpuNumber", properties.getProperty("hw.cpu.ncore"));
        addJsonItem(deviceObject, "diagonalSize", properties.getProperty("diagonalSize"));
        addJsonItem(deviceObject, "density", properties.getProperty("hw.lcd.density"));
        addJsonItem(deviceObject, "resolutionHeight", properties.getProperty("hw.lcd.height"));
        addJsonItem(deviceObject, "resolutionWidth", properties.getProperty("hw.lcd.width"));
        // The keyboard is "true" only for the exact value yes; a missing key gives "false".
        addJsonItem(deviceObject, "keyboard", "yes".equals(properties.getProperty("hw.keyboard")) ? "true"
                : "false");
        addJsonItem(deviceObject, "memoryRamSize", properties.getProperty("hw.ramSize"));
        String diskDataPartition = properties.getProperty("disk.dataPartition.size");
        if (StringUtil.isNotEmpty(diskDataPartition)) {
            // Drops the last character, the unit letter, so 6144M becomes 6144, matching the M
            // that getProperties appends to the ROM size.
            addJsonItem(deviceObject, "dataDiskSize", diskDataPartition.substring(0, diskDataPartition.length() - 1));
        }
        // hw.mainKeys=no means the navigation bar is shown, so it maps to navbar "true";
        // getProperties writes the inverse the same way.
        addJsonItem(deviceObject, "navbar", "no".equals(properties.getProperty("hw.mainKeys")) ? "true" : "false");
        addJsonItem(deviceObject, "orientation", properties.getProperty("hw.initialOrientation"));
        addJsonItem(deviceObject, "path", properties.getProperty("hvd.path"));
        addJsonItem(deviceObject, "type", properties.getProperty("deviceType"));
        addJsonItem(deviceObject, "uuid", properties.getProperty("uuid"));
        addJsonItem(deviceObject, "version", properties.getProperty("hmVersion"));
        addJsonItem(deviceObject, "hw.apiName", properties.getProperty("hw.apiName"));
        addJsonItem(deviceObject, "imageDir", properties.getProperty("image.sysdir.1"));
    }

    /**
     * Null or empty values are skipped, so the entry lacks the key rather than holding an empty
     * string.
     */
    private void addJsonItem(JSONObject deviceObject, String key, String value) {
        if (StringUtil.isEmpty(value)) {
            return;
        }
        deviceObject.put(key, value);
    }

    /**
     * Pretty-printed UTF-8 JSON replaces the whole file. A write failure is only logged, and
     * callers continue as if it worked.
     */
    private void writeJson(List<JSONObject> deviceObjectList, File file) {
        try {
            FileUtil.writeToFile(file, JSON.toJSONString(deviceObjectList, SerializerFeature.PrettyFormat)
                    .getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            LOG.warn("write device list error :" + e.getMessage());
        }
    }

    /**
     * create device
     *
     * @param device device
     * @return true false
     */
    public boolean createDevice(Device device) {
        // A null device is traced as a failed creation and returns false.
        boolean result = false;
        if (device == null) {
            traceActionsFailed("createLocalEmulator", "device is null");
            return result;
        }

        notificationInfo(String.format(Locale.ROOT, HvdBundle.message("hvd.create.device.creating.notification.info"),
            device.getName()));

        String deployedPath = getHarmonyEmulatorDeployedPath();
        String name = device.getName();
        // The device folder is <deployed>/<name>, normalized. Its config.ini and config.bak are
        // created and given permissions before any content is written.
        String deviceDeployedPath = Paths.get(deployedPath, name).normalize().toString();
        File configFile = new File(deviceDeployedPath, "config.ini");
        FileUtil.createIfDoesntExist(configFile);
        FilePermissionUtil.setFilePermission(configFile);
        File bakFile = new File(deviceDeployedPath, "config.bak");
        FileUtil.createIfDoesntExist(bakFile);
        FilePermissionUtil.setFilePermission(bakFile);
        // <deployed>/<name>.ini is the pointer file that list and getHvdProperties follow to the
        // device folder.
        File iniFile = new File(deployedPath, String.format(Locale.ENGLISH, "%s.ini", name));

        StringBuilder properties = getProperties(device, deviceDeployedPath);
        StringBuilder iniProperties = getIniProperties(deviceDeployedPath);

        // The system image root must hold userdata.img; without it, creation is traced as failed
        // and false is returned.
        String systemImageRootPath = device.getSystemImage().getSystemImageRootPath();
        File userdataFile = new File(systemImageRootPath, "userdata.img");
        if (!userdataFile.exists()) {
            traceActions("createLocalEmulator", device, false, "userdataFile does not exist");
            return result;
        }
        File createUserData = new File(deviceDeployedPath, "userdata.img");

        try {
            // Writes the pointer file, then identical config.ini and config.bak (the copy that
            // wipeHvdUserData restores), then copies userdata.img. The first IOException skips the
            // rest and returns false after an error balloon.
            FileUtil.writeToFile(iniFile, iniProperties.toString());
            FileUtil.writeToFile(configFile, properties.toString());
            FileUtil.writeToFile(bakFile, properties.toString());
            FileUtil.copy(userdataFile, createUserData);
            traceActions("createLocalEmulator", device, true, "");
            result = true;
        } catch (IOException exception) {
            result = false;
            notificationError(String.format(Locale.ENGLISH, HvdBundle.message("hvd.create.device.failed"),
                    device.getName()));
            traceActions("createLocalEmulator", device, false, "IOException");
        }
        LOG.info(String.format(Locale.ROOT, "execute cmd to create %s device finish", device.getName()));
        return result;
    }

    /**
     * move the deployed path to a new location
     * 
     * @param path path
     * @return true or false
     */
    public boolean moveDeployedPathTo(String path) {
        String[] options = {Messages.getYesButton(), Messages.getNoButton()};
        String message = HvdBundle.message("hvd.move.emulator.confirm.move.message");
        String title = HvdBundle.message("hvd.move.emulator.confirm.move.title");
        String checkboxText = HvdBundle.message("hvd.move.emulator.check.delete.original.file");

        // -1 marks that no choice was recorded; resultFunc stores the chosen button index and the
        // checkbox state.
        AtomicInteger exitCode = new AtomicInteger(-1);
        AtomicBoolean checked = new AtomicBoolean(false);

        PairFunction<? super Integer, ? super JCheckBox, Integer> resultFunc = (code, checkBox) -> {
            exitCode.set(code);
            checked.set(checkBox.isSelected());
            return 0;
        };

        // The default and focused option index, 1, points at No. Any code other than 0 or 1
        // returns false without any change.
        Messages.showCheckboxMessageDialog(message, title, options, checkboxText, false, 1, 1,
            AllIcons.General.QuestionDialog, resultFunc);
        if (exitCode.get() == 0) {
            // Reads the cached field directly, not through getHarmonyEmulatorDeployedPath, so the
            // source is whatever was last resolved or set. The checkbox becomes the
            // delete-old-files flag of the move task.
            MoveLocalEmulatorCacheFilesTask copyTask = new MoveLocalEmulatorCacheFilesTask(
                    HvdBundle.message("hvd.move.emulator.task.title"), true,
                    this.localEmulatorDeployedPath, path);
            copyTask.deleteOldDeploymentFilesEnable(checked.get());
            return doCopyTask(copyTask);
        } else if (exitCode.get() == 1) {
            if (checked.get()) {
                FileUtil.delete(new File(this.localEmulatorDeployedPath));
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns false without running the task when checkDeployPath rejects it. After
     * ProgressManager.run, isSuccess decides the result; on failure an error dialog is shown on
     * the UI thread.
     */
    private boolean doCopyTask(MoveLocalEmulatorCacheFilesTask copyTask) {
        if (!copyTask.checkDeployPath()) {
            return false;
        }
        ProgressManager.getInstance().run(copyTask);
        if (copyTask.isSuccess()) {
            return true;
        }

        UIUtil.invokeAndWaitIfNeeded(
                () -> Messages.showErrorDialog(HvdBundle.message("hvd.move.emulator.change.deploy.error"),
                        HvdBundle.message("hvd.move.emulator.change.deploy.error.title")));
        return false;
    }

    /**
     * setLocalEmulatorDeployedPath
     *
     * @param path local emulator path
     */
    public void setLocalEmulatorDeployedPath(String path) {
        // Updates the cache and saves the path in DeviceManagerSettings, where
        // getEmulatorDeployedPathFromConfig looks first once the cache is cleared.
        this.localEmulatorDeployedPath = path;
        DeviceManagerSettings.getInstance().setEmulatorDeployPath(path);
    }

    /**
     * Resolution order is the cached field, settings, the HarmonyOS_HVD_HOME environment variable,
     * the zsh query, then a default folder under the user home. The first non-empty value wins and
     * is cached, so later changes to settings or environment are not seen until exitEmulatorTool
     * clears the cache or setLocalEmulatorDeployedPath overwrites it.
     */
    protected String getHarmonyEmulatorDeployedPath() {
        if (StringUtil.isNotEmpty(localEmulatorDeployedPath)) {
            return localEmulatorDeployedPath;
        }

        String hvdHome = getEmulatorDeployedPathFromConfig();
        if (StringUtil.isNotEmpty(hvdHome)) {
            localEmulatorDeployedPath = hvdHome;
            return hvdHome;
        }

        return getDefaultDeployPath();
    }

    /**
     * A settings value is cached here as well as by the caller. Without one, the environment
     * variable is used, and the zsh query only when the variable is null or empty.
     */
    private String getEmulatorDeployedPathFromConfig() {
        String settingDeployPath = DeviceManagerSettings.getInstance().getEmulatorDeployPath();
        if (StringUtil.isNotEmpty(settingDeployPath)) {
            localEmulatorDeployedPath = settingDeployPath;
            return settingDeployPath;
        }

        String envPath = System.getenv("HarmonyOS_HVD_HOME");
        if (StringUtil.isEmpty(envPath)) {
            envPath = getDeployedPathFormCmd();
        }

        // The word null shows up when the zsh query reads no line, because StringBuffer.append of
        // a null String appends those four letters. An environment value of null in any case is
        // treated the same and becomes empty.
        if (envPath.equalsIgnoreCase("null")) {
            return "";
        }
        return envPath;
    }

    /**
     * Builds a fixed deployed folder under the user home, below AppData\Local on Windows and below
     * a hidden folder elsewhere, and caches it like any other result.
     */
    private String getDefaultDeployPath() {
        String userHome = SystemProperties.getUserHome();
        Path path;
        if (SystemInfo.isWindows) {
            path = Paths.get(userHome, "AppData", "Local", "Huawei", "HarmonyOSEmulator", "deployed");
        } else {
            path = Paths.get(userHome, ".Huawei", "HarmonyOSEmulator", "deployed");
        }
        localEmulatorDeployedPath = path.normalize().toString();
        return localEmulatorDeployedPath;
    }

    /**
     * Off Windows, asks zsh to source ~/.zshrc and echo the variable, and keeps only the first
     * output line. Windows returns an empty string at once.
     */
    private String getDeployedPathFormCmd() {
        StringBuffer deployPath = new StringBuffer();
        ProcessBuilder processBuilder = new ProcessBuilder();
        Process process;
        if (SystemInfo.isWindows) {
            return "";
        }
        processBuilder.command("/bin/zsh", "-c", "source ~/.zshrc && echo $HarmonyOS_HVD_HOME");
        try {
            process = processBuilder.start();
        } catch (IOException exception) {
            LOG.warn(String.format(Locale.ENGLISH, "execute cmd error: %s", processBuilder.toString()));
            return "";
        }

        // Reading happens on myQueue so the wait can be bounded by MAX_TIME. On timeout or failure
        // the process is killed and whatever was read is used.
        Future<?> submit = myQueue.submit(() -> {
            HdcUtils.ThreadPoolBase.getSingleThreadPool()
                    .execute(new HdcUtils.Redirector(process.getErrorStream(), System.err));

            try (BufferedReader outReader = new BufferedReader(new InputStreamReader(process.getInputStream(),
                    StandardCharsets.UTF_8))) {
                deployPath.append(outReader.readLine());
                LOG.info(String.format(Locale.ENGLISH, "get deploy from cmd : %s", deployPath.toString()));
            } catch (IOException readException) {
                LOG.warn("get local deployed path from cmd error: " + readException.getMessage());
            }
        });
        try {
            submit.get(MAX_TIME, TimeUnit.SECONDS);
        } catch (InterruptedException | java.util.concurrent.ExecutionException | TimeoutException exception) {
            LOG.warn("get local deployed path from cmd status error: " + exception.getMessage());
            process.destroyForcibly();
        }

        // An unexpanded variable name in the output counts as unset.
        if ("$HarmonyOS_HVD_HOME".equals(deployPath.toString())) {
            return "";
        }
        return deployPath.toString();
    }

    /**
     * The pointer .ini holds two lines: the encoding and the canonical device folder path with the
     * platform separator.
     */
    private StringBuilder getIniProperties(String deviceDeployedPath) {
        StringBuilder properties = new StringBuilder();
        setProperty(properties, "hvd.ini.encoding", "UTF-8");
        setProperty(properties, "path", FileUtil.toCanonicalPath(deviceDeployedPath, File.separatorChar));
        return properties;
    }

    /**
     * Re-serialises config properties in a fixed key order for modifyConfig. Any config.ini key
     * not listed here is not written back, and keys with empty values are dropped by setProperty.
     */
    private StringBuilder getHvdInfoStringBuilder(Properties hvdProperties) {
        StringBuilder properties = new StringBuilder();
        setProperty(properties, "name", hvdProperties.getProperty("name"));
        setProperty(properties, "hw.cpu.ncore", hvdProperties.getProperty("hw.cpu.ncore"));
        setProperty(properties, "hw.lcd.density", hvdProperties.getProperty("hw.lcd.density"));
        setProperty(properties, "hw.lcd.height", hvdProperties.getProperty("hw.lcd.height"));
        setProperty(properties, "hw.lcd.width", hvdProperties.getProperty("hw.lcd.width"));
        setProperty(properties, "diagonalSize", hvdProperties.getProperty("diagonalSize"));
        setProperty(properties, "hw.ramSize", hvdProperties.getProperty("hw.ramSize"));
        setProperty(properties, "hw.initialOrientation", hvdProperties.getProperty("hw.initialOrientation"));
        setProperty(properties, "deviceType", hvdProperties.getProperty("deviceType"));
        setProperty(properties, "uuid", hvdProperties.getProperty("uuid"));
        setProperty(properties, "hmApiVersion", hvdProperties.getProperty("hmApiVersion"));
        setProperty(properties, "hmAbi", hvdProperties.getProperty("hmAbi"));
        setProperty(properties, "hmVersion", hvdProperties.getProperty("hmVersion"));
        setProperty(properties, "hw.cpu.arch", hvdProperties.getProperty("hw.cpu.arch"));
        setProperty(properties, "hw.apiName", hvdProperties.getProperty("hw.apiName"));
        setProperty(properties, "image.sysdir.1", hvdProperties.getProperty("image.sysdir.1"));
        setProperty(properties, "hw.mainKeys", hvdProperties.getProperty("hw.mainKeys"));
        setProperty(properties, "hw.keyboard", hvdProperties.getProperty("hw.keyboard"));
        setProperty(properties, "hw.keyboard.lid", hvdProperties.getProperty("hw.keyboard.lid"));
        setProperty(properties, "hvd.path", hvdProperties.getProperty("hvd.path"));
        setProperty(properties, "hw.camera.back", hvdProperties.getProperty("hw.camera.back"));
        setProperty(properties, "hw.camera.front", hvdProperties.getProperty("hw.camera.front"));
        setProperty(properties, "hw.audioInput", hvdProperties.getProperty("hw.audioInput"));
        setProperty(properties, "hw.audioOutput", hvdProperties.getProperty("hw.audioOutput"));
        setProperty(properties, "disk.dataPartition.size", hvdProperties.getProperty("disk.dataPartition.size"));
        return properties;
    }

    /**
     * Builds config.ini content for a new device from its hardware, screen, boot orientation and
     * system image; a null boot orientation is written as portrait.
     */
    private StringBuilder getProperties(Device device, String deviceDeployedPath) {
        Hardware hardware = device.getHardware();
        Screen screen = hardware.getScreen();
        StringBuilder properties = new StringBuilder();
        setProperty(properties, "name", device.getName());
        setProperty(properties, "hw.cpu.ncore", String.valueOf(device.getCpuCore()));
        setProperty(properties, "hw.lcd.density", String.valueOf(screen.getDpi()));
        setProperty(properties, "hw.lcd.height", String.valueOf(screen.getHeight()));
        setProperty(properties, "hw.lcd.width", String.valueOf(screen.getWidth()));
        setProperty(properties, "diagonalSize", String.valueOf(screen.getDiagonal()));
        setProperty(properties, "hw.ramSize", String.valueOf(hardware.getRamSize()));

        Device.DeviceBootOrientation deviceBootOrientation = device.getDeviceBootOrientation();
        if (deviceBootOrientation != null) {
            setProperty(properties, "hw.initialOrientation", deviceBootOrientation.getValue());
        } else {
            setProperty(properties, "hw.initialOrientation", "portrait");
        }

        setProperty(properties, "deviceType", hardware.getDeviceType().getValue());
        // Each created device gets a fresh random uuid.
        setProperty(properties, "uuid", UUID.randomUUID().toString());

        SystemImage systemImage = device.getSystemImage();
        setProperty(properties, "hmApiVersion", systemImage.getHarmonyApi());
        setProperty(properties, "hmAbi", systemImage.getAbi());
        setProperty(properties, "hmVersion", systemImage.getVersion());
        setProperty(properties, "hw.cpu.arch", "x86_64");

        // Reads the SDK again, independently of localComponents, and looks up the image by its
        // path and its API version. The API version must parse as an int.
        SdkInfoHandler sdkInfoHandler = new IdeaHosPrjSdkHandler().getSdkHandler(HosPrjSdkType.HARMONYOS);
        Map<PathAndApiVersion, Component> systemImageComponents = sdkInfoHandler.getLocalSdks();
        Component image = systemImageComponents.get(new PathAndApiVersion(systemImage.getPath(),
                Integer.parseInt(systemImage.getHarmonyApi())));
        if (image == null) {
            // A single space is written because setProperty drops empty values, so the key stays
            // present.
            setProperty(properties, "hw.apiName", " ");
        } else {
            // apiName is the name of the directory two levels above the image location. Example:
            // location /sdk/p/q/r gives p.
            String apiName = image.getLocation().getParent().getParent().getFileName().toString();
            setProperty(properties, "hw.apiName", apiName);
        }

        // The component path separates elements with commas; replacing them with slashes and
        // adding a trailing slash turns a,b,c into a/b/c/. modifyConfig reverses this.
        String sysdir = StringUtil.replace(systemImage.getPath(), ",", "/");
        setProperty(properties, "image.sysdir.1", sysdir + "/");

        InputStyle inputStyle = hardware.getInputStyle();
        // hw.mainKeys is the inverse of the navigation-bar flag: a shown bar writes no.
        String navKey = inputStyle.isShowNavigationBar() ? "no" : "yes";
        setProperty(properties, "hw.mainKeys", navKey);
        setProperty(properties, "hw.keyboard", "yes");
        setProperty(properties, "hw.keyboard.lid", "yes");
        setProperty(properties, "hvd.path", FileUtil.toCanonicalPath(deviceDeployedPath, File.separatorChar));

        setProperty(properties, "hw.camera.back", device.getBackCamera());
        setProperty(properties, "hw.camera.front", device.getFrontCamera());

        setProperty(properties, "hw.audioInput", "true");
        setProperty(properties, "hw.audioOutput", "true");
        // The ROM size is written in megabytes with an M suffix, so 6144 becomes 6144M.
        setProperty(properties, "disk.dataPartition.size", String.valueOf(hardware.getRomSize()) + "M");
        return properties;
    }

    /**
     * Appends key=value followed by the platform line separator. A null or empty value writes
     * nothing, so the key is absent from the file.
     */
    private void setProperty(StringBuilder builder, String key, @Nullable String value) {
        if (StringUtil.isEmpty(value)) {
            return;
        }

        builder.append(key);
        builder.append("=");
        builder.append(value);
        builder.append(System.lineSeparator());
    }

    private void addParameterToCommandLine(GeneralCommandLine commandLine, String option, String value) {
        if (StringUtil.isNotEmpty(value)) {
            commandLine.addParameter(String.format(Locale.ROOT, "%s=%s", option, value));
        }
    }

    /**
     * Returns the highest API version among components whose path contains phone, or 0 when there
     * are none or components are not loaded.
     */
    private int lastestExistSystemIamgeApiVersion() {
        int maxApiVersion = 0;
        if (localComponents == null) {
            return maxApiVersion;
        }

        for (Map.Entry<PathAndApiVersion, Component> entry : localComponents.entrySet()) {
            if (entry.getKey().getPath().contains("phone")) {
                maxApiVersion = Math.max(entry.getValue().getApiVersion(), maxApiVersion);
            }
        }
        return maxApiVersion;
    }

    /**
     * A highest phone API above 6 selects the emulator.api.version9 message text, otherwise
     * emulator.api.version6. That text is the minimum version that compareVersion checks against.
     */
    private String suitableEmulatorVersion() {
        int api6 = 6;
        if (lastestExistSystemIamgeApiVersion() > api6) {
            return HvdBundle.message("emulator.api.version9");
        }
        return HvdBundle.message("emulator.api.version6");
    }

    /**
     * True when currentVersion is at least suitableVersion. Both strings split on dots, must have
     * the same number of parts, and each part must parse as an int; the first unequal part
     * decides. Example: 3.1.0 against 3.0.9 gives 3=3, then 1>0, so true. 3.0 against 3.0.1 gives
     * false on length alone.
     */
    private boolean compareVersion(String currentVersion, String suitableVersion) {
        if (currentVersion.equals(suitableVersion)) {
            return true;
        }

        final String splitRegex = "\\.";
        String[] srcVersionList = currentVersion.split(splitRegex);
        String[] destVersionList = suitableVersion.split(splitRegex);
        if (srcVersionList == null || destVersionList == null || srcVersionList.length != destVersionList.length) {
            return false;
        }

        for (int i = 0; i < srcVersionList.length; i++) {
            if (Integer.parseInt(srcVersionList[i]) > Integer.parseInt(destVersionList[i])) {
                return true;
            }
            if (Integer.parseInt(srcVersionList[i]) < Integer.parseInt(destVersionList[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * check whether the installed emulator version is suitable
     *
     * @return true if the emulator version is suitable
     */
    public boolean isSuitableEmulatorVersion() {
        // False when components are not loaded or the emulator component is missing.
        if (localComponents == null) {
            return false;
        }
        Component emulator = localComponents.get(new PathAndApiVersion("emulator", 0));
        if (emulator == null) {
            return false;
        }
        return compareVersion(emulator.getVersion(), suitableEmulatorVersion());
    }

    /**
     * checkEmulatorToolInstalled
     *
     * @return emulator tool is installed
     */
    public boolean checkEmulatorToolInstalled() {
        // Installed means the Emulator executable exists and its version is suitable; an hmtool
        // file alone is not enough.
        String emulator = getToolPath("Emulator");
        if (StringUtil.isEmpty(emulator)) {
            return false;
        }

        if (!isSuitableEmulatorVersion()) {
            return false;
        }
        return true;
    }

    /**
     * check emulator exist
     * 
     * @return boolean
     */
    public boolean isEmulatorExist() {
        // Checks only that the Emulator executable exists, with no version check.
        String hmtool = getToolPath("Emulator");
        if (StringUtil.isEmpty(hmtool)) {
            return false;
        }
        return true;
    }

    /**
     * exitEmulatorTool
     */
    public void exitEmulatorTool() {
        // Does nothing unless the tool is installed at a suitable version.
        if (!checkEmulatorToolInstalled()) {
            return;
        }

        GeneralCommandLine generalCommandLine = getGeneralCommandLine();
        if (generalCommandLine == null) {
            return;
        }

        // The command is <tool> exit.
        generalCommandLine.addParameter("exit");
        if (!checkCommandLine(generalCommandLine.getCommandLineString())) {
            return;
        }

        Runnable finishHandler = () -> {
            LOG.info("exiting emulator tool success");
            JSONObject details = new JSONObject();
            details.put("exitEmulatorTool", "exitEmulatorTool");
            TraceDataBean data = new TraceDataBean(SID, ApplicationInfo.getInstance().getFullVersion(),
                    "exitEmulatorTool", details.toString());
            TraceUtil.trace(data, HarmonyCustomTopic.topic);
        };

        try {
            Process process = generalCommandLine.createProcess();
            processFinish(process, () -> notificationError(HvdBundle.message("hvd.local.exit.interrupt.error")),
                    finishHandler);
            LOG.info(String.format(Locale.ENGLISH, "execute command : %s", generalCommandLine.getCommandLineString()));
        } catch (ExecutionException e) {
            notificationError(HvdBundle.message("hvd.local.exit.failed"));
        }
        // Cleared on every path past the checks, launch failure included, so the next lookup
        // resolves the deployed directory again.
        localEmulatorDeployedPath = null;
    }

    /**
     * clearEmulatorCache
     */
    public void clearEmulatorCache() {
        // Deletes the parent of the deployed directory, not the deployed directory itself, so
        // everything beside it under that parent is removed too. Only a parent that is the
        // emulator's own HarmonyOSEmulator folder is deleted; any other parent, or none, is only
        // logged.
        String deployedPath = getHarmonyEmulatorDeployedPath();
        Path emulatorConfigPath = Paths.get(deployedPath).getParent();
        // Path.endsWith compares whole name elements, so the parent's last element must equal the
        // name exactly. A parent whose last element merely ends in those letters does not match.
        if (emulatorConfigPath == null || !emulatorConfigPath.endsWith("HarmonyOSEmulator")) {
            LOG.warn(HvdBundle.message("hvd.local.emulator.config.not.found"));
            return;
        }

        try {
            FileUtil.delete(emulatorConfigPath);
        } catch (IOException exception) {
            LOG.warn(HvdBundle.message("hvd.local.delete.emulator.config.file.error"));
        }
    }

    /**
     * update system image version
     * 
     * @param hvdInfo hvdInfo
     */
    public void updateSystemImageVersion(HvdInfo hvdInfo) {
        // Unlike list, this reads lists.json without the version check; a missing or unreadable
        // file is only logged.
        String deployedPath = getHarmonyEmulatorDeployedPath();
        File listsFile = Paths.get(deployedPath, "lists.json").toFile();
        if (listsFile == null) {
            return;
        }
        try {
            List<JSONObject> initListJsonInfos = JSON.parseObject(FileUtil.loadFile(listsFile), List.class,
                    Feature.OrderedField);
            List<JSONObject> listJsonInfos = new ArrayList<>();
            if (initListJsonInfos == null) {
                return;
            }

            for (JSONObject listJsonInfo : initListJsonInfos) {
                String path = listJsonInfo.getString("path");
                String name = listJsonInfo.getString("name");
                // The matching entry's config and JSON fields are updated before the existence
                // filter, so the change is kept in the rewritten file.
                if (name != null && name.equals(hvdInfo.getName())) {
                    modifyConfig(path, hvdInfo, listJsonInfo);
                }
                // Uses the same filter as list, so entries whose files are gone are dropped here
                // too.
                if (StringUtil.isNotEmpty(name) && checkFileExist(path)) {
                    listJsonInfos.add(listJsonInfo);
                }
            }
            // lists.json is rewritten on every successful read, even when nothing changed.
            writeJson(listJsonInfos, listsFile);
        } catch (IOException | JSONException exception) {
            LOG.warn("Failed to load lists.json!");
        }
    }

    /**
     * Brings a device's recorded image version in line with the installed system image. It looks
     * the image up by its path and hvdInfo's API version, and when the installed version differs
     * it rewrites config.ini, config.bak and the JSON entry.
     */
    private void modifyConfig(String hvdPath, HvdInfo hvdInfo, JSONObject listJsonInfo) {
        String hmVersion = null;
        try {
            File configFile = new File(hvdPath, "config.ini");
            // An empty config.ini is created when it is missing.
            FileUtil.createIfDoesntExist(configFile);
            Properties hvdProperties = getConfigHvdProperties(configFile);
            if (hvdProperties == null) {
                return;
            }
            // Reverses the image.sysdir.1 encoding from getProperties: a/b/c/ becomes a,b,c, and
            // cutting the trailing comma gives the component path a,b,c.
            String imagePath = StringUtil.replace(hvdProperties.getProperty("image.sysdir.1"), "/", ",");
            Component image = localComponents == null ? null : localComponents.get(new PathAndApiVersion(
                    imagePath.substring(0, imagePath.length() - 1), Integer.parseInt(hvdInfo.getApiVersion())));
            hmVersion = image == null ? null : image.getVersion();

            // Nothing is written when the image is not installed or is already at the recorded
            // version.
            if (hmVersion != null && !hmVersion.equals(hvdProperties.getProperty("hmVersion"))) {
                hvdProperties.setProperty("hmVersion", hmVersion);
                // The keyboard keys are forced to yes together with the version update.
                hvdProperties.setProperty("hw.keyboard", "yes");
                hvdProperties.setProperty("hw.keyboard.lid", "yes");
                StringBuilder iniProperties = getHvdInfoStringBuilder(hvdProperties);

                FileUtil.writeToFile(configFile, iniProperties.toString());
                File bakFile = new File(hvdPath, "config.bak");
                FileUtil.createIfDoesntExist(bakFile);
                // config.bak gets the same content, so a later wipe restores the updated
                // configuration.
                FileUtil.writeToFile(bakFile, iniProperties.toString());
                listJsonInfo.remove("version");
                listJsonInfo.put("version", hmVersion);
                listJsonInfo.remove("keyboard");
                // keyboard is stored here as the boolean true, whereas addJsonObjectInfo writes
                // the string "true".
                listJsonInfo.put("keyboard", true);
            }
        } catch (IOException exception) {
            LOG.warn("Failed to write config files!");
        }
    }

    /**
     * Rejects a command string that starts with - or contains &, > or |, so /sdk/hmtool stop a|b
     * is refused. The pattern is compiled again on every call.
     */
    private boolean checkCommandLine(String command) {
        String regEx = "^-|[&>|]";
        Pattern pattern = Pattern.compile(regEx);
        if (pattern.matcher(command).find()) {
            LOG.warn(HvdBundle.message("hvd.cmd.illegal.characters"));
            return false;
        }
        return true;
    }

    /**
     * getRunHvds
     * 
     * @return running hvds
     */
    public Set<String> getRunHvds() {
        // Assumed successful until starting or reading the listing command fails.
        obtainedRunHvdsStatus = true;
        final HashSet<String> names = new HashSet<>();
        ProcessBuilder processBuilder = new ProcessBuilder();
        if (SystemInfo.isWindows) {
            // On Windows, wmic lists the command lines of qemu-system-x86_64.exe processes;
            // elsewhere a shell pipes ps -ef through grep qemu.
            processBuilder.command("wmic", "process", "where", "name='qemu-system-x86_64.exe'", "get", "commandline");
        } else {
            processBuilder.command("/bin/sh", "-c", "ps -ef | grep qemu");
        }
        Process process;
        try {
            process = processBuilder.start();
        } catch (IOException exception) {
            obtainedRunHvdsStatus = false;
            LOG.warn(String.format(Locale.ENGLISH, "execute cmd error: %s", processBuilder.toString()));
            return names;
        }

        // Output is read on myQueue so the wait can be bounded. names is filled there and read by
        // the caller, hence the locks around it.
        Future<?> submit = myQueue.submit(() -> {
            HdcUtils.ThreadPoolBase.getSingleThreadPool()
                    .execute(new HdcUtils.Redirector(process.getErrorStream(), System.err));
            try (BufferedReader outReader = new BufferedReader(new InputStreamReader(process.getInputStream(),
                    StandardCharsets.UTF_8))) {
                String outputInfo;
                while ((outputInfo = outReader.readLine()) != null) {
                    // A line counts only when -hvd appears after its first character and -grpc
                    // appears later still. Example: ... qemu -hvd Phone -grpc 5554 gives Phone.
                    int start = outputInfo.lastIndexOf("-hvd");
                    if (start <= 0) {
                        continue;
                    }
                    int last = outputInfo.lastIndexOf("-grpc");
                    if (last > start) {
                        String[] arraySplit = outputInfo.split(" ");
                        final int len = arraySplit.length;
                        // The name is the token right after the first standalone -hvd token, with
                        // the line split on single spaces.
                        int index = IntStream.range(0, len).filter(i -> "-hvd".equals(arraySplit[i]))
                                .findFirst().orElse(-1);
                        synchronized (names) {
                            names.add(arraySplit[index + 1]);
                        }
                    }
                }
            } catch (IOException readException) {
                LOG.warn("get hvd running status error: " + readException.getMessage());
            }
        });
        try {
            // On timeout or failure the status becomes false and the process is killed; names read
            // so far are still returned.
            submit.get(MAX_TIME, TimeUnit.SECONDS);
        } catch (InterruptedException | java.util.concurrent.ExecutionException | TimeoutException exception) {
            obtainedRunHvdsStatus = false;
            LOG.warn("get hvd running status error: " + exception.getMessage());
            process.destroyForcibly();
        }
        synchronized (names) {
            // A copy is returned, so the caller's set is unaffected by any late write from the
            // reader task.
            return new HashSet<>(names);
        }
    }

    /**
     * is obtainedRunHvdsStatus
     *
     * @return True: obtained running hvds status success
     */
    public boolean isObtainedRunHvdsStatus() {
        // Lets callers tell an empty result of getRunHvds from a failure to list processes.
        return obtainedRunHvdsStatus;
    }

    /**
     * Returns null when config.ini is missing. A read error is logged and the properties loaded so
     * far are returned.
     */
    private Properties getConfigProperties(String configPath) {
        File configFile = Paths.get(configPath, "config.ini").toFile();
        if (!configFile.exists()) {
            return null;
        }
        Properties properties = new Properties();
        try (InputStreamReader reader = new InputStreamReader(new BufferedInputStream(new FileInputStream(configFile)),
                Charsets.UTF_8)) {
            properties.load(reader);
        } catch (IOException exception) {
            LOG.warn("get hvd config properties error :" + exception.getMessage());
        }
        return properties;
    }

    /**
     * trace actions
     *
     * @param action action
     * @param hvdInfo hvd information
     * @param isSucceed is succeed
     * @param errorMessage error message
     */
    private void traceActions(String action, HvdInfo hvdInfo, boolean isSucceed, String errorMessage) {
        // Adds device name, type and OS version when hvdInfo is non-null. The error text is
        // included only for a failure with a non-empty message.
        JSONObject details = new JSONObject();
        if (hvdInfo != null) {
            details.put("device", hvdInfo.getName());
            details.put("deviceType", hvdInfo.getDeviceType());
            details.put("osVersion", hvdInfo.getHarmonyVersion());
        }
        details.put(action, action);
        details.put("isSucceed", isSucceed);
        if (!isSucceed && !StringUtil.isEmpty(errorMessage)) {
            details.put("error", errorMessage);
        }
        runTrace(action, details);
    }

    /**
     * Same as the HvdInfo overload, taking the OS version from the device's system image.
     */
    private void traceActions(String action, Device device, boolean isSucceed, String errorMessage) {
        JSONObject details = new JSONObject();
        if (device != null) {
            details.put("device", device.getName());
            details.put("deviceType", device.getDeviceType());
            details.put("osVersion", device.getSystemImage().getVersion());
        }
        details.put(action, action);
        details.put("isSucceed", isSucceed);
        if (!isSucceed && !StringUtil.isEmpty(errorMessage)) {
            details.put("error", errorMessage);
        }
        runTrace(action, details);
    }

    /**
     * Used when no device is available, so the details hold only the action, the failure flag and
     * the error.
     */
    private void traceActionsFailed(String action, String errorMessage) {
        JSONObject details = new JSONObject();
        details.put(action, action);
        details.put("isSucceed", false);
        details.put("error", errorMessage);
        runTrace(action, details);
    }

    /**
     * Wraps the details in a TraceDataBean with SID, the IDE's full version and the action name,
     * and sends it through processFinish, so the caller blocks for up to MAX_TIME.
     */
    private void runTrace(String action, JSONObject details) {
        Runnable finishHandler = () -> {
            TraceDataBean data = new TraceDataBean(SID, ApplicationInfo.getInstance().getFullVersion(), action,
                    details.toString());
            TraceUtil.trace(data, HarmonyCustomTopic.topic);
        };
        processFinish(finishHandler, action);
    }
}
