/*
 * Runs the native side of an attach. The constructor registers the session under the device's
 * serial and the app's pid. doInit takes the device's first listed ABI, pushes the matching LLDB
 * server into a per-package folder, starts it in the background, and then stores the attach
 * request before the parent's initialisation runs. The request points LLDB at the server's
 * abstract socket and at the local symbol folders, which are also kept in symbolFilesInfo.
 * setDualBreakpoint waits for the shared breakpoint handler's update, and stopping the session
 * kills the server by its path.
 */
package com.huawei.ohos.debugger;

import com.huawei.bitfun.DapFromServerService;
import com.huawei.bitfun.connect.DapConnectionLauncher;
import com.huawei.bitfun.intellij.breakpoint.utils.FakeDualInstructionBreakpoint;
import com.huawei.bitfun.intellij.start.DebugStartType;
import com.huawei.deveco.hdclib.ohos.client.CallBackReceiver;
import com.huawei.deveco.hdclib.ohos.client.Client;
import com.huawei.deveco.hdclib.ohos.devices.DebugClient;
import com.huawei.deveco.ohos.debugcommon.debugger.DebugType;
import com.huawei.deveco.ohos.debugcommon.debugger.DebuggerState;
import com.huawei.deveco.ohos.debugcommon.debugger.NativeDebuggerState;
import com.huawei.deveco.ohos.debugcommon.module.ModuleWrapper;
import com.huawei.deveco.ohos.debugcommon.processhandler.DebugSessionManager;
import com.huawei.hos.HosFilePathUtils;
import com.huawei.impl.CppXDebugProcess;
import com.huawei.ohos.CppAttachRequestArgs;
import com.huawei.ohos.DeviceOs;
import com.huawei.ohos.LldbCommandHelper;
import com.huawei.ohos.OhAbi;
import com.huawei.ohos.SymbolFileSearcher;
import com.huawei.protocol.CppDapToServerService;
import com.intellij.execution.ui.ConsoleViewContentType;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.xdebugger.XDebugSession;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * The C/C++ debug process of an OpenHarmony app: it copies the native SDK's LLDB server to the device and starts it
 * there through hdc, has the DAP server attach to the app's process through it, and sets the breakpoint of a native
 * call that an ArkTS step reaches (dual debugging).
 */
public class OhosCppXDebugProcess extends CppXDebugProcess {
    /**
     * Base folder on the device; each package gets its own subfolder, so the server binary, its
     * socket and the pkill pattern are all keyed by the package name.
     */
    private static final String DEVICE_DIR = "/data/local/tmp/debugserver/";

    /**
     * Passed as the timeout of each synchronous device command, and used in milliseconds for the
     * wait on a breakpoint update.
     */
    private static final int TIMEOUT = 10000;

    private final DebugClient client;

    private final DebuggerState state;

    public OhosCppXDebugProcess(XDebugSession session,
        DapConnectionLauncher<DapFromServerService, ?, CppDapToServerService> launcher, DebugClient client,
        DebuggerState state) {
        super(session, null, DebugStartType.ATTACH, launcher);
        this.client = client;
        this.state = state;
        // Runs at construction, before doInit does any work on the device.
        DebugSessionManager.addDebugSession(session, client.getDevice().getSerialNumber(),
            client.getClientData().getPid(), DebugType.NATIVE_DEBUG_TYPE.getDebugType());
    }

    @Override
    protected void doInit(ProgressIndicator indicator) throws Exception {
        indicator.setText("Starting LLDB server on device");
        Client device = client.getDevice().getClient();
        // The ABI list is comma separated and only its first entry is used, e.g.
        // "arm64-v8a,armeabi-v7a" yields arm64-v8a.
        String abiName = device.sendSyncShellCommand("param get const.product.cpu.abilist", TIMEOUT).split(",")[0];
        OhAbi abi = OhAbi.getEnum(abiName.trim(), DeviceOs.OPEN_HARMONY);
        ModuleWrapper module = state.getModuleWrapper();
        File lldbServer = HosFilePathUtils.getLldbServer(module, abi);
        // A missing server for that ABI stops initialisation before anything is written to the
        // device.
        if (lldbServer == null) {
            throw new IllegalStateException("No LLDB server for the device's ABI '" + abiName + "' in the native SDK.");
        }
        String dir = DEVICE_DIR + client.getClientData().getPackageName();
        // Creates the folder, pushes the binary with hdc's file send (a plain command, not a shell
        // one), and then makes it executable; each step is synchronous, so the next one sees its
        // result.
        device.sendSyncShellCommand("mkdir -p " + dir, TIMEOUT);
        device.sendSyncCommand("file send " + lldbServer.getPath() + " " + dir + "/lldb-server", TIMEOUT);
        device.sendSyncShellCommand("chmod 755 " + dir + "/lldb-server", TIMEOUT);
        String socket = dir + "/platform.sock";
        // The server keeps running until it is killed, so it is started on a pooled thread with 0
        // as its timeout, and its output is printed to the session console; doInit does not wait
        // for it here.
        ApplicationManager.getApplication().executeOnPooledThread(() -> device.sendShellCommand(
            dir + "/lldb-server platform --server --listen unix-abstract://" + socket, 0, new CallBackReceiver() {
                @Override
                public void processData(String data) {
                    getSession().getConsoleView().print(data, ConsoleViewContentType.SYSTEM_OUTPUT);
                }

                @Override
                public void flush() {
                }
            }));
        // Must be set before super.doInit runs. LLDB connects with the unix-abstract-connect
        // scheme to the same socket the server listens on with unix-abstract, e.g.
        // /data/local/tmp/debugserver/com.example.app/platform.sock.
        launchOrAttachArgs = createAttachArgs(module, abi, "unix-abstract-connect://" + socket);
        super.doInit(indicator);
    }

    private CppAttachRequestArgs createAttachArgs(ModuleWrapper module, OhAbi abi, String connectAddress) {
        // Settings come from the run's state when it is native; any other state falls back to the
        // defaults of a new NativeDebuggerState.
        NativeDebuggerState nativeState = state instanceof NativeDebuggerState ? (NativeDebuggerState) state
            : new NativeDebuggerState();
        CppAttachRequestArgs args = new CppAttachRequestArgs();
        args.setName("(lldb) Attach");
        args.setRequest("attach");
        args.setType("cppmi");
        // Attaches through the remote debug server at connectAddress to the app's pid, rather than
        // launching locally.
        args.setAttachStep("connectDbgServer");
        args.setRemote(true);
        args.setRemoteAddress(connectAddress);
        args.setProcessId(client.getClientData().getPid());
        args.setCwd(getSession().getProject().getBasePath());
        args.setShowStaticGlobalVars(nativeState.getShowStaticGlobalVars());
        args.setStartupCommands(LldbCommandHelper.getStartupCommands(nativeState.getUserStartupCommands()));
        // Build-output folders come first, then the user's folders that exist on disk; the
        // searcher's LinkedHashSet drops duplicates and keeps this order.
        Set<File> symbolDirs = new SymbolFileSearcher(abi).getLocalSymbolDirs(state.getProduct(), state.getTarget());
        nativeState.getSymbolDirs().stream().map(File::new).filter(File::isDirectory).forEach(symbolDirs::add);
        symbolFilesInfo.setSymbolDirs(symbolDirs);
        List<String> afterConnect = new ArrayList<>();
        // Each folder becomes one LLDB setting run after connecting, e.g. settings append
        // target.exec-search-paths
        // "/proj/entry/build/default/intermediates/cmake/default/obj/arm64-v8a".
        symbolDirs.forEach(dir -> afterConnect.add("settings append target.exec-search-paths \"" + dir + "\""));
        args.setAfterConnectCommands(afterConnect);
        args.setPostAttachCommands(LldbCommandHelper.getPostAttachCommands(nativeState.getUserPostAttachCommands()));
        return args;
    }

    /**
     * Sets a one-shot breakpoint at a native function's address that an ArkTS step into native code reached.
     *
     * @param address the address
     * @return 1 when the server set it, 0 when it did not
     */
    public Integer setDualBreakpoint(String address) {
        // Replaces the inherited fake dual breakpoint and registers it with the instruction
        // breakpoint handler, whose current update future is then awaited.
        fakeDualInstructionBreakpoint = new FakeDualInstructionBreakpoint(address, getInstructionBreakpointTypeInstance());
        getInstructionBreakpointHandler().registerBreakpoint(fakeDualInstructionBreakpoint);
        try {
            // Waits up to TIMEOUT milliseconds; a timeout, an interruption or a failed update
            // returns 0.
            getCurrentBreakpointUpdateFuture().get(TIMEOUT, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            return 0;
        }
        // An id of -1 from the handler means the server did not accept the breakpoint.
        return getInstructionBreakpointHandler().getFakeDualBreakpointId() == -1 ? 0 : 1;
    }

    @Override
    protected void handleEventWhenStopSession() {
        // The parent's teardown runs first; then the server started in doInit is killed by
        // matching its full path, which is unique per package.
        super.handleEventWhenStopSession();
        client.getDevice().getClient().sendSyncShellCommand(
            "pkill -f " + DEVICE_DIR + client.getClientData().getPackageName() + "/lldb-server", TIMEOUT);
    }
}
