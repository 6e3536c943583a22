/*
 * Prepares and starts an LLDB platform server on a device for the client app, and builds the URL a
 * debugger uses to reach it. The constructor first works out the socket names, whether the device
 * has the transitto tool (checked only for API 9), the lldb directories inside the app's data and
 * the ABI whose address size matches the client. launchServer pushes lldb-server and its start
 * script to a device temp directory, creates the target directories, copies both files into the
 * bin directory, then runs the start script on a pooled thread. Each device command is wrapped by
 * runAsOrOhShCommand, using ohsh for open clients and run-as for the others.
 */
package com.huawei.hos;

import com.android.ddmlib.AdbCommandRejectedException;
import com.android.ddmlib.MultiLineReceiver;
import com.android.ddmlib.NullOutputReceiver;
import com.android.ddmlib.ShellCommandUnresponsiveException;
import com.android.ddmlib.SyncException;
import com.android.ddmlib.SyncService;
import com.android.ddmlib.TimeoutException;
import com.android.tools.idea.run.ErrorMatchingReceiver;
import com.android.tools.idea.run.ProcessHandlerConsolePrinter;
import com.android.tools.idea.run.tasks.ShellCommandLauncher;
import com.android.tools.idea.run.util.ProcessHandlerLaunchStatus;
import com.huawei.bitfun.utils.CodeCheckByPassUtils;
import com.huawei.bitfun.utils.CommonUtils;
import com.huawei.bitfun.utils.StartUpTimeStatistics;
import com.huawei.common.BuildGradleUtil;
import com.huawei.deveco.ohos.debugcommon.module.ModuleWrapper;
import com.huawei.hos.setting.launch.NativeAppDebuggerState;
import com.huawei.ohos.DeviceOs;
import com.huawei.ohos.OhAbi;
import com.intellij.execution.ExecutionException;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.util.ConcurrencyUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

/**
 * Native Debug Server
 *
 */
public class LldbServerStarter {
    private static final String CONTAINER_NATIVE_DEBUGGER_TOOL = "transitto";
    /**
     * Full device path that isContainTransittoInDevice lists through ohsh to decide whether
     * commands run in the container.
     */
    private static final String DEBUGGER_TOOL_PATH = "/system/bin/" + CONTAINER_NATIVE_DEBUGGER_TOOL;
    private static final String CONTAINER_DATA_DIR = "/data/app/el1/100/base";
    /**
     * Timeout in milliseconds for each copy-and-chmod command in copyTargetTempFileToBinDirectory.
     */
    private static final int TIMEOUT = 10000;
    private static final Logger LOGGER = Logger.getInstance(LldbServerStarter.class);
    /**
     * Used as an upper bound despite its name: a socket directory name of 70 characters or more
     * keeps only its last 70.
     */
    private static final int MIN_DIR_LENGTH = 70;

    private final HosCppClient myClient;
    private final ProcessHandlerConsolePrinter myPrinter;
    private final NativeAppDebuggerState myDebuggerState;
    private final String myTargetSocketDir;
    private final String myPlatformSocketName;
    private final String myTargetRootDir;
    private final String myTargetBinDir;
    private final ModuleWrapper myModuleWrapper;
    private final ProcessHandlerLaunchStatus myLaunchStatus;
    /**
     * Decided once in the constructor; it selects the root directory, the gdb socket directory and
     * whether setup commands go through ohsh with transitto.
     */
    private final boolean isContainTransittoInDevice;
    /**
     * Makes terminateProcess run its force-stop at most once per instance.
     */
    private boolean isProcessTerminate = false;

    /**
     * Null when none of the device ABIs matches the client's address size; pushFilesToDevice
     * passes it to HosFilePathUtils.getLldbServer.
     */
    private OhAbi myAbi;

    /**
     * Creates a new instance
     *
     * @param client        client
     * @param printer       console printer
     * @param moduleWrapper module wrapper.
     * @param launchStatus  launch status
     * @param debuggerState debugger state
     */
    public LldbServerStarter(HosCppClient client,
                             NativeAppDebuggerState debuggerState,
                             ProcessHandlerConsolePrinter printer,
                             ModuleWrapper moduleWrapper,
                             ProcessHandlerLaunchStatus launchStatus) {
        myClient = client;
        myPrinter = printer;
        myDebuggerState = debuggerState;
        myLaunchStatus = launchStatus;
        myModuleWrapper = moduleWrapper;
        // Needs myClient, which is assigned above.
        myTargetSocketDir = getNamedSocketDirectory();
        // The millisecond timestamp gives each starter its own platform socket name, such as
        // "platform-123.sock" for a time of 123.
        myPlatformSocketName = String.format(Locale.ENGLISH, "platform-%d.sock",
                System.currentTimeMillis());
        // Must run before getTargetRootDir and the bin directory, which read this field; it calls
        // getApiVersion, so myModuleWrapper has to be assigned first.
        isContainTransittoInDevice = isContainTransittoInDevice();
        myTargetRootDir = getTargetRootDir();
        myTargetBinDir = CodeCheckByPassUtils.joinWithForwardSlash(myTargetRootDir, "bin");
        myAbi = getClientAbi(client);
    }

    /**
     * Launch server
     */
    public void launchServer() throws ExecutionException {
        StartUpTimeStatistics.recordPoint("push files to device");
        // Files must be on the device before the start script can run; if the push throws, the
        // server is not started.
        pushFilesToDevice();
        StartUpTimeStatistics.recordPoint("start lldb-server");
        startLldbServer();
    }

    private String getTargetRootDir() {
        // With transitto the root is the container data path plus package name plus "lldb";
        // otherwise it is "lldb" under the client's data directory.
        return isContainTransittoInDevice ? CodeCheckByPassUtils.joinWithForwardSlash(CONTAINER_DATA_DIR,
                myClient.getPackageName(), "lldb")
                : CodeCheckByPassUtils.joinWithForwardSlash(myClient.getDataDir(), "lldb");
    }

    /**
     * Builds the socket directory from the (truncated) package name and the user id.
     */
    private String getNamedSocketDirectory() {
        if (myClient == null) {
            LOGGER.warn("myClientData is null");
            return "";
        }
        // Example: package "com.example.myapplication" with user id 100 becomes
        // "com.example.myapplic-100", and the method returns it behind the forward-slash constant.
        String pkgName = myClient.getPackageName().length() > 20 ? myClient.getPackageName()
                .substring(0, 20) : myClient.getPackageName();
        String dir = pkgName + "-" + myClient.getUserId();
        if (dir.length() >= MIN_DIR_LENGTH) {
            dir = dir.substring(dir.length() - MIN_DIR_LENGTH);
        }
        return CodeCheckByPassUtils.FORWARD_SLASH_STR + dir;
    }

    private void pushFilesToDevice() throws ExecutionException {
        LOGGER.info("Pushing files to the device...");
        SyncService syncService = null;
        try {
            // The SyncService is closed in the finally block whatever happens in this try.
            syncService = myClient.getMyDevice().getSyncService();
            if (syncService == null) {
                throw new ExecutionException("Unable to obtain SyncService." + "Project name:" +
                        HosFilePathUtils.getProject(myModuleWrapper).getName());
            }

            File localLldbServer = HosFilePathUtils.getLldbServer(myModuleWrapper, myAbi);
            if (localLldbServer == null) {
                throw new ExecutionException("Unable to obtain local lldb-server." + "Project name:" +
                        HosFilePathUtils.getProject(myModuleWrapper).getName());
            }
            LOGGER.info(String.format(Locale.ENGLISH, "lldb-serer path: %s", localLldbServer
                    .getCanonicalPath()));

            File localStartServerScript = HosFilePathUtils.getLldbStartScript();
            // Each push returns the temp path already passed through convertPath, which is the
            // form the copy command reads from.
            String lldbServerTempPath = pushFileToTargetTempDir(syncService, localLldbServer);
            String startServerScriptTempPath = pushFileToTargetTempDir(syncService,
                    localStartServerScript);
            // Creates the root and bin directories before anything is copied into them; any
            // output, such as an error message, is only logged as a warning.
            String mkdirOutput = executeWithRunAs(getCreatePathCommand(),
                    5L, TimeUnit.SECONDS);
            if (!mkdirOutput.isEmpty()) {
                LOGGER.warn(mkdirOutput);
            }

            // Copies run in the order server then script; a failing copy throws IOException, which
            // the catch below turns into ExecutionException.
            copyTargetTempFileToBinDirectory(lldbServerTempPath);
            copyTargetTempFileToBinDirectory(startServerScriptTempPath);
        } catch (SyncException | AdbCommandRejectedException
                | ShellCommandUnresponsiveException | TimeoutException | IOException e) {
            // Failures here are logged and rethrown, so launchServer does not start the server.
            // A null SyncService or a broken run-as also throws ExecutionException.
            LOGGER.error("Pushing files to the device failed.", e);
            throw new ExecutionException("Pushing files to the device failed.", e);
        } finally {
            if (syncService != null) {
                syncService.close();
            }
        }
    }

    private void startLldbServer() {
        String startCmd = getStartCommand();

        LOGGER.info(String.format(Locale.ENGLISH, "Starting LLDB server: %s", startCmd));
        myPrinter.stdout("Starting LLDB server: " + startCmd);

        // The command runs with no output timeout and returns only when lldb-server exits, so it
        // is kept off the calling thread and launchServer returns right after scheduling it.
        ApplicationManager.getApplication().executeOnPooledThread(() ->
                ConcurrencyUtil.runUnderThreadName("lldb-server executor", () -> {
                    try {
                        // Always wraps with the container flag set, unlike the mkdir and copy
                        // commands, which follow isContainTransittoInDevice.
                        String output = executeWithRunAs(runAsOrOhShCommand(startCmd, true),
                                0L, TimeUnit.DAYS);
                        LOGGER.info(String.format(Locale.ENGLISH, "LLDB server exited: %s", output));
                    } catch (TimeoutException | AdbCommandRejectedException
                            | ShellCommandUnresponsiveException | IOException | ExecutionException e) {
                        // Failures here are only logged; the caller is not told that the server
                        // did not start.
                        LOGGER.warn("Error occurred when starting the LLDB server: {}", e);
                    }
                }));
    }

    private void copyTargetTempFileToBinDirectory(String tempTargetFilePath) throws IOException {
        // The file keeps its temp file name under the bin directory, so the start script is found
        // there as "start_lldb_server.sh" if the local script has that name.
        String fileName = new File(tempTargetFilePath).getName();
        String destFilePath = CodeCheckByPassUtils.joinWithForwardSlash(myTargetBinDir, fileName);
        String copyChmodCommand = getCopyToTargetCommand(tempTargetFilePath, destFilePath);
        LOGGER.info(String.format(Locale.ENGLISH, "Copying to app folder: %s", copyChmodCommand));
        // A false result from the launcher, for example when the command does not finish within
        // TIMEOUT, is turned into IOException.
        if (!ShellCommandLauncher.execute(copyChmodCommand, myClient.getMyDevice(), myLaunchStatus,
                myPrinter, TIMEOUT, TimeUnit.MILLISECONDS)) {
            LOGGER.error("Command failed: {}", copyChmodCommand);
            throw new IOException("Command failed: " + copyChmodCommand);
        }
    }

    private String pushFileToTargetTempDir(SyncService syncService, File localFile) throws
            IOException, AdbCommandRejectedException, TimeoutException, SyncException {
        String fileName = localFile.getName();
        String tmpDestFile = CodeCheckByPassUtils.joinWithForwardSlash(
                myClient.getTempDeviceDir(), fileName);

        // Drops the milliseconds so the time compares with the device stat, which holds whole
        // seconds: 1700123 ms becomes 1700000 ms.
        Date localFileLmt = new Date((localFile.lastModified() / 1000) * 1000);
        SyncService.FileStat destFileStat = syncService.statFile(tmpDestFile);
        // The file is pushed again when it is missing on the device, has mode 0, or differs in
        // time or size; otherwise the copy already in the temp directory is reused.
        if (destFileStat == null || destFileStat.getMode() == 0 || !localFileLmt
                .equals(destFileStat.getLastModified()) || localFile.length() != Long
                .parseLong(String.valueOf(destFileStat.getSize()))) {
            LOGGER.info(String.format(Locale.ENGLISH,
                    "Pushing the file from %s to %s on the target device...",
                    localFile, tmpDestFile));
            myClient.getMyDevice().pushFile(localFile.getCanonicalPath(), tmpDestFile);
        } else {
            LOGGER.info(String.format(Locale.ENGLISH, "Remote file %s is up-to-date.", tmpDestFile));
        }
        // Pushing uses the raw temp path, while the returned path is converted for use inside the
        // container.
        return convertPath(tmpDestFile, isContainTransittoInDevice);
    }

    private String getStartCommand() {
        String startScript = CodeCheckByPassUtils.joinWithForwardSlash(convertPath(myTargetBinDir, true),
                "start_lldb_server.sh");
        // Script arguments in order: root dir, socket scheme, socket dir, platform socket name,
        // gdb socket dir, then the logging channels, quoted so an empty or spaced value stays one
        // argument.
        return String.format(Locale.ENGLISH, "%s %s %s %s %s %s \"%s\";", startScript,
                convertPath(myTargetRootDir, true), "unix-abstract", myTargetSocketDir,
                myPlatformSocketName, getGdbSocketDir(), myDebuggerState.getLoggingTargetChannels());
    }

    private String getCreatePathCommand() {
        // "mkdir -p" succeeds when a directory already exists, so repeated launches don't fail
        // here.
        String command = String.format(Locale.ENGLISH, "sh -c 'mkdir -p %s; mkdir -p %s'",
                convertPath(myTargetRootDir, isContainTransittoInDevice),
                convertPath(myTargetBinDir, isContainTransittoInDevice));
        return runAsOrOhShCommand(command, isContainTransittoInDevice);
    }

    private String getCopyToTargetCommand(String tempTargetFilePath, String destFilePath) {
        // The old file is removed first, the temp file is streamed into place with cat, and chmod
        // 500 leaves only owner read and execute.
        return runAsOrOhShCommand(String.format(
                Locale.ENGLISH, "sh -c 'rm -rf %s && cat %s | cat > %s && chmod 500 %s'",
                destFilePath, tempTargetFilePath, destFilePath, destFilePath),
                isContainTransittoInDevice);
    }

    /**
     * The command is wrapped in one of three ways:
     * 1. For an open client, it runs through ohsh (with transitto when available) or as it is.
     * 2. For a restricted user, it runs with run-as for the specified user.
     * 3. Otherwise, it runs with run-as.
     *
     * @param command                  The command to be run.
     * @param isExecuteInContainer Whether an open client runs the command through ohsh.
     * @return Commands to be run in the running state.
     */
    private String runAsOrOhShCommand(String command, boolean isExecuteInContainer) {
        // Example for an open client with transitto and package "a.b": the command C becomes "ohsh
        // transitto a.b C"; without transitto it becomes "ohsh  C", and with the flag false it is
        // C unchanged.
        if (myClient.isOpenClient()) {
            String debuggerToolParam = "";
            if (isContainTransittoInDevice) {
                debuggerToolParam = String.format(Locale.ENGLISH, "%s %s",
                        CONTAINER_NATIVE_DEBUGGER_TOOL, myClient.getPackageName());
            }
            return isExecuteInContainer ? String.format(Locale.ENGLISH,
                    "%s %s %s", "ohsh", debuggerToolParam, command) : command;
        }
        // Example for a closed client: "run-as a.b C", or "run-as a.b --user 10 C" when the user
        // id is 10.
        String prefix = String.format(Locale.ENGLISH, "%s %s", "run-as", myClient.getPackageName());
        if (isRestrictedUser()) {
            prefix = String.format(Locale.ENGLISH, "%s %s %d", prefix, "--user", myClient.getUserId());
        }
        return prefix + " " + command;
    }

    /**
     * Gets the URL that can be used to connect to the LLDB platform server.
     *
     * @return String
     */
    public String getConnectUrl() {
        return String.format(Locale.ENGLISH, "%s-connect://[%s]%s/%s", "unix-abstract",
                myClient.getMyDevice().getSerialNumber(), myTargetSocketDir, myPlatformSocketName);
    }

    /**
     * Executes the command using "run-as" and verifies the output.
     *
     * @param command                  The command to be run.
     * @param maxTimeToOutputResponse  maxTimeToOutputResponse The maximum time to wait for a response before giving up.
     *                                 A value of 0 means to wait indefinitely.
     * @param maxTimeUnits             maxTimeUnits
     * @return command output message.
     */
    private String executeWithRunAs(@NotNull String command, long maxTimeToOutputResponse,
                                    TimeUnit maxTimeUnits)
            throws TimeoutException, AdbCommandRejectedException, ShellCommandUnresponsiveException,
            IOException, ExecutionException {
        // The receiver collects the whole output and is tied to the launch status passed to every
        // command.
        ErrorMatchingReceiver receiver = new ErrorMatchingReceiver(myLaunchStatus);
        LOGGER.info(String.format(Locale.ENGLISH, "executeShellCommand: %s", command));
        myClient.getMyDevice()
                .executeShellCommand(command, receiver, maxTimeToOutputResponse, maxTimeUnits);
        String output = receiver.getOutput().toString();
        LOGGER.info(String.format(Locale.ENGLISH, "execute command output: %s", output));
        // The expected message carries the client description, not the package name, so only
        // output that starts with that exact text counts as a broken run-as.
        String runAsBrokenMessage = String.format(Locale.ENGLISH, "run-as: Package '%s' is unknown",
                myClient.getClientDescription());
        // run-as reporting an unknown package means it is broken.
        if (output.startsWith(runAsBrokenMessage)) {
            LOGGER.error("run-as was broken,commend: {}", command);
            throw new ExecutionException("run-as was broken,commend: " + command);
        }
        return output;
    }

    private boolean isRestrictedUser() {
        if (myClient == null) {
            return false;
        }
        // Only a valid user id above 0 adds "--user"; user 0 and invalid ids use plain run-as.
        return myClient.isValidUserId() && myClient.getUserId() > 0;
    }

    /**
     * Check device system support transitto debugger.
     *
     * @return true: runAs(ohsh) run native debugger with transitto in container.
     * false: runAs(ohsh) run native debugger in system.
     */
    private boolean isContainTransittoInDevice() {
        // only api 9 support transitto debugger.
        if (getApiVersion() != 9) {
            return false;
        }
        // The check needs the first output line, trimmed, to equal the tool path exactly; an error
        // message or empty output counts as missing.
        String command = String.format(Locale.ENGLISH, "ohsh ls %s", DEBUGGER_TOOL_PATH);
        String executeOutput = execCmdSync(command);

        // The actual output is not consistent with the expected output.
        if (!DEBUGGER_TOOL_PATH.equals(executeOutput)) {
            LOGGER.warn("unable get transitto: " + executeOutput);
            return false;
        }
        return true;
    }

    private static OhAbi getClientAbi(HosCppClient client) {
        String clientAbi = client.getAbi();
        // Any ABI description not starting with "64-bit", null included, gives 4 bytes.
        final int clientAddrByteSize = clientAbi != null && clientAbi.startsWith("64-bit")
                ? 8 : 4;
        // The first device ABI that is known and has the same address size wins, so the order of
        // the device list decides between equal-sized ABIs.
        for (String abiStr : client.getMyDevice().getAbis()) {
            OhAbi abi = OhAbi.getEnum(abiStr, DeviceOs.getEnum(client.isOpenClient()));
            if (abi == null) {
                LOGGER.warn("Unable to obtain the ABI by name: " + abiStr);
                continue;
            }

            if (abi.getAddressSizeInBytes() == clientAddrByteSize) {
                LOGGER.info(String.format(Locale.ENGLISH, "Supported ABI: %s", abi));
                return abi;
            } else {
                LOGGER.warn("Unable to obtain the client address byte size from ABI: " + abiStr);
            }
        }
        // Reached when no device ABI matches; the caller stores the null in myAbi without a check.
        return null;
    }

    /**
     * 同步执行shell 命令
     *
     * @param cmd 待执行的命令
     * @return 命令的执行结果
     */
    public String execCmdSync(String cmd) {
        CompletableFuture<String> future = new CompletableFuture<>();
        try {
            // The receiver keeps every line, but only the first, trimmed, becomes the result.
            myClient.getMyDevice().executeShellCommand(cmd, new MultiLineReceiver() {
                private final List<String> lines = new ArrayList<>();

                @Override
                public void processNewLines(String[] strings) {
                    lines.addAll(Arrays.asList(strings));
                }

                @Override
                public void done() {
                    // A command with no output completes the future with an empty string.
                    if (lines.isEmpty()) {
                        future.complete("");
                    } else {
                        future.complete(lines.get(0).trim());
                    }
                }

                @Override
                public boolean isCancelled() {
                    // Never asks ddmlib to stop, so all output is read until the command ends.
                    return false;
                }
            });
        } catch (TimeoutException | AdbCommandRejectedException
                | ShellCommandUnresponsiveException | IOException e) {
            // Failure is handed to the future, so the fallback passed below handles errors and no
            // exception reaches the caller.
            future.completeExceptionally(e);
        }
        // The future is complete by this point, as executeShellCommand returns only after done()
        // or an exception; the default is "".
        return CommonUtils.getFutureResultOrDefault(future, "");
    }

    /**
     * 停止应用程序。
     */
    public void terminateProcess() {
        if (isProcessTerminate) {
            return;
        }
        try {
            // "am force-stop" is sent with its output ignored.
            myClient.getMyDevice().executeShellCommand("am force-stop " + myClient
                    .getPackageName(), new NullOutputReceiver());
        } catch (TimeoutException | AdbCommandRejectedException
                | ShellCommandUnresponsiveException | IOException e) {
            LOGGER.warn(String.format(Locale.ENGLISH, "terminate %s error: %s",
                    myClient.getPackageName(), e));
        }
        // Set even when the command failed, so a later call won't retry it.
        isProcessTerminate = true;
    }

    /**
     * 获取debugger使用的apiVersion。
     *
     * @return apiVersion
     */
    public int getApiVersion() {
        // An ohos module reads the compile SDK from its project model; any other module reads it
        // from its Gradle build file.
        return myModuleWrapper.isOhosModule() ?
                myModuleWrapper.getOhosModule().getProjectModel().getCompileSdkVersion() :
                BuildGradleUtil.getModuleCompileSdkVersion(myModuleWrapper.getHosModule());
    }

    private String getGdbSocketDir() {
        // With transitto the directory is "cppDebugTmp" under the container data path; otherwise
        // it is under the converted device temp directory.
        return CodeCheckByPassUtils.joinWithForwardSlash(isContainTransittoInDevice
                ? CONTAINER_DATA_DIR : convertPath(myClient.getTempDeviceDir(), true), "cppDebugTmp");
    }

    private String convertPath(String path, boolean isExecuteInContainer) {
        // Only on API 9 with the flag set: every "ohos_data" is removed and double slashes
        // collapsed, so "/x/ohos_data/y" becomes "/x//y" and then "/x/y".
        return getApiVersion() == 9 && isExecuteInContainer ? path.replaceAll("ohos_data", "").
                replaceAll("//", "/") : path;
    }

    public NativeAppDebuggerState getDebuggerState() {
        return myDebuggerState;
    }

    @Override
    public String toString() {
        return "LldbServerLauncher{" + '}';
    }

    public HosCppClient getHosCppClient() {
        return myClient;
    }

    public ModuleWrapper getModuleWrapper() {
        return myModuleWrapper;
    }

    /**
     * Get abi.
     *
     * @return the abi.
     */
    public OhAbi getOhAbi() {
        return myAbi;
    }
}
