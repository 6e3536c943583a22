/*
 * Performs a hot reload for one module: it reads the changed-file list, builds a patch package
 * from an existing patch abc file, pushes the package to the selected device, applies it there
 * with a quickfix shell command, and then refreshes the debugger's sources. The static execute
 * method runs these steps in order on the executor that HotReloadExecutorManager holds for the
 * project. initConfig sets hqfPath, modifiedFiles, isDebug and the debugging printer; createHqf
 * sets startTime; quickfix reads all of these, so the order matters. Messages go to the debug
 * session's console when one was found, and to the run console otherwise.
 */
package com.huawei.deveco.debugger.ohos.executor;

import com.alibaba.fastjson.JSON;
import com.huawei.dap.debug.DAPXDebugProcess;
import com.huawei.dap.util.ProcessHandlerConsolePrinter;
import com.huawei.deveco.debugger.ohos.DebugMessageBundle;
import com.huawei.deveco.debugger.ohos.action.HotReloadAction;
import com.huawei.deveco.debugger.ohos.build.HosInfoManager;
import com.huawei.deveco.debugger.ohos.deployment.DeviceItem;
import com.huawei.deveco.debugger.ohos.deployment.DeviceSelector;
import com.huawei.deveco.debugger.ohos.deployment.OpenHarmonyDeviceItem;
import com.huawei.deveco.debugger.ohos.util.DebuggerUtil;
import com.huawei.deveco.debugger.ohos.util.PathUtil;
import com.huawei.deveco.debugger.ohos.util.ProjectUtil;
import com.huawei.deveco.debugger.ohos.util.TraceHelp;
import com.huawei.deveco.hdclib.ohos.devices.Devices;
import com.huawei.deveco.ohos.debugcommon.processhandler.OpenHarmonyConsolePrinter;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.xdebugger.XDebugProcess;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.XDebuggerManager;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * hot reload executor
 */
public class HotReloadExecutor {
    private static final Logger LOG = Logger.getInstance(HotReloadExecutor.class);

    /**
     * Timeout passed to each of the three device commands sent in quickfix.
     */
    private static final int TIME_OUT = 3000;

    private final Project project;

    private final OhosModuleModel module;

    /**
     * Set to "oh" or "hos" once in the constructor and passed to every TraceHelp call.
     */
    private final String traceType;

    /**
     * Set by initConfig. createHqf uses it as the output path and quickfix uses it as the local
     * file to send, so it is null until initConfig reaches its end.
     */
    private String hqfPath;

    /**
     * Absolute source paths built by getAbsolutePath. They are used to disable and re-enable
     * breakpoints, to reload sources, and to count reloaded files in messages.
     */
    private List<String> modifiedFiles;

    private final OpenHarmonyConsolePrinter runningPrinter;

    /**
     * Stays null unless a DAP debug session was current when initConfig ran. While it is non-null,
     * printInfo and printError write here instead of to runningPrinter.
     */
    private ProcessHandlerConsolePrinter debuggingPrinter = null;

    /**
     * Set just before the package is built, so the duration quickfix reports covers package
     * creation, the file send and the apply.
     */
    private long startTime;

    private boolean isDebug;

    /**
     * Constructor
     *
     * @param project        project
     * @param module         hap module
     * @param runningPrinter running printer
     */
    public HotReloadExecutor(Project project, OhosModuleModel module, OpenHarmonyConsolePrinter runningPrinter) {
        this.project = project;
        this.module = module;
        this.runningPrinter = runningPrinter;
        // Modules that DebuggerUtil does not report as Harmony runtime are traced as "oh".
        if (!DebuggerUtil.isHarmonyRunTime(module)) {
            traceType = "oh";
        } else {
            traceType = "hos";
        }
    }

    /**
     * execute hot reload
     *
     * @param project hot reload project
     * @param module  hot reload module
     */
    public static void execute(Project project, OhosModuleModel module) {
        try {
            // The executor must already be registered for this project's base path through
            // HotReloadExecutorManager.addHotReloadExecutor.
            HotReloadExecutor hotReloadExecutor = HotReloadExecutorManager.getHotReloadExecutor(project);
            // step 1: init config
            boolean isInitSuccess = hotReloadExecutor.initConfig();
            // If initConfig fails because files were removed or the check rejected them, nothing
            // is built; the finally block still runs.
            if (!isInitSuccess) {
                return;
            }

            // step 2: create patch package
            boolean isCreateSuccess = hotReloadExecutor.createHqf();
            if (!isCreateSuccess) {
                return;
            }

            // step 3: disable source breakpoint
            XDebugSession debugSession = XDebuggerManager.getInstance(project).getCurrentSession();
            DAPXDebugProcess dap = null;
            if (debugSession != null) {
                XDebugProcess debugProcess = debugSession.getDebugProcess();
                if (debugProcess instanceof DAPXDebugProcess) {
                    dap = (DAPXDebugProcess) debugProcess;
                    dap.disableBreakpoints(hotReloadExecutor.modifiedFiles);
                }
            }

            // step 4: quickfix apply
            boolean isQuickfixSuccess = hotReloadExecutor.quickfix();

            // step 5: update source map and enable breakpoint
            if (isQuickfixSuccess && debugSession != null && dap != null) {
                hotReloadExecutor.updateSourceMap();
                dap.enableBreakpoints(hotReloadExecutor.modifiedFiles);
            }
        } catch (IOException ioe) {
            // Failed to read the changed file list
            LOG.warn("Hot Reload exited abnormally.", ioe);
            DebuggerUtil.printRestartLink(project, "Hot Reload failed to read the changed file list.");
        } finally {
            // reset toolbar running state
            AnAction anAction =  ActionManager.getInstance().getAction("HotReloadButton");
            if (anAction instanceof HotReloadAction) {
                HotReloadAction hotReloadButton = (HotReloadAction) anAction;
                hotReloadButton.setRunning(project, false);
            }

            // delete modules.abc file
            boolean isDeleteSuccess = new File(PathUtil.getModuleAbcPath(module).toString()).delete();
            if (!isDeleteSuccess) {
                LOG.warn("Failed to delete the modules.abc file.");
            }
        }
    }

    private boolean initConfig() throws IOException {
        XDebugSession debugSession = XDebuggerManager.getInstance(project).getCurrentSession();
        // Any current session marks the run as a debug run for tracing. A console printer is taken
        // only from a DAP process.
        if (debugSession != null) {
            this.isDebug = true;
            XDebugProcess debugProcess = debugSession.getDebugProcess();
            if (debugProcess instanceof DAPXDebugProcess) {
                DAPXDebugProcess dap = (DAPXDebugProcess) debugProcess;
                debuggingPrinter = dap.getConsolePrinter();
            }
        }

        AnAction anAction = ActionManager.getInstance().getAction("HotReloadButton");
        if (anAction instanceof HotReloadAction) {
            HotReloadAction hotReloadButton = (HotReloadAction) anAction;
            hotReloadButton.setRunning(project, true);
        }

        // Printed after the printer is chosen, so it reaches the debug console when one was found.
        printInfo("Performing hot reload");

        // modifiedFiles, removedFiles
        File changedFileListJson = PathUtil.getChangedFileListPath(module).toFile();
        List<String> removedFiles = JSON.parseObject(FileUtil.loadFile(changedFileListJson, "UTF-8"))
                .getJSONArray("removedFiles").toJavaList(String.class);
        // Any removed file ends the run with a restart link instead of a patch.
        if (!removedFiles.isEmpty()) {
            DebuggerUtil.printRestartLink(project, DebugMessageBundle.message("hotreload.restart.info"));
            return false;
        }
        modifiedFiles = getAbsolutePath(JSON.parseObject(FileUtil.loadFile(changedFileListJson, "UTF-8"))
                .getJSONArray("modifiedFiles").toJavaList(String.class));
        // ProjectUtil.checkModifiedFile returns the literal "pass" on success. Any other string is
        // shown to the user as the reason.
        String checkRes = ProjectUtil.checkModifiedFile(modifiedFiles);
        if (!checkRes.equals("pass")) {
            DebuggerUtil.printRestartLink(project, checkRes);
            return false;
        }

        // patch.hqf
        hqfPath = PathUtil.getHotReloadPackagePath(module);

        // patch.json
        if (!Path.of(module.getModulePath(), "patch.json").toFile().exists()) {
            // generate patch.json
            ProjectUtil.generatePatchJson(project, module);
        } else {
            // update patch.json
            ProjectUtil.changePatchVersionCode(project, module);
        }
        return true;
    }

    /**
     * Resolves each entry against the module's src/main/ets folder. For example, "pages/Index.ets"
     * becomes <modulePath>/src/main/ets/pages/Index.ets. Input order is kept.
     */
    private List<String> getAbsolutePath(List<String> relativePath) {
        List<String> res = new ArrayList<>();
        for (String modifiedFile : relativePath) {
            String absolutePath = Path.of(module.getModulePath(), "src", "main", "ets", modifiedFile).toString();
            res.add(absolutePath);
        }
        return res;
    }

    /**
     * create patch package
     *
     * @return success or not
     */
    public boolean createHqf() {
        String patchAbcPath = PathUtil.getPatchAbcPath(module).toString();

        File patchAbcFile = new File(patchAbcPath);
        // The patch abc file must already exist from an earlier build. Without it, no package is
        // made and startTime is not set.
        if (!patchAbcFile.exists()) {
            printError("Hot Reload is abnormal. Please reinstall and restart.");
            return false;
        }

        startTime = System.currentTimeMillis();
        DateFormat dateFormat = new SimpleDateFormat("MM/dd HH:mm:ss");
        TraceHelp.traceHotReloadStart(traceType, isDebug, dateFormat.format(System.currentTimeMillis()));

        String sdkToolChainsPath;
        // The toolchain path comes from HosInfoManager for Harmony runtime modules and from the
        // SDK otherwise. It falls back to an empty string when the SDK path is absent.
        if (DebuggerUtil.isHarmonyRunTime(module)) {
            sdkToolChainsPath = HosInfoManager.getInfo("hosSdkToolChainPath");
        } else {
            sdkToolChainsPath = PathUtil.getSdkToolChainsPath().orElse("");
        }

        boolean isCreateSuccess = ProjectUtil.createHqf(patchAbcPath, module, hqfPath, sdkToolChainsPath);
        if (!isCreateSuccess) {
            printError("Failed to create the patch package.");
            return false;
        }
        return true;
    }

    /**
     * quickfix apply
     *
     * @return quickfix result
     */
    public boolean quickfix() {
        // With no selected device, or a selected device that is not an OpenHarmonyDeviceItem, this
        // returns false and prints nothing.
        DeviceItem deviceItem = DeviceSelector.getSelectedDeviceItem();
        OpenHarmonyDeviceItem openHarmonyDeviceItem = null;
        if (deviceItem instanceof OpenHarmonyDeviceItem) {
            openHarmonyDeviceItem = (OpenHarmonyDeviceItem) deviceItem;
        }
        if (openHarmonyDeviceItem == null) {
            return false;
        }
        Devices device = openHarmonyDeviceItem.getOpenHarmonyDevice();

        // file send
        String hqfName = ProjectUtil.getHqfName(module);
        // The package is copied to the device's temporary folder under the module's patch name. It
        // is applied from there and deleted afterwards.
        String remotePath = "/data/local/tmp/" + hqfName;
        String sendCmd = String.format(Locale.ENGLISH, "file send %s %s", hqfPath, remotePath);
        String sendRes = device.getClient().sendSyncCommand(sendCmd, TIME_OUT);
        LOG.info(String.format("Send Result: %s", sendRes));

        // quickfix
        String command = String.format(Locale.ENGLISH, "bm quickfix -a -f %s", remotePath);
        String quickfixRes = device.getClient().sendSyncShellCommand(command, TIME_OUT);
        // Measured right after the apply, before the cleanup command runs.
        long durationTime = System.currentTimeMillis() - startTime;

        // remove patch package from device
        String rmCmd = String.format(Locale.ENGLISH, "rm -rf %s", remotePath);
        // The package is removed from the device whether the apply succeeded or not. The result of
        // the removal is not checked.
        device.getClient().sendSyncShellCommand(rmCmd, TIME_OUT);

        DateFormat dateFormat = new SimpleDateFormat("MM/dd HH:mm:ss");

        // Success is judged only by this substring in the shell output. Any other output counts as
        // failure.
        if (quickfixRes.contains("apply quickfix succeed.")) {
            LOG.info(String.format("quickfix Succeed: %s", quickfixRes));
            printInfo(String.format("Syncing files to device %s", device.getName()));
            printInfo(String.format("Reloaded %s files in %sms.", modifiedFiles.size(), durationTime));
            TraceHelp.traceHotReloadSucceed(traceType, isDebug,
                    dateFormat.format(System.currentTimeMillis()), durationTime);
            return true;
        } else {
            // The failure message is formatted with the number of modified files.
            DebuggerUtil.printRestartLink(project, String.format(Locale.ENGLISH,
                    DebugMessageBundle.message("hotreload.reload.file.failed"), modifiedFiles.size()));
            LOG.info(String.format("quickfix failed: %s", quickfixRes));

            TraceHelp.traceHotReloadFailed(traceType,
                    isDebug, dateFormat.format(System.currentTimeMillis()), durationTime);
            return false;
        }
    }

    private void updateSourceMap() {
        // Looks up the current session again, because it may have changed since execute checked
        // it.
        XDebugSession debugSession = XDebuggerManager.getInstance(project).getCurrentSession();
        if (debugSession != null) {
            XDebugProcess debugProcess = debugSession.getDebugProcess();
            if (debugProcess instanceof DAPXDebugProcess) {
                DAPXDebugProcess dap = (DAPXDebugProcess) debugProcess;
                // The debugger reloads the modified sources, so source mapping follows the patched
                // code.
                dap.reloadSource(modifiedFiles);
            }
        }
    }

    /**
     * print Info
     *
     * @param printInfo print info
     */
    public void printInfo(String printInfo) {
        if (debuggingPrinter != null) {
            debuggingPrinter.stdout(printInfo);
        } else {
            runningPrinter.stdout(printInfo);
        }
    }

    /**
     * print Error
     *
     * @param printInfo print info
     */
    public void printError(String printInfo) {
        // Skips null and a bare "[Compile Result] " prefix with no text after it.
        if (printInfo == null || printInfo.equals("[Compile Result] ")) {
            return;
        }
        if (debuggingPrinter != null) {
            debuggingPrinter.stderr(printInfo);
        } else {
            runningPrinter.stderr(printInfo);
        }
    }

    public ProcessHandlerConsolePrinter getDebuggingPrinter() {
        return debuggingPrinter;
    }

    public long getStartTime() {
        return startTime;
    }

    public boolean isDebug() {
        return isDebug;
    }

    public OhosModuleModel getModule() {
        return module;
    }

    public String getHqfPath() {
        return hqfPath;
    }

    public List<String> getModifiedFiles() {
        return modifiedFiles;
    }

    public Project getProject() {
        return project;
    }

    /**
     * Replacing this printer changes where printInfo and printError send every later message.
     */
    public void setDebuggingPrinter(ProcessHandlerConsolePrinter debuggingPrinter) {
        this.debuggingPrinter = debuggingPrinter;
    }

    public String getTraceType() {
        return traceType;
    }
}
