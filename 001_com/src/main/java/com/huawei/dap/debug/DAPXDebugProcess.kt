/*
 * Connects an IntelliJ debug session to a Debug Adapter Protocol server reached through an lsp4j
 * remote proxy. Step, resume and pause actions become DAP requests keyed by the thread id of the
 * current DAPSuspendContext. A listener registered in start turns stopped events into a
 * stack-trace request, whose result StackTraceUtil hands to the session, and turns terminated
 * events into stopping the session. The backward-execution commands place a temporary breakpoint
 * through the GenericLineBreakpointHandler, restart a stack frame with restartFrame, and continue
 * only after that restart completes; most of them first mark the session as unpaused. Other
 * methods register or unregister the breakpoints of changed files and ask the server to reload
 * sources.
 */
package com.huawei.dap.debug

import com.huawei.dap.debug.breakpoints.BreakpointHandlerProviders
import com.huawei.dap.debug.breakpoints.DAPBreakpointManager
import com.huawei.dap.debug.stackframe.DAPExecutionStack
import com.huawei.dap.debug.stackframe.DAPStackFrame
import com.huawei.dap.debug.stackframe.DAPSuspendContext
import com.huawei.dap.debug.stackframe.StackTraceUtil
import com.huawei.dap.framework.DSPClient
import com.huawei.dap.framework.DebugLauncherBase
import com.huawei.dap.psi.IPsiHelper
import com.huawei.dap.util.LogUtil
import com.huawei.dap.util.ProcessHandlerConsolePrinter
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.util.Computable
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.util.io.FileUtil
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiManager
import com.intellij.util.containers.stream
import com.intellij.xdebugger.XDebugProcess
import com.intellij.xdebugger.XDebugSession
import com.intellij.xdebugger.XDebuggerManager
import com.intellij.xdebugger.XDebuggerUtil
import com.intellij.xdebugger.XSourcePosition
import com.intellij.xdebugger.breakpoints.XBreakpoint
import com.intellij.xdebugger.breakpoints.XBreakpointHandler
import com.intellij.xdebugger.breakpoints.XBreakpointProperties
import com.intellij.xdebugger.breakpoints.XLineBreakpoint
import com.intellij.xdebugger.evaluation.XDebuggerEditorsProvider
import com.intellij.xdebugger.frame.XStackFrame
import com.intellij.xdebugger.frame.XSuspendContext
import com.intellij.xdebugger.impl.XDebugSessionImpl
import com.intellij.xdebugger.impl.XSourcePositionImpl
import com.intellij.xdebugger.impl.breakpoints.XBreakpointManagerImpl
import java.io.File
import java.util.Optional
import java.util.concurrent.CompletableFuture
import java.util.stream.Collectors
import org.eclipse.lsp4j.debug.ContinueArguments
import org.eclipse.lsp4j.debug.NextArguments
import org.eclipse.lsp4j.debug.PauseArguments
import org.eclipse.lsp4j.debug.RestartFrameArguments
import org.eclipse.lsp4j.debug.SetBreakpointsResponse
import org.eclipse.lsp4j.debug.Source
import org.eclipse.lsp4j.debug.SourceArguments
import org.eclipse.lsp4j.debug.StackTraceArguments
import org.eclipse.lsp4j.debug.StepInArguments
import org.eclipse.lsp4j.debug.StepOutArguments
import org.eclipse.lsp4j.debug.StoppedEventArguments
import org.eclipse.lsp4j.debug.TerminatedEventArguments
import org.eclipse.lsp4j.debug.services.IDebugProtocolClient
import org.eclipse.lsp4j.debug.services.IDebugProtocolServer

/**
 * debugSession is the session this process drives, and disposable is what stop disposes.
 * consolePrinter, when given, receives traced protocol messages and the process handler.
 */
open class DAPXDebugProcess(
        val debugSession: XDebugSession,
        val client: DSPClient,
        val disposable: DebugLauncherBase,
        val handlerProvider: BreakpointHandlerProviders,
        val editorsProviderFactory: EditorsProviderFactory,
        val consolePrinter: ProcessHandlerConsolePrinter? = null
) : XDebugProcess(debugSession) {
    /**
     * Not assigned anywhere in this class; while it is null, restartFrame, stepBack and
     * runStepIntoBack do nothing.
     */
    var psiHelper : IPsiHelper? = null
    /**
     * Read from the client's launcher on every access rather than stored, so each request uses the
     * proxy the launcher holds at that moment.
     */
    val remoteProxy: IDebugProtocolServer
        get() = client.debugProtocolLauncher.remoteProxy

    /**
     * The factory creates a new provider on each call.
     */
    override fun getEditorsProvider(): XDebuggerEditorsProvider {
        return editorsProviderFactory.create()
    }

    override fun getBreakpointHandlers(): Array<XBreakpointHandler<*>> {
        val project = debugSession.project
        return handlerProvider.getBreakpointHandlers(client, project, debugSession)
    }

    /**
     * The three step methods need a non-null context that is a DAPSuspendContext, or
     * requireNotNull or the cast throws. They send the request for that context's thread and do
     * not wait on the returned future.
     */
    override fun startStepOver(context: XSuspendContext?) {
        requireNotNull(context)
        val args = NextArguments()
        args.threadId = (context as DAPSuspendContext).threadId
        remoteProxy.next(args)
    }

    override fun startStepInto(context: XSuspendContext?) {
        requireNotNull(context)
        val args = StepInArguments()
        args.threadId = (context as DAPSuspendContext).threadId
        remoteProxy.stepIn(args)
    }

    override fun startStepOut(context: XSuspendContext?) {
        requireNotNull(context)
        val args = StepOutArguments()
        args.threadId = (context as DAPSuspendContext).threadId
        remoteProxy.stepOut(args)
    }

    /**
     * The continue is sent only after the temporary-breakpoint future completes normally, with
     * ignoreBreakpoints false.
     */
    override fun runToPosition(position: XSourcePosition, context: XSuspendContext?) {
        setTempBreakpoint(position, false).thenApply { resume(context) }
    }

    /**
     * Also the last step of every backward-execution chain, where it is called with the session's
     * suspend context at that moment.
     */
    override fun resume(context: XSuspendContext?) {
        requireNotNull(context)
        val args = ContinueArguments()
        args.threadId = (context as DAPSuspendContext).threadId
        remoteProxy.continue_(args)
    }

    /**
     * Pause is always requested for thread id 1, not for a thread taken from a suspend context. A
     * failed request is mapped to a null result, so its exception does not surface from the
     * future.
     */
    override fun startPausing() {
        val args = PauseArguments()
        args.threadId = 1
        remoteProxy.pause(args).exceptionally { null }
    }

    /**
     * Ends the debug process by disposing the launcher passed in as disposable.
     */
    override fun stop() {
        Disposer.dispose(disposable)
    }

    /**
     * The tracer forwards each traced message to the console printer only when one was supplied;
     * without a printer, messages are dropped here.
     */
    override fun start() {
        client.messageTracer = { message ->
            if (consolePrinter != null) LogUtil.printMessage(message, consolePrinter, disposable)
        }
        // Without this listener the process would not react to stopped or terminated events from
        // the server.
        client.addListener(MyIDPClientAdapter())
        // The same processHandler is attached to the session console and given to the printer.
        debugSession.consoleView.attachToProcess(processHandler)
        consolePrinter?.setProcessHandler(processHandler)
    }

    /**
     * Receives server events; only stopped and terminated are handled here.
     */
    inner class MyIDPClientAdapter : IDebugProtocolClient {
        override fun stopped(args: StoppedEventArguments) {
            val reason = args.reason
            // A reason ending in "entry" is ignored, so no stack trace is requested and nothing
            // reaches StackTraceUtil.
            if (reason.endsWith("entry")) return
            val stackTraceArgs = StackTraceArguments()
            stackTraceArgs.startFrame = 0
            // Requests at most 20 frames for the stopped thread, starting from frame 0.
            stackTraceArgs.levels = 20
            stackTraceArgs.threadId = args.threadId.toInt()
            var exceptionInfo: String? = null
            // Exception text is passed on only when the reason is exactly "exception" and the
            // event carries text; otherwise null is passed.
            if (args.reason == "exception" && args.text != null) {
                exceptionInfo = args.text
            }
            // The session is updated asynchronously when the stack trace arrives; if the request
            // fails, thenAccept never runs.
            remoteProxy.stackTrace(stackTraceArgs).thenAccept {
                StackTraceUtil.setStackTrace(session, remoteProxy, it, args, exceptionInfo) }
        }

        /**
         * A termination reported by the server stops the IDE session.
         */
        override fun terminated(args: TerminatedEventArguments?) {
            session.stop()
        }
    }

    fun restartFrame(){
        val stackFrame = session.suspendContext.activeExecutionStack?.topFrame
        // Returns without action when there is no top frame, source position, psiHelper or
        // function position.
        val functionPosition = stackFrame?.sourcePosition?.let { psiHelper?.getFunctionPosition(it) }
                ?: return
        // A null result from createPosition also ends the command.
        val createPosition = XDebuggerUtil.getInstance()
                .createPosition(functionPosition.file, functionPosition.line + 1, 0) ?: return
        reverseRunToPosition(createPosition)
    }

    /**
     * Steps back one line inside the current function, using the previous-line pair that psiHelper
     * computes from the server and the session.
     */
    fun stepBack() {
        val sourcePosition: XSourcePosition = session.currentPosition ?: return
        val functionPosition = psiHelper?.getFunctionPosition(sourcePosition)
        val pairPosition = psiHelper?.getPreLinePosition(remoteProxy,session)
        if (functionPosition != null && pairPosition?.first != null) {
            val position: XSourcePosition = pairPosition.first!!
            if(position.getLine() > functionPosition.line ){
                (session as XDebugSessionImpl).unsetPaused()
                val stackFrame: XStackFrame? =
                        session
                        .suspendContext.activeExecutionStack?.topFrame ?: return
                val handler: DAPBreakpointManager.GenericLineBreakpointHandler = getHandler()

                // Order matters: the frame is restarted only after the breakpoint request
                // completes, and the continue is sent only after the restart completes. The whole
                // pair is passed on, not only its first position.
                handler.setTimeDebuggerPoint(pairPosition, true, true)
                        .thenRun { dropFrame(stackFrame)
                                .thenRun { resume(session.suspendContext) } }
            }
        }
    }

    /**
     * Runs backward to a position chosen by the caller: it sets a time-debugger point there,
     * restarts the top frame, then continues.
     */
    fun runBackToCursor(position: XSourcePosition){
        val stackFrame: XStackFrame? =
            session
                .suspendContext.activeExecutionStack?.topFrame ?: return
        val handler: DAPBreakpointManager.GenericLineBreakpointHandler = getHandler()
        val pair = Pair(position, null)
        (session as XDebugSessionImpl).unsetPaused()
        // Here the exceptionally handler is attached inside thenRun, to the restart-and-resume
        // future, so a failure of setTimeDebuggerPoint itself is not logged.
        handler.setTimeDebuggerPoint(pair,true, true)
                .thenRun { dropFrame(stackFrame).thenRun { resume(session.suspendContext) }
                        .exceptionally { LOG.warn(it.message); null } }
    }

    /**
     * Goes back into the function that psiHelper finds before the current position. It returns
     * early when there is no current position, no psiHelper or no such function.
     */
    fun runStepIntoBack(){
        val sourcePosition: XSourcePosition = session.currentPosition ?: return
        val position = psiHelper?.getPreFunctionPosition(sourcePosition) ?: return
        (session as XDebugSessionImpl).unsetPaused()
        val stackFrame: XStackFrame? =
            session
                .suspendContext.activeExecutionStack?.topFrame ?: return
        val handler: DAPBreakpointManager.GenericLineBreakpointHandler = getHandler()
        val pair = Pair(position, null)
        // A failure anywhere in this chain is logged as a warning and becomes a null result.
        handler.setTimeDebuggerPoint(pair,true, true)
            .thenRun { dropFrame(stackFrame).thenRun { resume(session.suspendContext) } }
            .exceptionally { LOG.warn(it.message); null }
    }

    /**
     * Goes back out to the caller: the target line comes from the second frame of the DAP stack,
     * and that caller frame is the one restarted.
     */
    fun runStepOutBack(){
        val position: XSourcePosition? = session.currentPosition
        val file = position?.file
        // Does nothing unless the active stack is a DAPExecutionStack.
        val activeStack = session.suspendContext.activeExecutionStack as? DAPExecutionStack ?: return
        val stackFrames =  activeStack.dapStackFrames
        // With only one frame there is no caller, so nothing happens.
        if(stackFrames.size > 1){
            val stackFrame = stackFrames[1]
            val name = stackFrame.methodName
            // A caller whose method name contains "../../../" is skipped.
            if(name.contains("../../../")){
                return
            }
            val line = stackFrame.line
            // The caller's line is applied to the current position's file, not to a file taken
            // from the caller frame.
            val xSourcePosition = XSourcePositionImpl.create(file,line.toInt())
            val handler: DAPBreakpointManager.GenericLineBreakpointHandler = getHandler()
            // A null position, or one at offset 0, ends the command without changing the pause
            // state.
            if (xSourcePosition != null && xSourcePosition.offset > 0) {
                (session as XDebugSessionImpl).unsetPaused()
                val pair = Pair(xSourcePosition, null)
                handler.setTimeDebuggerPoint(pair,true, true)
                        .thenRun { dropFrame(stackFrame).thenRun { resume(session.suspendContext)  } }
                        .exceptionally { LOG.warn(it.message); null }
            }
        }
    }

    /**
     * Runs backward to the nearest line breakpoint above the current line in the current file.
     */
    fun runPrePosition(){
        val stackFrame: XStackFrame? =
            session
                .suspendContext.activeExecutionStack?.topFrame
        val position: XSourcePosition = session.currentPosition ?: return

        val list: Optional<XLineBreakpoint<XBreakpointProperties<*>>> = XDebuggerManager.getInstance(debugSession.project).breakpointManager.allBreakpoints
            .stream()
            .filter { e: XBreakpoint<*>? -> e is XLineBreakpoint<*> }.
            filter { p: XBreakpoint<*> ->
                position.file?.path == FileUtil.toCanonicalPath((p as XLineBreakpoint<*>).presentableFilePath) }
            .map { b: XBreakpoint<*> -> b as XLineBreakpoint<XBreakpointProperties<*>> }
            .filter { b: XLineBreakpoint<XBreakpointProperties<*>> -> b.line < position.line }
            .min{o1,o2  -> o2.line - o1.line}
        // With no breakpoint above the current line, nothing happens.
        if (list.isPresent) {
            val line: Int = list.get().line
            // The target keeps the current file and takes the chosen breakpoint's line.
            val xSourcePosition = XSourcePositionImpl.create(position.file, line)
            val handler: DAPBreakpointManager.GenericLineBreakpointHandler = getHandler()
            val pair = Pair(xSourcePosition, null)
            (session as XDebugSessionImpl).unsetPaused()
            handler.setTimeDebuggerPoint(pair,true, true)
                    .thenRun {
                        // The top frame was read before the breakpoint request. If there was none,
                        // the breakpoint is still set, but no restart or continue follows.
                        if (stackFrame != null) {
                            dropFrame(stackFrame).thenRun { resume(session.suspendContext) }
                        }
                    }
                    .exceptionally { LOG.warn(it.message); null }
        }
    }


    /**
     * 逆向执行代码
     *
     * @param position 逆向执行的终点
     */
    fun reverseRunToPosition( position: XSourcePosition) {
        // 取会话当前的调用栈顶层帧
        val stackFrame: XStackFrame? =
            session
                .suspendContext.activeExecutionStack?.topFrame ?: return
        // ignoreBreakpoints is false. The restart waits for the breakpoint to be set, and the
        // continue waits for the restart.
        setTempBreakpoint(position, false)
            .thenRun { dropFrame(stackFrame).thenRun { resume(session.suspendContext) } }
            .exceptionally { LOG.warn(it.message); null }
    }
    

    /**
     * runToPosition and reverseRunToPosition both set their target through this method, which
     * delegates to the line handler.
     */
    private fun setTempBreakpoint(
            position: XSourcePosition, ignoreBreakpoints: Boolean): CompletableFuture<SetBreakpointsResponse> {
        return getHandler().setTempBreakpoint(position, ignoreBreakpoints)
    }

    /**
     * Picks the first GenericLineBreakpointHandler among breakpointHandlers. At least one must
     * exist, since get(0) on an empty list throws IndexOutOfBoundsException.
     */
    private fun getHandler(): DAPBreakpointManager.GenericLineBreakpointHandler {
        return breakpointHandlers.stream()
                .filter { e: XBreakpointHandler<*> -> e is DAPBreakpointManager.GenericLineBreakpointHandler }
                .collect(Collectors.toList()).get(0) as DAPBreakpointManager.GenericLineBreakpointHandler
    }

    /**
     * 类似重置debug执行到指定的栈帧
     *
     * @param frame 指定执行到的栈帧
     */
    private fun dropFrame(frame: XStackFrame?): CompletableFuture<Void> {
        // 构造重启栈帧所需入参
        val args = RestartFrameArguments()
        // The frame must be a non-null DAPStackFrame, or the cast throws. A failed restart is
        // logged and the returned future completes with null, so the callers' following thenRun
        // steps, resume included, still run.
        args.frameId = (frame as DAPStackFrame).id
        // 调用恢复栈帧
        return remoteProxy.restartFrame(args).
        exceptionally { LOG.warn(it.message); null }
    }

    /**
     * Registers or unregisters, on the line handler, the breakpoints that belong to one file's
     * document.
     */
    private fun documentChanged(file: String, register: Boolean) {
        // The refresh makes files that changed on disk visible before lookup. It runs before the
        // read action, since a synchronous refresh may not run inside one. PSI and document
        // lookups need the read action.
        val refreshAndFindFileByPath = LocalFileSystem.getInstance().refreshAndFindFileByPath(
                file)
        // The block runs synchronously, and its result is not used.
        ApplicationManager.getApplication().runReadAction(Computable {
            val documentManager = PsiDocumentManager.getInstance(debugSession.project)

            val psiFile = refreshAndFindFileByPath?.let {
                PsiManager.getInstance(debugSession.project).findFile(
                        it)
            }
            val document = psiFile?.let { documentManager.getDocument(it) }
            val lineBreakpoints = (XDebuggerManager.getInstance(debugSession.project)
                    .breakpointManager as XBreakpointManagerImpl).lineBreakpointManager
                    .getDocumentBreakpoints(document)
            val allBreakpoints =
                    XDebuggerManager.getInstance(debugSession.project).breakpointManager.allBreakpoints
            val handler = getHandler()
            for (lineBreakpoint in lineBreakpoints) {
                // Only document breakpoints that the manager still lists among all its breakpoints
                // are passed to the handler.
                if (allBreakpoints.contains(lineBreakpoint)) {
                    if (register) {
                        handler.registerBreakpoint(lineBreakpoint)
                    } else {
                        handler.unregisterBreakpoint(lineBreakpoint, false)
                    }
                }
            }
        })

    }

    /**
     * Unregisters the breakpoints of each listed file, one file at a time in list order.
     */
    fun disableBreakpoints(modFilePath: List<String>) {
        for (file in modFilePath) {
            documentChanged(file, false)
        }
    }

    /**
     * Registers the breakpoints of each listed file again, in list order.
     */
    fun enableBreakpoints(modFilePath: List<String>) {
        for (file in modFilePath) {
            documentChanged(file, true)
        }
    }

    /**
     * Asks the server to reload the listed files with one source request, whose Source carries one
     * nested Source per file.
     */
    fun reloadSource(modFilePath: List<String>) {
        val listSource = modFilePath.stream().map {
            val source = Source()
            source.name = File(it).name
            // Each nested entry takes the file's last name component as its name and its canonical
            // path as its path; for example, "a/./b/c.kt" gives name "c.kt" and path "a/b/c.kt".
            source.path = FileUtil.toCanonicalPath(it)
            source
        }.collect(Collectors.toList())
        val source = Source()
        source.sources = listSource.toTypedArray()
        val args = SourceArguments()
        args.source = source
        // The response future is not waited on.
        remoteProxy.source(args)
    }

    companion object {
        /**
         * Receives the warnings logged by the failed backward-execution chains and restart
         * requests.
         */
        private val LOG = Logger.getInstance(DAPXDebugProcess::class.java)
    }
}
