/*
 * Static helpers for launching and debugging packages on a connected device through the device
 * bridge. Shell commands run through two private executeHdcCommand overloads that keep the first
 * line of the latest non-empty output batch. Property queries get 3-second limits and
 * install-style commands get 180-second limits. Many failures come back as fixed English message
 * strings rather than exceptions, and getDeviceType, getHapNameByDeviceType, checkHapName,
 * getStringByHap and getJSONByHap pass those strings along and compare them by exact text.
 * executeShellCommand records each outcome in the shared static failReason, read through
 * getFailReason, and reports errors to the console printer, a tool-window balloon and the
 * notification bus.
 */
package com.huawei.deveco.debugger.hos.utils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.android.ddmlib.AdbCommandRejectedException;
import com.android.ddmlib.IDevice;
import com.android.ddmlib.MultiLineReceiver;
import com.android.ddmlib.ShellCommandUnresponsiveException;
import com.android.ddmlib.TimeoutException;
import com.android.tools.idea.run.ProcessHandlerConsolePrinter;
import com.android.tools.idea.run.editor.AndroidDebugger;
import com.android.tools.idea.run.editor.AndroidDebuggerContext;
import com.android.tools.idea.run.util.LaunchStatus;
import com.google.common.util.concurrent.ListenableFuture;
import com.huawei.common.BuildGradleUtil;
import com.huawei.deveco.build.ohos.api.HvigorBuildPathInfoFactory;
import com.huawei.deveco.build.ohos.api.ModuleBuildPathInfo;
import com.huawei.deveco.debugger.hos.debug.HarmonyAutoDebugger;
import com.huawei.deveco.debugger.hos.debug.JsDebugger;
import com.huawei.deveco.debugger.hos.deployment.DeviceType;
import com.huawei.deveco.debugger.hos.filter.HosSchemaErrorOutputFilter;
import com.huawei.deveco.debugger.hos.run.app.info.HarmonyLaunchAppInfo;
import com.huawei.deveco.debugger.hos.run.app.info.ParseJson;
import com.huawei.deveco.debugger.hos.run.configuration.HarmonyRunConfiguration;
import com.huawei.deveco.debugger.hos.run.configuration.HarmonySuperAppConfiguration;
import com.huawei.deveco.debugger.hos.run.tasks.ErrorMessage;
import com.huawei.deveco.debugger.ohos.filter.SchemaErrorOutputFilter;
import com.huawei.deveco.debugger.ohos.run.app.info.LaunchAppInfo;
import com.huawei.deveco.debugger.ohos.run.configuration.OpenHarmonyRunConfiguration;
import com.huawei.deveco.debugger.ohos.util.DebuggerUtil;
import com.huawei.deveco.debugger.ohos.util.ProjectUtil;
import com.huawei.deveco.hos.harmony.project.model.facet.HarmonyFacet;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModelManager;
import com.huawei.deveco.projectmodel.ohos.model.TargetManager;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosTarget;
import com.intellij.execution.RunManager;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.filters.TextConsoleBuilder;
import com.intellij.execution.filters.TextConsoleBuilderFactory;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationAction;
import com.intellij.notification.NotificationType;
import com.intellij.notification.Notifications;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.MessageType;
import com.intellij.openapi.wm.ToolWindowManager;
import com.jgoodies.common.base.Strings;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The type Debugger utils.
 */
public class DebuggerUtils {
    /**
     * Accepts names made only of dots, hyphens, underscores, spaces, ASCII digits and letters, at
     * least one character long; "a.hap" passes but "dir/a.hap" does not.
     */
    private static final Pattern PATTERN = Pattern.compile("^[\\.\\-\\_ 0-9a-zA-Z]+$");

    /**
     * Read buffer size in chars for readBuffer, 10,240.
     */
    private static final int BUF_LENGTH = 10 * 1024;

    private static final Logger LOG = Logger.getInstance(DebuggerUtils.class);

    /**
     * Number of one-second waits waitForDevice makes before giving up, so about five seconds in
     * all.
     */
    private static final int MAX_DEVICE_GET_TIMES = 5;

    /**
     * Upper bound on entries scanned by getStringByHap before it returns the file-count message.
     */
    private static final long MAX_FILE_COUNT = 1000000;

    /**
     * 10 * 1024 * 1024 = 10,485,760; checked against the entry's declared size and again against
     * the chars actually read.
     */
    private static final long MAX_CONFIG_FILE_SIZE = 10 * 1024 * 1024;

    private static final String CONFIG_FILE = "config.json";

    /**
     * Matched at the start of command output; isSuccess treats a match as failure even though such
     * text starts with neither "Failure" nor "error".
     */
    private static final Pattern EXCEPTION_PATTERN = Pattern.compile("^Security exception:\\s+Permission Denial");

    /**
     * Shared by all callers: cleared on a successful executeShellCommand and set to the event-log
     * tip by hasException or processOutput. It stays null until one of those runs and is left
     * unchanged when the command throws.
     */
    private static String failReason;

    /**
     * True only when the module has a HarmonyFacet whose debuggable property is exactly "true"; a
     * module without the facet is not debuggable.
     */
    public static boolean isDebugSupported(Module module) {
        HarmonyFacet harmonyFacet = HarmonyFacet.getInstance(module);
        if (harmonyFacet == null) {
            return false;
        }
        String supportDebug = harmonyFacet.getFacetProperties().getDebuggable();
        return supportDebug.equals("true");
    }

    /**
     * A module counts as mixed when its build files give a legacy value ending in ".apk"; an
     * absent value gives false.
     */
    public static boolean isMixPackage(Module module) {
        final Optional<String> moduleLegacyValue = BuildGradleUtil.getModuleLegacyValue(module);
        return moduleLegacyValue.isPresent() && moduleLegacyValue.get().endsWith(".apk");
    }

    /**
     * create and attach console to OH process.
     *
     * @param handler the OH process handler
     * @param project the project
     * @return component created for console
     */
    public static ConsoleView createAndAttach(@NotNull ProcessHandler handler, Project project) {
        // The builder may return no console, in which case nothing is attached and null goes back
        // to the caller.
        TextConsoleBuilder builder = TextConsoleBuilderFactory.getInstance().createBuilder(project);
        final ConsoleView console = builder.getConsole();
        if (console != null) {
            console.attachToProcess(handler);
            console.addMessageFilter(new HosSchemaErrorOutputFilter());
        }
        return console;
    }

    /**
     * Get device type, e.g. default, liteWearable.
     *
     * @param device device to be checked
     * @return device type name
     */
    public static String getDeviceType(IDevice device) {
        // A null device returns null, which matchDevice treats as no match.
        if (device == null) {
            return null;
        }
        // The Optional from executeHdcCommand is always present, so the checks below only need to
        // look at its single slot.
        Optional<String[]> res = executeHdcCommand(device, "getprop hw_sc.build.os.devicetype");
        // Falls back to the second property when the first gave nothing or one of the two error
        // strings set by executeHdcCommand. The fallback result is returned as is, so an error
        // string can still come back as the device type.
        if (!res.isPresent() || Strings.isEmpty(res.get()[0])
            || res.get()[0].equals("Device has not been authorized.") ||
            res.get()[0].equals("An error occurred when executing the command.")) {
            res = executeHdcCommand(device, "getprop ro.build.ohos.devicetype");
        }
        return res.map(strings -> strings[0]).orElse(null);
    }

    /**
     * Execute hdc shell commands and get the login result.
     *
     * @param device the connected device
     * @param command hdc shell commands
     * @return the login result
     */
    public static Optional<String[]> executeHdcCommand(@NotNull IDevice device, String command) {
        // The one-slot array starts with a null element and is wrapped in an always-present
        // Optional, so the receiver and the catch block write into the same slot. If the device
        // prints nothing and no call fails, the caller gets a present Optional holding null.
        Optional<String[]> res = Optional.ofNullable(new String[1]);
        try {
            executeHdcCommand(device, command, res);
        } catch (TimeoutException | AdbCommandRejectedException | ShellCommandUnresponsiveException | IOException e) {
            // A rejected command is reported as unauthorized, and every other failure gets the
            // generic error text; getDeviceType, getHapNameByDeviceType and checkHapName recognise
            // both strings later.
            if (e instanceof AdbCommandRejectedException) {
                LOG.warn("Device has not been authorized.");
                res.get()[0] = "Device has not been authorized.";
            } else {
                LOG.warn(e.toString());
                res.get()[0] = "An error occurred when executing the command.";
            }
        }
        return res;
    }

    /**
     * Short-form runner with both timeout arguments set to 3,000 ms, used for property queries.
     */
    private static void executeHdcCommand(IDevice device, String command, Optional<String[]> res)
        throws ShellCommandUnresponsiveException, AdbCommandRejectedException, IOException, TimeoutException {
        device.executeShellCommand(command, new MultiLineReceiver() {
            @Override
            public void processNewLines(String[] strings) {
                // Keeps the first line of each batch and skips empty ones, so with several batches
                // the slot ends with the first line of the last non-empty batch.
                if (strings.length > 0 && !"".equals(strings[0])) {
                    res.get()[0] = strings[0];
                }
            }

            @Override
            public boolean isCancelled() {
                // Never cancelled, so only the timeouts end a slow command.
                return false;
            }
        }, 3000L, 3000L, TimeUnit.MILLISECONDS);
    }

    /**
     * Check the validity of the HAP name.
     *
     * @param hapName the HAP name
     * @param project current project
     * @return true: available hap name
     */
    public static boolean checkHapName(String hapName, Project project) {
        // Rejects the error strings that getDeviceType and getHapNameByDeviceType pass along in
        // place of a name, and shows each one as the notification text.
        if (hapName.equals("Unable to identify the device type.")
            || hapName.equals("Device has not been authorized.")
            || hapName.equals("An error occurred when executing the command.")) {
            LOG.warn(hapName);
            DebuggerUtil.notifyError(hapName, project);
            return false;
        }
        // A missing package is shown with a prefix, as "Build failed. The local package does not
        // exist.".
        if (hapName.equals("The local package does not exist.")) {
            LOG.warn(hapName);
            DebuggerUtil.notifyError(String.format(Locale.ENGLISH, "Build failed. %s", hapName), project);
            return false;
        }
        // Any other name must match PATTERN from start to end, so one character outside the
        // allowed set anywhere rejects it.
        if (!PATTERN.matcher(hapName).find()) {
            DebuggerUtil.notifyError("Invalid HAP file name.", project);
            return false;
        }
        return true;
    }

    /**
     * Parse the config.json file in the Hap into a JSON object.
     *
     * @param path the hap path
     * @param project current project
     * @return config json file
     */
    public static Optional<JSONObject> getJSONByHap(String path, Project project) {
        // Every failure below is reported to the user here and turned into an empty Optional, so
        // callers only check presence.
        if (path == null || path.length() == 0) {
            DebuggerUtil.notifyError("The local package does not exist.", project);
            return Optional.empty();
        }
        final File file = new File(path);
        if (!file.exists()) {
            DebuggerUtil.notifyError("The local package does not exist.", project);
            return Optional.empty();
        }
        // An empty result means no config.json entry was found or the archive could not be read.
        final Optional<String> stringResult = getStringByHap(path, project);
        if (!stringResult.isPresent()) {
            DebuggerUtil.notifyError("The config.json file in the hap file does not exist.", project);
            return Optional.empty();
        }
        // getStringByHap returns its limit messages in the same Optional as real content, so they
        // are told apart by exact text before parsing. Changing the wording in one method needs
        // the same change in the other.
        if (stringResult.get().equals("Make sure the file count in the HAP does not exceed 1,000,000")
            || stringResult.get().equals("Make sure the config.json file in the HAP does not exceed 10 MB.")) {
            DebuggerUtil.notifyError(stringResult.get(), project);
            return Optional.empty();
        }
        JSONObject jsonObject = null;
        try {
            // A parse error leaves jsonObject null and is reported with the same message as a null
            // parse result.
            jsonObject = JSONObject.parseObject(stringResult.get());
        } catch (JSONException e) {
            LOG.warn(e);
        }
        if (jsonObject == null) {
            DebuggerUtil.notifyError("The config.json file is empty.", project);
            return Optional.empty();
        }
        return Optional.of(jsonObject);
    }

    /**
     * Get string of the Hap to obtain the config.json file information.
     *
     * @param path input path
     * @param project current project
     * @return string of the hap's config.json file.
     */
    public static Optional<String> getStringByHap(String path, Project project) {
        // The archive is opened twice: the ZipInputStream walks entries in stored order to count
        // them and find config.json, and the ZipFile then reads that entry's data.
        long fileCount = 0;
        ZipInputStream zipInputStream = null;
        InputStreamReader inputStreamReader = null;
        StringBuilder stringBuilder = null;
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(path);
            zipInputStream = new ZipInputStream(new FileInputStream(path));
            ZipEntry zipEntry;
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                fileCount++;
                // make sure the file count in the HAP does not exceed 1,000,000
                if (fileCount > MAX_FILE_COUNT) {
                    return Optional.of("Make sure the file count in the HAP does not exceed 1,000,000");
                }
                // Only an entry named exactly config.json at the archive root matches; the same
                // name inside a subdirectory does not.
                if (CONFIG_FILE.equals(zipEntry.toString())) {
                    // A streamed entry may report -1 when its size is not known, which passes this
                    // check; readBuffer applies the limit again to the data actually read.
                    if (zipEntry.getSize() > MAX_CONFIG_FILE_SIZE) {
                        return Optional.of("Make sure the config.json file in the HAP does not exceed 10 MB.");
                    }
                    stringBuilder = new StringBuilder();
                    char[] buff = new char[BUF_LENGTH];
                    // Content is decoded as UTF-8 through the ZipFile, so the walking stream's
                    // position is left alone.
                    inputStreamReader = new InputStreamReader(zipFile.getInputStream(zipEntry),
                        "UTF-8");
                    final Optional<String> tooLargeFileSize = readBuffer(inputStreamReader, stringBuilder, buff);
                    if (Objects.requireNonNull(tooLargeFileSize).isPresent()) {
                        return tooLargeFileSize;
                    }
                    // Stops at the first match, so a later duplicate entry is never read.
                    break;
                }
            }
        } catch (IOException e) {
            // An I/O failure is shown with the exception message and returned as empty, and
            // getJSONByHap then also reports a missing config.json.
            DebuggerUtil.notifyError(e.getMessage(), project);
            return Optional.empty();
        } finally {
            // Each stream is closed on its own and close errors are only logged, so one failing
            // close does not stop the others.
            closeStream(zipFile);
            closeStream(inputStreamReader);
            closeStream(zipInputStream);
        }
        // Null here means no entry matched.
        if (stringBuilder == null) {
            return Optional.empty();
        }
        return Optional.of(stringBuilder.toString());
    }

    /**
     * Appends the whole reader to stringBuilder and returns the size message once more than
     * MAX_CONFIG_FILE_SIZE chars have arrived, otherwise an empty Optional. The count is in chars,
     * so multi-byte UTF-8 content can exceed that many bytes before it trips.
     */
    @Nullable
    private static Optional<String> readBuffer(InputStreamReader inputStreamReader,
                                               StringBuilder stringBuilder, char[] buff) throws IOException {
        long fileSize = 0;
        int currLen;
        while ((currLen = inputStreamReader.read(buff)) >= 0) {
            fileSize += currLen;
            // make sure the config.json file in the HAP does not exceed 10 MB.
            if (fileSize > MAX_CONFIG_FILE_SIZE) {
                return Optional.of("Make sure the config.json file in the HAP does not exceed 10 MB.");
            }
            stringBuilder.append(buff, 0, currLen);
        }
        return Optional.empty();
    }

    /**
     * Null-tolerant close used by getStringByHap's finally block; a close failure is logged as an
     * error and swallowed.
     */
    private static void closeStream(Closeable stream) {
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (IOException e) {
            LOG.error(e.getMessage());
        }
    }

    /**
     * Select the corresponding HAP package based on device types.
     *
     * @param deviceType the device type, e.g. default, liteWearable
     * @param buildPath the build path
     * @param project current project
     * @return the HAP package name
     */
    public static String getHapNameByDeviceType(@NotNull String deviceType, String buildPath, Project project) {
        // Error strings from getDeviceType are returned unchanged so that checkHapName can report
        // them.
        if (deviceType.equals("Unable to identify the device type.")) {
            return "Unable to identify the device type.";
        }
        if (deviceType.equals("Device has not been authorized.")) {
            return "Device has not been authorized.";
        }
        if (deviceType.equals("An error occurred when executing the command.")) {
            return "An error occurred when executing the command.";
        }
        // ParseJson yields two lists read in parallel: the device name at index i belongs to the
        // HAP path at the same index.
        final ParseJson parseJson = new ParseJson();
        parseJson.parseHapInfo(project, buildPath);
        final List<String> devicesName = parseJson.getDevicesName();
        final List<String> hapsPath = parseJson.getHapPaths();
        // Only when both lists are empty is the package missing; if there are devices but none
        // match, the result is an empty string instead.
        if (devicesName.size() == 0 && hapsPath.size() == 0) {
            return "The local package does not exist.";
        }
        StringBuilder hapName = new StringBuilder();
        // Builds a comma-terminated list of matching paths, with "default" and "phone" accepting
        // each other. Example: devices [phone, tablet], paths [a.hap, b.hap] and deviceType
        // "default" give "a.hap,".
        for (int i = 0; i < devicesName.size(); i++) {
            if (devicesName.get(i).equals(deviceType)) {
                hapName.append(hapsPath.get(i)).append(",");
            } else if ("default".equals(deviceType)
                && devicesName.get(i).equals("phone")) {
                hapName.append(hapsPath.get(i)).append(",");
            } else if ("phone".equals(deviceType)
                && devicesName.get(i).equals("default")) {
                hapName.append(hapsPath.get(i)).append(",");
            } else {
                LOG.warn("deviceType does not match.");
            }
        }
        return hapName.toString();
    }

    /**
     * Return true if the device match the selected debugger.
     */
    public static boolean match(AndroidDebugger<?> debugger, Module module, IDevice device) {
        // With the automatic debugger, the concrete debugger it resolves for this module is used
        // and only the device check applies. When it resolves none, the pair is accepted without
        // any check.
        if (debugger instanceof HarmonyAutoDebugger) {
            AndroidDebugger internalDebugger =
                ((HarmonyAutoDebugger) debugger).getInternalDebugger(module);
            if (internalDebugger != null) {
                return matchDevice(internalDebugger, device, module);
            }
            return true;
        }
        // The module check runs first and short-circuits, so on a module mismatch the device is
        // never queried.
        return matchModule(debugger, module) && matchDevice(debugger, device, module);
    }

    /**
     * Return true if the module match the selected debugger.
     */
    public static boolean matchModule(AndroidDebugger<?> debugger, Module module) {
        // Each rejection shows an error notification on the module's project before returning
        // false.
        final Project project = module.getProject();
        if (debugger instanceof JsDebugger && !ProjectUtils.isAceModule(module)) {
            DebuggerUtil.notifyError("The current module doesn't support Js Debugger. Please select another Debugger.",
                project);
            return false;
        }
        // Native covers the debugger ids "Native" and "Dual", as isNativeDebugger defines.
        if (isNativeDebugger(debugger) && !ProjectUtils.isNativeModule(module)) {
            DebuggerUtil.notifyError("The current module doesn't support Native/Dual Debugger. "
                + "Please select another Debugger.", project);
            return false;
        }
        return true;
    }

    /**
     * Check if the selected debugger is js debugger.
     */
    public static boolean isJsDebugger(Project project, Module module) {
        // The debugger context comes from the selected run configuration; the super-app
        // configuration keeps one per module, which is why the module is passed.
        final RunConfiguration configuration = DebuggerUtil.getSelectedConfiguration(project);
        AndroidDebuggerContext androidDebuggerContext = null;
        if (configuration instanceof HarmonyRunConfiguration) {
            androidDebuggerContext = ((HarmonyRunConfiguration) configuration).getAndroidDebuggerContext();
        } else if (configuration instanceof HarmonySuperAppConfiguration) {
            androidDebuggerContext =
                ((HarmonySuperAppConfiguration) configuration).getHarmonyDebuggerContext(module);
        } else {
            LOG.warn("confuguration is not an instance of harmony or harmonySuper.");
        }
        // Any other configuration type, or one without a context, counts as not JS.
        if (androidDebuggerContext == null) {
            return false;
        }
        final AndroidDebugger<?> androidDebugger = androidDebuggerContext.getAndroidDebugger();
        // An automatic debugger is replaced by the concrete one it resolves for the module. When
        // it resolves nothing, the test falls through to the automatic debugger itself.
        if (androidDebugger instanceof HarmonyAutoDebugger) {
            AndroidDebugger<?> internalDebugger =
                ((HarmonyAutoDebugger) androidDebugger).getInternalDebugger(module);
            if (internalDebugger != null) {
                return internalDebugger instanceof JsDebugger;
            }
        }
        return androidDebugger instanceof JsDebugger;
    }

    /**
     * Return true if the debugger id is Native or Dual
     *
     * @param debugger android debugger
     * @return false or true
     */
    public static boolean isNativeDebugger(AndroidDebugger<?> debugger) {
        // Exact, case-sensitive comparison of the debugger id.
        final String debuggerId = debugger.getId();
        return debuggerId.equals("Native")
            || debuggerId.equals("Dual");
    }

    /**
     * Queries the device type over the shell, so this call can block on the device. A null type,
     * from a null device or a device that returned nothing, means no match.
     */
    private static boolean matchDevice(AndroidDebugger<?> debugger, IDevice device, Module module) {
        final String deviceType = getDeviceType(device);
        if (deviceType == null) {
            return false;
        }
        // DeviceType maps the reported string to an entry whose flag tells whether JS debugging
        // works on that device.
        if (debugger instanceof JsDebugger && !DeviceType.getDeviceType(deviceType).isSupportJsDebug()) {
            DebuggerUtil.notifyError("This device type does not support the JS debug type."
                + " Select another debug type.", module.getProject());
            return false;
        }
        // Even when the device supports JS, the module must be an Ace module; this case shows the
        // same message as an unsupported device.
        if (debugger instanceof JsDebugger && DeviceType.getDeviceType(deviceType).isSupportJsDebug()
            && !ProjectUtils.isAceModule(module)) {
            DebuggerUtil.notifyError("This device type does not support the JS debug type."
                + " Select another debug type.", module.getProject());
            return false;
        }
        return true;
    }

    /**
     * execute shell command on device by hdc command.
     *
     * @param isDebug whether the process is debug process
     * @param project current project
     * @param device the connected device
     * @param command hdc shell commands
     * @param printer log printer
     * @return true if execute succeeded, otherwise false
     */
    public static boolean executeShellCommand(boolean isDebug, @NotNull Project project, @NotNull IDevice device,
                                              @NotNull String command, @NotNull ProcessHandlerConsolePrinter printer) {
        // Echoes the command as a user would type it, dropping a leading "ohsh"; e.g. "ohsh bm
        // install -p x" prints "$ hdc shell bm install -p x".
        printer.stdout("$ hdc shell " + (command.startsWith("ohsh")
            ? command.replaceFirst("ohsh", "").trim() : command));
        // Starts as a string rather than null, so output with no non-blank line is still judged by
        // isSuccess.
        final String[] res = {""};
        try {
            // Uses the array overload, whose limits are 180,000 ms.
            executeHdcCommand(device, command, res);
        } catch (ShellCommandUnresponsiveException | AdbCommandRejectedException | TimeoutException | IOException e) {
            // A rejected command prints nothing to the console. Like the other failures, it is
            // logged and returns false without touching failReason.
            if (!(e instanceof AdbCommandRejectedException)) {
                printer.stderr(String.format(Locale.ENGLISH, "Exception: %s", e.getLocalizedMessage()));
            }

            Logger.getInstance(DebuggerUtils.class)
                .warn(String.format(Locale.ENGLISH, "Execute exception: %s", e.getMessage()));
            return false;
        }
        // Success clears failReason so getFailReason reflects only the latest command.
        if (isSuccess(res[0], command)) {
            failReason = "";
            return true;
        }
        // An error code ErrorMessage recognises is fully reported by hasException; otherwise
        // processOutput prints and notifies with the raw output.
        if (hasException(res[0], project, printer, isDebug)) {
            return false;
        }
        processOutput(res[0], project, printer, isDebug);
        return false;
    }

    /**
     * execute shell command on device by hdc command and return its last output line.
     *
     * @param project current project
     * @param device the connected device
     * @param command hdc shell commands
     * @param printer log printer
     * @return the command output, empty if nothing was received
     */
    public static String executeShellCommand(@NotNull Project project, @NotNull IDevice device,
                                             @NotNull String command, @NotNull ProcessHandlerConsolePrinter printer) {
        // Same run as the boolean variant but with no echo, success check or failReason update.
        // Errors are printed and logged, and any line captured before the failure is still
        // returned.
        final String[] res = {""};
        try {
            executeHdcCommand(device, command, res);
        } catch (ShellCommandUnresponsiveException | AdbCommandRejectedException | TimeoutException | IOException e) {
            if (!(e instanceof AdbCommandRejectedException)) {
                printer.stderr(String.format(Locale.ENGLISH, "Exception: %s", e.getLocalizedMessage()));
            }
            Logger.getInstance(DebuggerUtils.class)
                .warn(String.format(Locale.ENGLISH, "Execute exception: %s", e.getMessage()));
        }
        return res[0];
    }

    /**
     * Long-form runner with 180,000 ms for both timeouts. Unlike the Optional overload, it filters
     * out blank lines as well as empty ones.
     */
    private static void executeHdcCommand(IDevice device, String command, String[] res) throws
        ShellCommandUnresponsiveException, AdbCommandRejectedException, IOException, TimeoutException {
        device.executeShellCommand(command, new MultiLineReceiver() {
            @Override
            public void processNewLines(String[] strings) {
                // Whitespace-only lines are skipped too, so res[0] keeps the first line of the
                // last batch whose first line was non-blank.
                if (strings.length > 0 && StringUtils.isNotBlank(strings[0])) {
                    res[0] = strings[0];
                }
            }

            @Override
            public boolean isCancelled() {
                return false;
            }
        }, 180000L, 180000L,
            TimeUnit.MILLISECONDS);
    }

    /**
     * Decides success from the single captured line. Example: for a "bm uninstall ..." command the
     * line "Failure[UNINSTALL_FAILED_BUNDLE_NOT_EXIST]" counts as success, while the same line
     * from any other command is a failure.
     */
    private static boolean isSuccess(String str, @NotNull String command) {
        if (command.startsWith("bm uninstall")
            && (str.equals("Failure[UNINSTALL_FAILED_BUNDLE_NOT_EXIST]")
            || str.equals("Failure[UNINSTALL_FAILED_INTERNAL_ERROR]"))) {
            return true;
        }
        // Checked before the general rules because this text starts with "Security" and would
        // otherwise pass.
        if (EXCEPTION_PATTERN.matcher(str).find()) {
            return false;
        }
        // "Failure" and "error" are tested only as case-sensitive prefixes, while "ERROR" counts
        // anywhere in the line; e.g. "install ERROR: x" fails.
        return !str.startsWith("Failure") && !str.startsWith("error") && !str.contains("ERROR");
    }

    /**
     * Returns false with no side effects unless ErrorMessage recognises the output. For a match it
     * sets failReason to the tip text, prints the raw line, shows a balloon and a notification,
     * feeds both output filters and returns true.
     */
    private static boolean hasException(String str, @NotNull Project project,
                                        @NotNull ProcessHandlerConsolePrinter printer, boolean isDebug) {
        final ErrorMessage exceptionErrMessage = ErrorMessage.getErrorMessage(str);
        if (exceptionErrMessage == null) {
            return false;
        }
        String exceptionDesc = ErrorMessage.getEventLogTips(exceptionErrMessage);
        failReason = exceptionDesc;
        printer.stderr(str);
        notifyByBalloon(project, MessageType.ERROR, isDebug, str);
        // The keys title, content, link and url are the ones notifyError and
        // HosSchemaErrorOutputFilter.notifyError read.
        Map<String, String> map = new HashMap<>();
        map.put("title", str);
        map.put("content", exceptionDesc);
        map.put("link", ErrorMessage.getHyperLink(exceptionErrMessage));
        map.put("url", ErrorMessage.getUrl(exceptionErrMessage));
        notifyError(map, project, NotificationType.ERROR);
        // For missing-signature codes the link text is replaced after notifyError has already used
        // the map, so only the HosSchemaErrorOutputFilter call below sees the new link;
        // notifyError gives these two codes its own message.
        if ("Failure[INSTALL_FAILED_NO_BUNDLE_SIGNATURE]".equals(map.get("title"))
            || "Failure[MSG_ERR_INSTALL_FAILED_NO_BUNDLE_SIGNATURE]".equals(map.get("title"))) {
            map.put("link", "Open signing configs");
            printer.stdout("Open signing configs");
            SchemaErrorOutputFilter.notifyError("Open signing configs",
                "ide.project.use.real.device.for.debugging.help.url");
        } else {
            // The hyperlink text is printed only when present, but the filter is told about it in
            // every case.
            if (!StringUtils.isEmpty(ErrorMessage.getHyperLink(exceptionErrMessage))) {
                printer.stdout(ErrorMessage.getHyperLink(exceptionErrMessage));
            }
            SchemaErrorOutputFilter.notifyError(ErrorMessage.getHyperLink(exceptionErrMessage),
                ErrorMessage.getUrl(exceptionErrMessage));
        }
        HosSchemaErrorOutputFilter.notifyError(map);
        Logger.getInstance(DebuggerUtils.class).warn(
            String.format(Locale.ENGLISH, "Execute exception: %s", exceptionDesc));
        return true;
    }

    /**
     * Reports a failure hasException did not handle. The raw line always goes to stderr, a balloon
     * and the log, while failReason and a notification change only when ErrorMessage resolves the
     * text.
     */
    private static void processOutput(String str, @NotNull Project project,
                                      @NotNull ProcessHandlerConsolePrinter printer, boolean isDebug) {
        printer.stderr(str);
        notifyByBalloon(project, MessageType.ERROR, isDebug, str);
        final ErrorMessage errorMessage = ErrorMessage.getErrorMessage(str);
        if (errorMessage != null) {
            final String eventLogTips = ErrorMessage.getEventLogTips(errorMessage);
            failReason = eventLogTips;
            Map<String, String> map = new HashMap<>();
            map.put("content", eventLogTips);
            map.put("link", ErrorMessage.getHyperLink(errorMessage));
            map.put("title", str);
            map.put("url", ErrorMessage.getUrl(errorMessage));
            notifyError(map, project, NotificationType.ERROR);
        }
        Logger.getInstance(DebuggerUtils.class).warn(String.format(Locale.ENGLISH, "Execute exception: %s", str));
    }

    /**
     * notify the balloon window.
     *
     * @param project current project
     * @param type type
     * @param isDebug is debug process
     * @param content notification content
     */
    public static void notifyByBalloon(Project project, MessageType type, boolean isDebug, String content) {
        // One-element array so the lambda can store the tool window id.
        final String[] activeToolWindowId = {""};
        // invokeAndWait runs the check on the UI thread and blocks the caller until it finishes.
        ApplicationManager.getApplication().invokeAndWait(() -> {
            activeToolWindowId[0] = ToolWindowManager.getInstance(project).getLastActiveToolWindowId();
            // Debug runs target the Debug window and others the Run window. The balloon is skipped
            // only when that window is the last active one, and a null id still shows it.
            if (isDebug) {
                if (activeToolWindowId[0] == null || activeToolWindowId[0].equals("Project")
                    || !activeToolWindowId[0].equals("Debug")) {
                    ToolWindowManager.getInstance(project).notifyByBalloon("Debug", type, content);
                }
            } else {
                if (activeToolWindowId[0] == null || activeToolWindowId[0].equals("Project")
                    || !activeToolWindowId[0].equals("Run")) {
                    ToolWindowManager.getInstance(project).notifyByBalloon("Run", type, content);
                }
            }
        });
    }

    /**
     * notify error
     *
     * @param map map
     * @param project current project
     * @param type type
     */
    public static void notifyError(Map<String, String> map, Project project, NotificationType type) {
        // The title serves as both group id and title of the notification; without a title nothing
        // is shown.
        String errorMessage = map.get("title");
        if (errorMessage == null) {
            LOG.info("Error message is null");
            return;
        }
        // The two missing-signature codes get a fixed explanation with a signing-configs link in
        // place of the map's content.
        if ("Failure[INSTALL_FAILED_NO_BUNDLE_SIGNATURE]".equals(errorMessage)
            || "Failure[MSG_ERR_INSTALL_FAILED_NO_BUNDLE_SIGNATURE]".equals(errorMessage)) {
            DebuggerUtil.notifyError("No signature is configured. Configure a signature by referring to the following link.",
                "Open signing configs",
                "ide.project.use.real.device.for.debugging.help.url", project);
            return;
        }
        Notification notification = new Notification(errorMessage,
            errorMessage, map.get("content"), type);
        // The action label comes from the map's link entry. Clicking it calls
        // SchemaErrorOutputFilter.jumpToFaqOrUrl, which receives only the project and not this
        // map.
        NotificationAction area = new NotificationAction(map.get("link")) {
            @Override
            public void actionPerformed(@NotNull AnActionEvent anActionEvent, Notification notification) {
                SchemaErrorOutputFilter.jumpToFaqOrUrl(project);
            }
        };
        notification.addAction(area);
        Notifications.Bus.notify(notification, project);
    }

    /**
     * Check if the Hap matches the API version in the config.json file.
     *
     * @param jsonObj json object
     * @param apiVersion api version
     * @return true: distro_filter is matches apiVersion, false: no reason
     */
    public static boolean isDistroFilter(JSONObject jsonObj, int apiVersion) {
        // Walks module, distroFilter and apiVersion, and a missing object at any level leaves the
        // Optional empty. A missing filter, policy or value list all mean the HAP is accepted.
        final Optional<JSONObject> res =
            Optional.ofNullable(jsonObj.getJSONObject("module"))
                .map(element -> element.getJSONObject("distroFilter"))
                .map(element -> element.getJSONObject("apiVersion"));
        if (!res.isPresent()) {
            // If distroFilter does not exist, it is returned if the conditions are met.
            return true;
        }
        final String policyValue = res.get().getString("policy");
        if (policyValue == null || policyValue.length() == 0) {
            // If the policy field does not exist, it is returned by default.
            return true;
        }
        final JSONArray jsonArray = res.get().getJSONArray("value");
        if (jsonArray == null || jsonArray.size() == 0) {
            // If the value field does not exist, it is returned by default.
            return true;
        }
        // Example: value [4, 5] with apiVersion 5 gives true for policy "include"; any other
        // policy acts as exclude and gives false. contains compares with equals against a boxed
        // int, so a value stored as the string "5" does not match.
        if ("include".equals(policyValue)) {
            return jsonArray.contains(apiVersion);
        }
        return !jsonArray.contains(apiVersion);
    }

    /**
     * Wait for device that can be used to targeting debugging.
     *
     * @param deviceFuture Device list which stands by for next step
     * @param indicator Indicator which supports cancellation
     * @param launchStatus Launch status
     * @return IDevice The device ready for next step or null for cannot be connected
     */
    public static IDevice waitForDevice(@NotNull ListenableFuture<IDevice> deviceFuture,
                                        @NotNull ProgressIndicator indicator,
                                        @NotNull LaunchStatus launchStatus) {
        // Each attempt waits one second, and cancellation and launch termination are checked
        // between attempts. After MAX_DEVICE_GET_TIMES timeouts it returns null without
        // terminating the launch.
        int i = 0;
        while (i < MAX_DEVICE_GET_TIMES) {
            try {
                // A device that becomes ready is returned at once, so the loop usually ends here.
                return deviceFuture.get(1, TimeUnit.SECONDS);
            } catch (java.util.concurrent.TimeoutException ignored) {
                LOG.info(String.format(Locale.ROOT, "TimeoutException, already tried %d ", i));
                if (indicator.isCanceled()) {
                    launchStatus.terminateLaunch("Launch canceled by the user.", true);
                    return null;
                }
                if (launchStatus.isLaunchTerminated()) {
                    return null;
                }
                i++;
            } catch (InterruptedException e) {
                // Interruption or a failed future ends the launch with a message and returns null.
                launchStatus.terminateLaunch("Interrupted while waiting for the device.", true);
                return null;
            } catch (ExecutionException e) {
                // getCause gives the failure thrown inside the future, and its message is appended
                // to the termination text.
                launchStatus.terminateLaunch(
                    "Error occurred while waiting for device: " + e.getCause().getMessage(), true);
                return null;
            }
        }
        return null;
    }

    /**
     * Return the device to module map of the current launch, or null if there is none.
     */
    public static Map<IDevice, Module> getDeviceModuleMap(Project project) {
        // Only a HarmonyLaunchAppInfo carries the map; any other launch info, or none, gives null.
        final LaunchAppInfo launchAppInfo = LaunchAppInfo.getLaunchAppInfo(project);
        Map<IDevice, Module> deviceModuleMap = null;
        if (launchAppInfo instanceof HarmonyLaunchAppInfo) {
            deviceModuleMap = ((HarmonyLaunchAppInfo) launchAppInfo).getDeviceModuleMap();
        }
        return deviceModuleMap;
    }

    /**
     * Get data from jsonarray.
     *
     * @param data      The two-dimensional list from jsonarray.
     * @param rowIndex  The row index.
     * @param columnIndex The column index.
     * @return The data in position (rowIndex, columnIndex) or null if the position does not exist.
     */
    public static <T> T getData(List<List<Object>> data, int rowIndex, int columnIndex) {
        // Delegates with a null default, so a missing position and a stored null both give null.
        return getData(data, rowIndex, columnIndex, null);
    }

    /**
     * Get data from jsonarray.
     *
     * @param data      The two-dimensional list from jsonarray.
     * @param rowIndex  The row index.
     * @param columnIndex The column index.
     * @param defaultValue The default value when the position does not exist.
     * @return The data in position (rowIndex, columnIndex) or null if the position does not exist.
     */
    public static <T> T getData(List<List<Object>> data, int rowIndex, int columnIndex, T defaultValue) {
        // Indices at or past the sizes give the default, and negative indices are not checked
        // before List.get. Example: data [[1, null]] gives 1 for (0,0), and the default for (0,1)
        // because the stored value is null and for (1,0).
        if (rowIndex >= data.size() || columnIndex >= data.get(rowIndex).size()) {
            return defaultValue;
        }
        // The cast is unchecked, so a wrong T surfaces as a ClassCastException where the caller
        // uses the value, not here.
        @SuppressWarnings("unchecked")
        final T value = (T) data.get(rowIndex).get(columnIndex);
        return value == null ? defaultValue : value;
    }

    /**
     * match device type with requirement
     *
     * @param targetDeviceType device type
     * @param module current module
     * @return true: match device type
     */
    public static boolean matchDeviceType(@NotNull Module module, String targetDeviceType) {
        // Device types come from the module's configuration; without them nothing matches.
        final JSONArray deviceTypes = ProjectUtils.getDeviceType(module);
        if (deviceTypes == null) {
            return false;
        }
        for (int i = 0; i < deviceTypes.size(); i++) {
            final Object configuredDeviceType = deviceTypes.get(i);
            // Besides exact matches, a module configured for liteWearable also accepts a
            // fitnessWatch target.
            if (configuredDeviceType.equals(targetDeviceType)) {
                return true;
            }
            if (configuredDeviceType.equals("liteWearable")
                && targetDeviceType.equals("fitnessWatch")) {
                return true;
            }
        }
        return false;
    }

    /**
     * get the module selected in the current run configuration
     *
     * @param project current project
     * @return the module selected in the configuration,
     * null if no run configuation selected or no module selected
     */
    @Nullable
    public static Module getSelectedModule(Project project) {
        // Only a HarmonyRunConfiguration yields a module; any other selected configuration gives
        // null, as does no selection.
        final RunnerAndConfigurationSettings settings =
            RunManager.getInstance(project).getSelectedConfiguration();
        if (settings == null) {
            return null;
        }
        final RunConfiguration configuration = settings.getConfiguration();
        Module module = null;
        if (configuration instanceof HarmonyRunConfiguration) {
            module = ((HarmonyRunConfiguration) configuration).getConfigurationModule().getModule();
        }
        return module;
    }

    /**
     * Get the fail reason in last command execution.
     *
     * @return the fail reason in last command execution
     */
    public static String getFailReason() {
        // Null until a command first sets it; see executeShellCommand.
        return failReason;
    }

    /**
     * check if project apiversion support install semi container.
     *
     * @param project input project.
     * @return true if matches, otherwise return false.
     */
    public static boolean supportSemiContainer(Project project) {
        // Compile SDK version 9 or above qualifies; e.g. 8 gives false and 9 gives true.
        ProjectModel targetProjectModel = ProjectModelManager.getInstance().getTargetProjectModel(project);
        int compileSdkVersion = targetProjectModel.getCompileSdkVersion();
        return compileSdkVersion >= 9;
    }

    public static boolean isNativeApp(OhosModuleModel moduleModel) {
        ModuleBuildPathInfo modulePathInfo = HvigorBuildPathInfoFactory.createModulePathInfo(moduleModel);
        String intermediatesDir = modulePathInfo.getIntermediatesDir();
        OhosTarget ohosTarget = TargetManager.getInstance().getCurrentTarget(moduleModel);
        if (ohosTarget == null) {
            return false;
        }
        String targetName = ohosTarget.getName();
        File cmakeFile = new File(
            String.valueOf(Paths.get(intermediatesDir, "cmake", targetName, "obj")));
        if (!cmakeFile.exists()) {
            return false;
        }
        // listFiles returns null when the path is not a directory it can list.
        File[] files = cmakeFile.listFiles();
        if (files == null) {
            return false;
        }
        for (File file : files) {
            File[] soFiles = file.listFiles();
            // A child that cannot be listed, such as a regular file, is skipped.
            if (soFiles == null) {
                continue;
            }
            for (File soFile : soFiles) {
                if (soFile.getName().endsWith(".so")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * In a multi-HAP deploy under an OpenHarmonyRunConfiguration, any selected module that is
     * native makes the result true; otherwise the given module's own flag decides.
     */
    public static boolean containNativeModule(OhosModuleModel module, Project project) {
        // The pattern variable binds only for that configuration type; any other selection goes
        // straight to the module check.
        if (DebuggerUtil.getSelectedConfiguration(project) instanceof OpenHarmonyRunConfiguration configuration) {
            if (configuration.getIsDeployMultiHap()) {
                ProjectModel projectModel = ProjectModelManager
                    .getInstance()
                    .getTargetProjectModel(configuration.getProject());
                List<OhosModuleModel> moduleList = ProjectUtil.getSelectMultiModules(projectModel, configuration);
                for (OhosModuleModel tempModule : moduleList) {
                    if (tempModule.isNativeModule()) {
                        return true;
                    }
                }
            }
        }
        if (module.isNativeModule()) {
            return true;
        }
        return false;
    }
}
