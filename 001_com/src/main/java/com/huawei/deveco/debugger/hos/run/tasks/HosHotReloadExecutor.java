/*
 * Applies a hot-reload patch to the selected Harmony device in two steps overriding
 * HotReloadExecutor. createHqf builds a patch package from the module's patch abc file. quickfix
 * then pushes that package to the device, runs the bm quickfix shell command and deletes the
 * pushed file. createHqf records startTime, which quickfix uses for the reported duration, so
 * createHqf must run first. Messages go to the debugging printer when the base class provides one,
 * otherwise to the running printer passed to the constructor.
 */
package com.huawei.deveco.debugger.hos.run.tasks;

import com.android.ddmlib.AdbCommandRejectedException;
import com.android.ddmlib.IDevice;
import com.android.ddmlib.SyncException;
import com.android.ddmlib.TimeoutException;
import com.android.tools.idea.run.ProcessHandlerConsolePrinter;
import com.huawei.deveco.debugger.hos.deployment.HarmonyDeviceItem;
import com.huawei.deveco.debugger.hos.deployment.HarmonyDeviceWrapper;
import com.huawei.deveco.debugger.hos.utils.DebuggerUtils;
import com.huawei.deveco.debugger.hos.utils.PathUtils;
import com.huawei.deveco.debugger.ohos.DebugMessageBundle;
import com.huawei.deveco.debugger.ohos.deployment.DeviceItem;
import com.huawei.deveco.debugger.ohos.deployment.DeviceSelector;
import com.huawei.deveco.debugger.ohos.executor.HotReloadExecutor;
import com.huawei.deveco.debugger.ohos.util.DebuggerUtil;
import com.huawei.deveco.debugger.ohos.util.PathUtil;
import com.huawei.deveco.debugger.ohos.util.ProjectUtil;
import com.huawei.deveco.debugger.ohos.util.TraceHelp;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModelManager;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class HosHotReloadExecutor extends HotReloadExecutor {
    private static final Logger LOG = Logger.getInstance(HosHotReloadExecutor.class);

    /**
     * Fallback console for printInfo and printError, and the printer handed to every shell command
     * that quickfix runs.
     */
    private final ProcessHandlerConsolePrinter hosRunningPrinter;

    /**
     * Milliseconds set by createHqf once the patch abc file is found. It stays 0 until the first
     * such call, and until then quickfix measures its duration from the epoch.
     */
    private long startTime;

    public HosHotReloadExecutor(Project project, OhosModuleModel module, ProcessHandlerConsolePrinter hosRunningPrinter) {
        super(project, module, null);
        this.hosRunningPrinter = hosRunningPrinter;
    }

    @Override
    public boolean createHqf() {
        String patchAbcPath = PathUtil.getPatchAbcPath(getModule()).toString();
        // A missing patch abc file ends the reload before timing starts, so neither startTime nor
        // the start trace is touched.
        if (!new File(patchAbcPath).exists()) {
            printError("Hot Reload is abnormal. Please reinstall and restart.");
            return false;
        }
        startTime = System.currentTimeMillis();
        // The trace timestamp has month, day and time but no year, and is formatted in the default
        // time zone.
        DateFormat dateFormat = new SimpleDateFormat("MM/dd HH:mm:ss");
        TraceHelp.traceHotReloadStart(this.getTraceType(), this.isDebug(), dateFormat.format(startTime));

        Project project = getProject();
        ProjectModel targetProjectModel = ProjectModelManager.getInstance().getTargetProjectModel(project);
        int compileSdkVersion = targetProjectModel.getCompileSdkVersion();
        // If no toolchains path exists for the project's compileSdkVersion, an empty path is
        // passed on to patch creation rather than stopping here.
        String sdkToolChainsPath = PathUtils.getOhSdkToolChainsPath(compileSdkVersion).orElse("");

        // Receives the same getHqfPath() that quickfix later pushes to the device.
        boolean isCreateSuccess = ProjectUtil.createHqf(patchAbcPath, getModule(), getHqfPath(), sdkToolChainsPath);

        if (!isCreateSuccess) {
            printError("Failed to create the patch package.");
            return false;
        }
        return true;
    }

    @Override
    public boolean quickfix() {
        // Only a selected HarmonyDeviceItem with a non-null IDevice goes further. Any other
        // selection, including none, returns false without printing anything or ending the trace.
        DeviceItem deviceItem = DeviceSelector.getSelectedDeviceItem();
        HarmonyDeviceItem harmonyDeviceItem = null;
        if (deviceItem instanceof HarmonyDeviceItem) {
            harmonyDeviceItem = (HarmonyDeviceItem) deviceItem;
        }
        if (harmonyDeviceItem == null) {
            return false;
        }

        HarmonyDeviceWrapper harmonyDevice = harmonyDeviceItem.getHarmonyDevice();
        IDevice device = HarmonyDeviceWrapper.getDevice(harmonyDevice);
        if (device == null) {
            return false;
        }

        // push hqf to device
        String hqfName = ProjectUtil.getHqfName(getModule());
        // Push target on the device; this same path is removed after the quickfix command,
        // whatever its outcome.
        String remotePath = "/data/ohos_data/local/tmp/" + hqfName;

        try {
            // A push failure is only logged as a warning and returns false, with no console
            // message and no failure trace.
            device.pushFile(getHqfPath(), remotePath);
        } catch (IOException | TimeoutException | SyncException | AdbCommandRejectedException e) {
            LOG.warn(e.toString());
            return false;
        }

        // exec quickfix cmd
        String quickfixPath = "/data/local/tmp/" + hqfName;
        // For an hqf name N this builds "ohsh bm quickfix -a -f /data/local/tmp/N", which is run
        // through the device shell with the running printer.
        String command = String.format(Locale.ENGLISH, "%s bm quickfix -a -f %s", "ohsh",
                quickfixPath);
        String quickfixRes = DebuggerUtils.executeShellCommand(getProject(), device, command, hosRunningPrinter);
        // The duration spans patch creation, push and quickfix but not the cleanup below; for
        // example, a startTime of 1000 and a current time of 3500 give 2500 ms.
        long durationTime = System.currentTimeMillis() - startTime;

        String rmCmd = String.format(Locale.ENGLISH, "rm -rf %s", remotePath);
        // The cleanup result is ignored, and cleanup runs before the success check, so the file is
        // removed on both paths.
        DebuggerUtils.executeShellCommand(getProject(), device, rmCmd, hosRunningPrinter);
        DateFormat dateFormat = new SimpleDateFormat("MM/dd HH:mm:ss");
        // Success is judged only by the substring "apply quickfix succeed." in the command output;
        // any other output, including empty output, takes the failure path.
        if (quickfixRes.contains("apply quickfix succeed.")) {
            LOG.info(String.format("quickfix Succeed: %s", quickfixRes));
            printInfo(String.format("Syncing files to device %s", device.getName()));
            // The file count comes from getModifiedFiles().size(), and the time is the duration
            // computed above.
            printInfo(String.format("Reloaded %s files in %sms.", getModifiedFiles().size(), durationTime));
            TraceHelp.traceHotReloadSucceed(this.getTraceType(), this.isDebug(),
                    dateFormat.format(System.currentTimeMillis()), durationTime);
            return true;
        } else {
            // The failure message is formatted with the modified-file count and printed through
            // DebuggerUtil.printRestartLink.
            DebuggerUtil.printRestartLink(getProject(), String.format(Locale.ENGLISH,
                    DebugMessageBundle.message("hotreload.reload.file.failed"), getModifiedFiles().size()));
            LOG.info(String.format("quickfix failed: %s", quickfixRes));
            TraceHelp.traceHotReloadFailed(this.getTraceType(), this.isDebug(),
                    dateFormat.format(System.currentTimeMillis()), durationTime);
            return false;
        }
    }

    @Override
    public void printInfo(String printInfo) {
        // Drops null and the bare "[Compile Result] " header, which must match exactly including
        // the trailing space, so a compile-result line with text after it still prints.
        if (printInfo == null || printInfo.equals("[Compile Result] ")) {
            return;
        }
        // The debugging printer, when present, takes precedence over hosRunningPrinter.
        if (getDebuggingPrinter() != null) {
            getDebuggingPrinter().stdout(printInfo);
        } else {
            hosRunningPrinter.stdout(printInfo);
        }
    }

    @Override
    public void printError(String printInfo) {
        // Same filtering and printer choice as printInfo, but the text goes to stderr.
        if (printInfo == null || printInfo.equals("[Compile Result] ")) {
            return;
        }
        if (getDebuggingPrinter() != null) {
            getDebuggingPrinter().stderr(printInfo);
        } else {
            hosRunningPrinter.stderr(printInfo);
        }
    }
}
