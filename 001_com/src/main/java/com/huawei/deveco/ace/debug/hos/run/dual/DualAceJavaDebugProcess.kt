/*
 * Runs a DAP debug session that can also attach a Java debugger to the device client's debugger
 * port and show it in a second tab. start launches the DAP side, then the Java side unless
 * isJavaStarted is already true. Each pause of the DAP session caches its current frame and
 * process. startStepInto passes these to DualAceSettings to decide whether a step-into should
 * instead run to preset Java line breakpoints. It records those breakpoints in
 * BreakpointsAddedManager and resumes, and the Java session clears them at its next pause.
 */
package com.huawei.deveco.ace.debug.hos.run.dual

import com.android.ddmlib.Client
import com.android.utils.appendCapitalized
import com.huawei.dap.debug.DAPXDebugProcess
import com.huawei.dap.debug.EditorsProviderFactory
import com.huawei.dap.debug.breakpoints.BreakpointHandlerProviders
import com.huawei.dap.framework.DSPClient
import com.huawei.dap.framework.DebugLauncherBase
import com.huawei.dap.util.ProcessHandlerConsolePrinter
import com.huawei.deveco.ace.debug.hos.crossprocess.BreakpointsAddedManager
import com.huawei.deveco.ace.debug.hos.crossprocess.CrossProcessJavaDebugProcess
import com.intellij.debugger.DebugEnvironment
import com.intellij.debugger.DebuggerManagerEx
import com.intellij.debugger.DefaultDebugUIEnvironment
import com.intellij.debugger.engine.JavaDebugProcess
import com.intellij.debugger.engine.RemoteStateState
import com.intellij.debugger.ui.breakpoints.JavaLineBreakpointType
import com.intellij.execution.configurations.RemoteConnection
import com.intellij.execution.configurations.RunProfileState
import com.intellij.execution.runners.ExecutionEnvironment
import com.intellij.execution.ui.RunContentDescriptor
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.util.Computable
import com.intellij.xdebugger.XDebugProcess
import com.intellij.xdebugger.XDebugProcessStarter
import com.intellij.xdebugger.XDebugSession
import com.intellij.xdebugger.XDebugSessionListener
import com.intellij.xdebugger.XDebuggerManager
import com.intellij.xdebugger.XDebuggerUtil
import com.intellij.xdebugger.frame.XStackFrame
import com.intellij.xdebugger.frame.XSuspendContext

class DualAceJavaDebugProcess(
    debugSession: XDebugSession,
    client: DSPClient,
    disposable: DebugLauncherBase,
    var isJavaStarted: Boolean,
    handlerProvider: BreakpointHandlerProviders,
    editorsProviderFactory: EditorsProviderFactory,
    consolePrinter: ProcessHandlerConsolePrinter?,
    private val deviceClient: Client,
    private val env: ExecutionEnvironment,
    private val runContentDescriptor: RunContentDescriptor?
) : DAPXDebugProcess(debugSession, client, disposable, handlerProvider, editorsProviderFactory, consolePrinter) {
    /**
     * Set inside the starter callback once the Java tab starts. Stays null before that, and
     * whenever isJavaStarted skips the attach.
     */
    var javaDebugProcess: JavaDebugProcess? = null
    /**
     * Cached on each pause of this session and passed to DualAceSettings.isCrossProcessInvoke;
     * null before the first pause.
     */
    private var currentStackFrame: XStackFrame? = null
    private var debugProcess: XDebugProcess? = null

    override fun start() {
        super.start()
        if (!isJavaStarted) {
            startJavaDebugProcess()
        }
    }

    /**
     * Attaches to the device client's debugger listen port over a socket in attach mode. It wraps
     * the resulting debugger session in a CrossProcessJavaDebugProcess shown under its own tab,
     * and registers pause listeners on both sessions. runContentDescriptor must be non-null here.
     */
    private fun startJavaDebugProcess() {
        val debugPort: String = deviceClient.debuggerListenPort.toString()
        val connection = RemoteConnection(true, "localhost", debugPort, false)
        val project = debugSession!!.project
        val remoteState: RunProfileState = RemoteStateState(project, connection)
        val environment = DefaultDebugUIEnvironment(
            env, remoteState,
            (remoteState as RemoteStateState).remoteConnection, false
        )
        val debugEnv: DebugEnvironment = environment.environment
        val debuggerManagerEx = DebuggerManagerEx.getInstanceEx(project)
        val javaDebugSession = debuggerManagerEx.attachVirtualMachine(debugEnv)
        val displayName = runContentDescriptor!!.displayName
        // For display name entry this gives entry-Java as the tab title.
        val javaSessionName = displayName.appendCapitalized("-Java")
        val descriptor = debugSession!!.runContentDescriptor
        XDebuggerManager.getInstance(project)
            .startSessionAndShowTab(
                javaSessionName, runContentDescriptor.icon, descriptor,
                false, object : XDebugProcessStarter() {
                    public override fun start(xDebugSession: XDebugSession): XDebugProcess {
                        // Each pause of the Java session removes the breakpoints that
                        // setStepIntoBreakpoints recorded, deferred to the event thread through
                        // invokeLater.
                        xDebugSession.addSessionListener(object : XDebugSessionListener {
                            override fun sessionPaused() {
                                val application = ApplicationManager.getApplication()
                                application.invokeLater(Runnable {
                                    val instance = BreakpointsAddedManager.getInstance()
                                    instance.clearBreakpoints(project)
                                })
                            }
                        })
                        // Receives both the attached Java debugger session and this session's DAP
                        // process and client, linking the two sides.
                        javaDebugProcess = CrossProcessJavaDebugProcess(
                            project, xDebugSession, javaDebugSession!!,
                            debugSession.debugProcess as DAPXDebugProcess, client
                        )
                        return javaDebugProcess!!
                    }
                })
        // Registered on this session after the Java tab is requested, so startStepInto can read
        // the frame and process of the latest pause.
        debugSession.addSessionListener(object : XDebugSessionListener {
            override fun sessionPaused() {
                currentStackFrame = debugSession.currentStackFrame
                debugProcess = debugSession.debugProcess
            }
        })
    }

    /**
     * If the context, active stack, top frame or its source position is missing, the request is
     * dropped without stepping. The special cases are checked in order: an FA step-into point
     * first, then a cross-process invoke. A normal DAP step-into runs only when neither matches.
     */
    override fun startStepInto(context: XSuspendContext?) {
        if (context == null) return
        val executionStack = context.activeExecutionStack
        if (executionStack != null) {
            val frame = executionStack.topFrame
            if (frame != null) {
                val position = frame.sourcePosition
                if (position != null) {
                    if (DualAceSettings.isFaStepIntoPoint(position)) {
                        // Instead of stepping, puts breakpoints on the PA step-into points, blocks
                        // this thread for 500 ms, and resumes, so execution stops at whichever
                        // breakpoint is hit.
                        setStepIntoBreakpoints(true)
                        Thread.sleep(500)
                        super.resume(context)
                        return
                    }
                    val debugProcess = debugProcess
                    val currentStackFrame = currentStackFrame
                    val project = getSession().project
                    if (DualAceSettings.isCrossProcessInvoke(
                            position,
                            debugProcess,
                            currentStackFrame,
                            project
                        )
                    ) {
                        // Same pattern as above, but using the general step-into points instead of
                        // the PA ones.
                        setStepIntoBreakpoints(false)
                        Thread.sleep(500)
                        super.resume(context)
                        return
                    }
                    super.startStepInto(context)
                }
            }
        }
    }

    /**
     * Clears breakpoints left by any earlier call, then adds a Java line breakpoint at each point
     * from DualAceSettings, using the PA list when isFaStepIntoPa is true. A
     * JavaLineBreakpointType with id java-line must be registered; without one the cast to that
     * type fails.
     */
    private fun setStepIntoBreakpoints(isFaStepIntoPa: Boolean) {
        val instance = BreakpointsAddedManager.getInstance()
        instance.clearBreakpoints(debugSession.project)
        val javaLineBreakpointType = XDebuggerUtil.getInstance()
            .getLineBreakpointTypes().firstOrNull {
                if (it is JavaLineBreakpointType) {
                    return@firstOrNull it.id == "java-line"
                }
                false
            } as JavaLineBreakpointType
        val project = getSession().project
        val xBreakpointManager = XDebuggerManager.getInstance(project)
            .breakpointManager
        val sourcePoints = if (isFaStepIntoPa) {
            DualAceSettings.getPaStepIntoPoints(debugSession.project)
        } else {
            DualAceSettings.getStepIntoPoints(debugSession.project)
        }
        for (point in sourcePoints) {
            // Points that already hold a breakpoint are skipped, so existing breakpoints are
            // neither duplicated nor recorded in BreakpointsAddedManager.
            if (xBreakpointManager.findBreakpointAtLine(
                    javaLineBreakpointType, point.file,
                    point.line
                ) == null
            ) {
                val application = ApplicationManager.getApplication()
                // Changes to the breakpoint manager run inside a write action. Each new breakpoint
                // is recorded so clearBreakpoints can remove it later.
                application.runWriteAction(Computable {
                    val bp = xBreakpointManager.addLineBreakpoint(
                        javaLineBreakpointType, point.file.url,
                        point.line, javaLineBreakpointType.createBreakpointProperties(point.file, point.line),
                        false
                    )
                    val instance = BreakpointsAddedManager.getInstance()
                    instance.addBreakpoint(bp)
                    true
                })
            }
            val application = ApplicationManager.getApplication()
            application.runWriteAction(Computable {
                true
            })
        }
    }


    companion object {
        private val LOG = Logger.getInstance(DualAceJavaDebugProcess::class.java)
    }
}
