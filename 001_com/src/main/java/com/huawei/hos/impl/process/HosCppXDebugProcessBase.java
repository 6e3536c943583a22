/*
 * Common base for the HOS C++ debug processes, which attach over a DAP connection to an LLDB
 * server deployed by the given starter. The constructor registers the session with
 * DebugSessionManager as a native debug, keyed by the device serial and the app pid. doInit fills
 * the tracer with device data, builds the first attach arguments and launches the server, and only
 * then runs the parent init. attachSecondTime resends those arguments with the step set to
 * attachTarget. On session stop, the parent cleanup runs before the server process is terminated.
 */
package com.huawei.hos.impl.process;

import com.huawei.bitfun.DapFromServerService;
import com.huawei.bitfun.connect.DapConnectionLauncher;
import com.huawei.bitfun.intellij.ex.DapXSuspendContext;
import com.huawei.bitfun.intellij.start.DebugStartType;
import com.huawei.bitfun.intellij.trace.DebugTracer;
import com.huawei.bitfun.intellij.treemodel.DapSuspendContextNode;
import com.huawei.bitfun.protocol.extend.StoppedEventArguments;
import com.huawei.bitfun.utils.CodeCheckByPassUtils;
import com.huawei.bitfun.utils.CommonUtils;
import com.huawei.deveco.ohos.debugcommon.debugger.DebugType;
import com.huawei.deveco.ohos.debugcommon.processhandler.DebugSessionManager;
import com.huawei.hos.CppAttachParamsUtils;
import com.huawei.hos.LldbServerStarter;
import com.huawei.hos.impl.HosCppXSuspendContext;
import com.huawei.impl.CppXDebugProcess;
import com.huawei.ohos.CppAttachRequestArgs;
import com.huawei.protocol.CppDapToServerService;
import com.huawei.trace.CppDebugTracer;
import com.intellij.execution.ExecutionException;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.xdebugger.XDebugSession;

import java.io.IOException;
import java.util.Map;

/**
 * hos cpp debug process
 *
 */
public class HosCppXDebugProcessBase extends CppXDebugProcess {
    private static final Logger LOGGER = Logger.getInstance(HosCppXDebugProcessBase.class);

    // attach step of the second attach request
    private static final String SECOND_ATTACH_STEP_NAME = "attachTarget";
    /**
     * Returned by getDebugTracer and filled in by setDeviceAndProjectInfoToTracer during doInit.
     */
    private final CppDebugTracer tracer = new CppDebugTracer();
    /**
     * Shared with subclasses, which take its HOS C++ client for their own handlers.
     */
    protected final LldbServerStarter lldbServerStarter;

    /**
     * create cpp debug process
     *
     * @param xDebugSession xdebug session
     * @param dapConnectionLauncher init debug connection
     * @param lldbServerStarter 创建lldb server client
     */
    public HosCppXDebugProcessBase(
        XDebugSession xDebugSession,
        DapConnectionLauncher<DapFromServerService, ?, CppDapToServerService> dapConnectionLauncher,
        LldbServerStarter lldbServerStarter) {
        // Always an attach start; the raw cast fits the typed launcher to the parent constructor.
        super(xDebugSession, null, DebugStartType.ATTACH, (DapConnectionLauncher) dapConnectionLauncher);
        this.lldbServerStarter = lldbServerStarter;
        // The pid is registered as text, e.g. pid 1234 is stored as "1234".
        DebugSessionManager.addDebugSession(
            xDebugSession,
            lldbServerStarter.getHosCppClient().getMyDevice().getSerialNumber(),
            lldbServerStarter.getHosCppClient().getPid() + "",
            DebugType.NATIVE_DEBUG_TYPE.getDebugType());
    }

    @Override
    protected void doInit(ProgressIndicator indicator) throws Exception {
        // The tracer data, the attach arguments and the running server are all in place before the
        // parent init is called.
        setDeviceAndProjectInfoToTracer();
        pushLldbServerToDevice(indicator);
        super.doInit(indicator);
    }

    public DapXSuspendContext<CppXDebugProcess, DapSuspendContextNode> createXSuspendContext(
        StoppedEventArguments stoppedEventArguments) {
        // Each stop event is wrapped in a HOS-specific suspend context that refers back to this
        // process.
        return new HosCppXSuspendContext(stoppedEventArguments, this);
    }

    public DebugTracer getDebugTracer() {
        return this.tracer;
    }

    private void setDeviceAndProjectInfoToTracer() {
        this.tracer.setDeviceType("HOS");
        // Each property is read by running getprop on the device, and the returned text is stored
        // as is.
        String deviceName = lldbServerStarter.execCmdSync("getprop ro.config.marketing_name");
        this.tracer.setDevice(deviceName);
        String deviceImage = lldbServerStarter.execCmdSync("getprop ro.huawei.build.version.incremental");
        this.tracer.setDeviceImage(deviceImage);
        // The API version is stored as text, e.g. 9 becomes "9".
        this.tracer.setApiVersion(String.valueOf(lldbServerStarter.getApiVersion()));
    }

    /**
     * deploy and run lldb server
     *
     * @throws ExecutionException running lldb-server error
     * @throws IOException running lldb-server error
     */
    protected void pushLldbServerToDevice(ProgressIndicator indicator) throws ExecutionException, IOException {
        indicator.setText("Pushing LLDB server to device");

        // here, we construct first connect params to device
        this.launchOrAttachArgs = CppAttachParamsUtils.createHosCppAttachRequestParams(
            lldbServerStarter.getHosCppClient(),
            lldbServerStarter.getConnectUrl(),
            lldbServerStarter.getDebuggerState(),
            lldbServerStarter.getModuleWrapper(),
            lldbServerStarter.getOhAbi());

        // The server is launched only after the arguments are built from the starter's client,
        // URL, debugger state, module wrapper and ABI.
        lldbServerStarter.launchServer();

        // The symbol directories come from CppAttachParamsUtils, not from the starter.
        symbolFilesInfo.setSymbolDirs(CppAttachParamsUtils.getSymbolDirs());
    }

    protected void attachSecondTime(ProgressIndicator indicator) throws Exception {
        indicator.setText("Attach second time");
        // Only attach arguments can carry an attach step; any other argument type throws instead
        // of sending a request.
        if (!(this.launchOrAttachArgs instanceof CppAttachRequestArgs attachParams)) {
            throw CodeCheckByPassUtils.createRuntimeException("not possible");
        }
        // construct params of the second attach request
        attachParams.setAttachStep(SECOND_ATTACH_STEP_NAME);
        // This mutates the stored arguments, so from here on they carry attachTarget; every other
        // value stays as pushLldbServerToDevice built it.
        Map<String, Object> params = CommonUtils.convertObjToMap(attachParams);

        CppDapToServerService cppDapToServerService = dapConnection.getToRemoteService();
        // Sent over the already open DAP connection, using the attach timeout.
        cppDapToServerService.getAttachRequester().request(params, timeouts.attach());
    }

    @Override
    public void handleEventWhenStopSession() {
        super.handleEventWhenStopSession();
        // The parent cleanup runs first, then the server process is ended.
        lldbServerStarter.terminateProcess();
    }

    /**
     * Returns the pid of the app on the device.
     *
     * @return hos current pid
     */
    public int getDeviceAppPid() {
        return lldbServerStarter.getHosCppClient().getPid();
    }
}
