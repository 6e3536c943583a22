/*
 * Serves Debug Adapter Protocol requests from an IDE debugger client by turning them into Chrome
 * DevTools protocol commands on a remote script runtime, and turns DevTools events back into DAP
 * stopped events. start connects a DevToolsServiceWrapper to path and source-map transformers, a
 * breakpoint manager, a variable manager and a stack-trace transformer, then enables the runtime,
 * so every request handler depends on that call having run first. The inner event handler stores
 * each reported pause in currentPauseNotification, which stackTrace, scopes and evaluate read
 * afterwards. expectStopReason carries what the client last asked for (step, pause, entry) so the
 * next pause can be classified. Breakpoints set before configurationDone are held as futures and
 * joined before the runtime is first resumed, and the server registers itself in the project's
 * user data until dispose.
 */
package com.huawei.deveco.panda

import com.github.kklisura.cdt.protocol.events.console.MessageAdded
import com.github.kklisura.cdt.protocol.events.debugger.NativeCalling
import com.github.kklisura.cdt.protocol.events.debugger.Paused
import com.github.kklisura.cdt.protocol.events.debugger.PausedReason
import com.github.kklisura.cdt.protocol.events.debugger.Resumed
import com.github.kklisura.cdt.protocol.events.debugger.ScriptFailedToParse
import com.github.kklisura.cdt.protocol.events.debugger.ScriptParsed
import com.github.kklisura.cdt.protocol.types.debugger.CallFrame
import com.github.kklisura.cdt.protocol.types.debugger.EvaluateOnCallFrame
import com.github.kklisura.cdt.protocol.types.debugger.SetPauseOnExceptionsState
import com.github.kklisura.cdt.protocol.types.runtime.Evaluate
import com.huawei.dap.debug.stackframe.StackTraceUtil
import com.huawei.dap.framework.DAPServerBase
import com.huawei.dap.framework.LauncherParamBase
import com.huawei.dap.util.ConsolePrinter
import com.huawei.deveco.ohos.debugcommon.CommonConstants
import com.huawei.deveco.panda.bridge.BreakpointManager
import com.huawei.deveco.panda.bridge.PandaStackTraceTransformer
import com.huawei.deveco.panda.bridge.PathMap
import com.huawei.deveco.panda.bridge.ScriptContainer
import com.huawei.deveco.panda.bridge.VariableManager
import com.huawei.deveco.panda.config.DebuggerId
import com.huawei.deveco.panda.config.PandaCapabilities
import com.huawei.deveco.panda.config.PandaLauncherParam
import com.huawei.deveco.panda.message.DevToolsServiceWrapper
import com.huawei.deveco.panda.message.DevtoolsEventSubject
import com.huawei.deveco.panda.util.DispatcherImpl
import com.huawei.deveco.panda.util.Helper
import com.huawei.deveco.panda.util.IJavaScriptUtils
import com.huawei.deveco.panda.util.PandaUtils
import com.huawei.deveco.panda.util.extension.EvaluateOnCallFrameRequest
import com.huawei.deveco.panda.util.extension.RuntimeEvaluateRequest
import com.huawei.deveco.panda.watch.ExpressionTransform
import com.huawei.deveco.sourcemap.PathTransformer
import com.huawei.deveco.sourcemap.SourceMapTransformer
import com.huawei.deveco.sourcemap.util.ProjectUtils
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.PlatformDataKeys
import com.intellij.openapi.actionSystem.impl.SimpleDataContext
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.util.Key
import com.intellij.openapi.util.Pair
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.VirtualFileManager
import com.intellij.psi.PsiManager
import com.intellij.xdebugger.XDebuggerManager

import java.io.IOException
import java.nio.file.Paths
import java.util.ArrayList
import java.util.Locale
import java.util.concurrent.CompletableFuture
import java.util.concurrent.atomic.AtomicReference
import java.util.function.Consumer

import org.eclipse.lsp4j.debug.ConfigurationDoneArguments
import org.eclipse.lsp4j.debug.ContinueArguments
import org.eclipse.lsp4j.debug.ContinueResponse
import org.eclipse.lsp4j.debug.EvaluateArguments
import org.eclipse.lsp4j.debug.EvaluateResponse
import org.eclipse.lsp4j.debug.NextArguments
import org.eclipse.lsp4j.debug.PauseArguments
import org.eclipse.lsp4j.debug.ScopesArguments
import org.eclipse.lsp4j.debug.ScopesResponse
import org.eclipse.lsp4j.debug.SetBreakpointsArguments
import org.eclipse.lsp4j.debug.SetBreakpointsResponse
import org.eclipse.lsp4j.debug.SetExceptionBreakpointsArguments
import org.eclipse.lsp4j.debug.SourceArguments
import org.eclipse.lsp4j.debug.SourceBreakpoint
import org.eclipse.lsp4j.debug.SourceResponse
import org.eclipse.lsp4j.debug.StackTraceArguments
import org.eclipse.lsp4j.debug.StackTraceResponse
import org.eclipse.lsp4j.debug.StepInArguments
import org.eclipse.lsp4j.debug.StepOutArguments
import org.eclipse.lsp4j.debug.StoppedEventArguments
import org.eclipse.lsp4j.debug.Variable
import org.eclipse.lsp4j.debug.VariablesArguments
import org.eclipse.lsp4j.debug.VariablesResponse
import org.eclipse.lsp4j.debug.services.IDebugProtocolClient

/**
 * pid is only stored and handed back by getClientPid; launcherParam decides source-map use,
 * ES-module path handling, ETS mode, dual mode and attach behaviour throughout the class.
 */
class PandaDAPServer constructor(
    val project: Project,
    private val pid: Int,
    val launcherParam: LauncherParamBase,
    var consolePrinter: ConsolePrinter,
) : DAPServerBase(PandaCapabilities.init()) {
    /**
     * Futures from setBreakpoints calls made while initialized is false; configurationDone waits
     * on all of them before sending the first resume.
     */
    private val initializedBreakpointFutures: MutableList<CompletableFuture<SetBreakpointsResponse>> = ArrayList()
    /**
     * One dispatcher instance is shared with VariableManager and BreakpointManager, so DevTools
     * commands issued here and by those managers all go through the same dispatch.
     */
    private val dispatcher: DispatcherImpl = DispatcherImpl()
    /**
     * Filled by onScriptParsed and read by the breakpoint manager and the stack-trace transformer.
     */
    val scriptContainer: ScriptContainer = ScriptContainer()
    val pathMap: PathMap = PathMap()
    /**
     * Line of the top frame recorded by the last ordinary stackTrace call; stays -1 until one
     * happens, and is compared with the next frame to detect a step that stayed on the same spot.
     */
    var lastStepLineNumber: Int = -1
        private set
    /**
     * Both roots come from launcherParam in init and are handed to the path and source-map
     * transformers in start.
     */
    private val sourceRoot: String?
    private val outputRoot: String?
    private var serviceWrapper: DevToolsServiceWrapper? = null
    /**
     * The managers and transformer below stay null until start runs; handlers dereference them
     * with !!, so a request that arrives earlier throws.
     */
    private var breakpointManager: BreakpointManager? = null
    private var variableManager: VariableManager? = null
    private var stackTraceTransformer: PandaStackTraceTransformer? = null

    /**
     * Returns null until start has stored the wrapper.
     */
    fun getServiceWrapper(): DevToolsServiceWrapper? {
        return serviceWrapper
    }

    fun getBreakpointManager(): BreakpointManager? {
        return breakpointManager
    }

    fun getVariableManager(): VariableManager? {
        return variableManager
    }

    fun getStackTraceTransformer(): PandaStackTraceTransformer? {
        return stackTraceTransformer
    }

    /**
     * Remains null unless launcherParam enables source maps; PathTransformer, BreakpointManager
     * and PandaStackTraceTransformer all accept the null.
     */
    var sourceMapTransformer: SourceMapTransformer? = null
        private set
    var pathTransformer: PathTransformer? = null
        private set

    /** the last pause event; used by StackTrace/Scopes/Evaluate  */
    var currentPauseNotification: Paused? = null
        private set
    /**
     * File path paired with lastStepLineNumber for the same-spot comparison in stackTrace.
     */
    var lastStepFilePath: String? = null
        private set
    /**
     * Set when stackTrace has issued an automatic step out of bundle or export code; the next
     * stack trace that lands on the same line and file then triggers a step in and clears it.
     */
    var isStepFromJsBundleOrExport: Boolean = false
        private set

    /**
     * Volatile because configurationDone sets it while setBreakpoints reads it, and the two may
     * run on different threads.
     */
    @Volatile
    private var initialized: Boolean = false

    /** the reason why the client believes that it has to perform a Stop operation asynchronously. May be empty when none is known  */
    private val expectStopReason: AtomicReference<String> = AtomicReference<String>()
    /**
     * Decided once from the debugger id returned by Debugger.enable; doExpressionTransform and
     * doWatchTransform turn it off for good when a transformed expression is reported as
     * unsupported.
     */
    private var needWatchTransform: Boolean = false

    /**
     * Registering under the project key lets other IDE code find this server with
     * getPandaDapServerKey; dispose removes the entry.
     */
    init {
        this.sourceRoot = launcherParam.getSourceRoot()
        this.outputRoot = launcherParam.getOutputRoot()
        project.putUserData(PANDA_DAPSERVER_KEY, this)
    }

    /**
     * With no launcher this only logs, and the !! then throws NullPointerException, so stopped
     * events can be sent only after the launcher is set.
     */
    fun getRemoteProxy(): IDebugProtocolClient {
        if (launcher == null) {
            LOG.info("Launcher is Null")
        }
        return launcher!!.getRemoteProxy() as IDebugProtocolClient
    }

    /**
     * Order matters: the event handler is attached before the transformers and managers exist, and
     * initDevtools runs last so that no command reaches the runtime before every component is
     * ready.
     */
    fun start(serviceWrapper: DevToolsServiceWrapper) {
        this.project.putUserData(CommonConstants.IS_DEBUG, true)
        serviceWrapper.listenToDevtoolsEvent(MyDevtoolsEventHandler())
        this.serviceWrapper = serviceWrapper
        // Ties the wrapper's lifetime to this server, so disposing the server through Disposer
        // disposes the wrapper too.
        Disposer.register(this, this.serviceWrapper!!)
        // Stays empty unless launcherParam is a PandaLauncherParam, in which case its module path
        // pairs are passed to both transformers.
        var moduleList: List<Pair<String, String>> = ArrayList()
        if (launcherParam is PandaLauncherParam) {
            val pandaLauncherParam = launcherParam
            moduleList = pandaLauncherParam.getMutModulePathList()
        }
        if (launcherParam.getUseSourceMap()) {
            sourceMapTransformer = SourceMapTransformer(
                sourceRoot,
                outputRoot,
                if (launcherParam.isEts()) 0 else 14,
                if (launcherParam is PandaLauncherParam) launcherParam.getEtsSuperVisualCachePath() else "",
                launcherParam.getMergedUrl(),
                moduleList
            )
            // The source-map transformer needs the ES-module flag before any path is resolved
            // through it.
            sourceMapTransformer!!.init(launcherParam.isEsModule())
        }
        // Always created, and it receives the source-map transformer whether or not one exists;
        // the breakpoint manager and the stack-trace transformer both depend on it.
        pathTransformer = PathTransformer(
            sourceRoot,
            outputRoot,
            launcherParam.getInstance(),
            sourceMapTransformer,
            moduleList
        )
        breakpointManager = BreakpointManager(
            serviceWrapper,
            dispatcher,
            scriptContainer,
            pathMap,
            pathTransformer!!,
            sourceMapTransformer,
            this.project
        )
        stackTraceTransformer = PandaStackTraceTransformer(
            pathTransformer!!,
            sourceMapTransformer,
            launcherParam.isEsModule()
        )
        // Takes the same wrapper and dispatcher, so variable lookups share the command path used
        // by stepping and evaluation.
        variableManager = VariableManager(serviceWrapper, dispatcher)
        initDevtools()
    }

    /**
     * Enables Runtime and then Debugger, optionally turns on mixed debugging for dual mode, and
     * releases a runtime that is waiting for a debugger; in attach mode it then reports an entry
     * stop itself.
     */
    private fun initDevtools() {
        val chromeDevToolsService = serviceWrapper!!.service
        chromeDevToolsService.getRuntime().enable()
        // Debugger.enable returns the debugger id; only when DebuggerId classifies it as
        // NEED_TRANSFORM are breakpoint conditions and watch expressions rewritten.
        this.needWatchTransform =
            DebuggerId.isNeedTransform(chromeDevToolsService.getDebugger().enable(MAX_SCRIPTS_CACHE_SIZE)) == DebuggerId.NEED_TRANSFORM
        if (launcherParam.isDual()) {
            chromeDevToolsService.getDebugger().setMixedDebugEnabled(true)
        }
        // Sent after both domains are enabled, so script-parsed and pause events emitted on
        // release are not lost.
        chromeDevToolsService.getRuntime().runIfWaitingForDebugger()
        // An attached runtime emits no break-on-start pause, so the same "entry" reason and
        // "panda_entry" stopped event that handleBreakOnStart produces are sent here after a 100
        // ms sleep.
        if (launcherParam.isJsAttach()) {
            try {
                Thread.sleep(100)
                expectStopReason.set("entry")
                val arg = StoppedEventArguments()
                arg.setReason("panda_entry")
                getRemoteProxy().stopped(arg)
            } catch (exception: InterruptedException) {
                LOG.error("PandaDAPServer#initDevtools error:Thread sleep interrupt.", exception)
            }
        }
    }

    /**
     * Marks the session initialized so later setBreakpoints calls go straight through, then waits
     * for every queued breakpoint future before resuming the runtime paused at entry.
     */
    override fun configurationDone(args: ConfigurationDoneArguments): CompletableFuture<Void> {
        initialized = true
        val breakpointFutures: Array<CompletableFuture<*>?> =
            arrayOfNulls<CompletableFuture<*>>(initializedBreakpointFutures.size)
        initializedBreakpointFutures.toTypedArray()
        // If any queued future completed exceptionally, allOf does too, thenAccept is skipped and
        // no resume is sent; the returned future then carries that failure.
        return CompletableFuture.allOf(*initializedBreakpointFutures.toTypedArray<CompletableFuture<SetBreakpointsResponse>>())
            .thenAccept { ignore: Void? ->
                initializedBreakpointFutures.forEach(Consumer { obj: CompletableFuture<SetBreakpointsResponse> -> obj.join() })
                // This resume releases the runtime only after every early breakpoint has been
                // applied, so none of them is missed.
                this.serviceWrapper!!.getDebugger().resume()
            }
    }

    /**
     * Breakpoints that arrive while not initialized are queued for configurationDone and returned
     * without the exceptionally handler; later ones get it.
     */
    override fun setBreakpoints(args: SetBreakpointsArguments): CompletableFuture<SetBreakpointsResponse> {
        // After an entry stop, initialized goes back to false, so breakpoints set during the entry
        // stop are again collected before the next configurationDone resume.
        if ("entry" == expectStopReason.get()) {
            initialized = false
        }
        // The flag is read once before the loop, so if one breakpoint disables it, the remaining
        // breakpoints of the same request are still passed to doExpressionTransform.
        if (this.needWatchTransform) {
            for (sourceBreakpoint in args.getBreakpoints()) {
                doExpressionTransform(sourceBreakpoint)
            }
        }
        if (!initialized) {
            val breakpointsFuture = breakpointManager!!.setBreakpoints(args)
            initializedBreakpointFutures.add(breakpointsFuture)
            return breakpointsFuture
        }
        return breakpointManager!!.setBreakpoints(args)
            .exceptionally { throwable: Throwable? ->
                Helper.checkException(throwable, this)
                null
            }
    }

    /**
     * Rewrites a breakpoint condition in place; breakpoints without a condition are left
     * untouched.
     */
    private fun doExpressionTransform(sourceBreakpoint: SourceBreakpoint) {
        if (sourceBreakpoint.getCondition() == null) {
            return
        }
        val transformedExpression = ExpressionTransform.getInstance().getTransformedWatchExpression(
            sourceBreakpoint.getCondition(),
            project,
            launcherParam.isEts(),
            launcherParam
        )
        if (transformedExpression != null) {
            // An unsupported result turns transformation off for all later breakpoints and
            // evaluations, yet the current condition is still replaced if the result is also
            // reported as a success.
            if (!ExpressionTransform.getInstance().checkWatchExpressionSupport(transformedExpression)) {
                needWatchTransform = false
            }
            if (ExpressionTransform.getInstance().checkWatchExpressionSuccess(transformedExpression)) {
                sourceBreakpoint.setCondition(transformedExpression)
                LOG.info(String.format("ark condition breakpoint with transformation: %s", sourceBreakpoint.getCondition()))
            }
        } else {
            LOG.warn("transformedExpression result is null")
        }
    }

    /**
     * The resume is sent through the dispatcher; a failure is handed to Helper.checkException and
     * the future completes with null instead of a ContinueResponse.
     */
    override fun continue_(args: ContinueArguments): CompletableFuture<ContinueResponse>{
        return dispatcher.dispatch {
            this.serviceWrapper!!.getDebugger().resume();
            ContinueResponse();
        }.exceptionally { throwable: Throwable? ->
            Helper.checkException(throwable, this)
            null
        }
    }

    /**
     * Only the first filter is used. It is uppercased to match a SetPauseOnExceptionsState
     * constant; an unknown name throws inside dispatch and is handled by exceptionally. An empty
     * filter list turns pausing on exceptions off.
     */
    override fun setExceptionBreakpoints(args: SetExceptionBreakpointsArguments): CompletableFuture<Void> {
        return dispatcher.dispatch {
            if (args.getFilters().size == 0) {
                LOG.info("args.Filters is empty")
                serviceWrapper!!.getDebugger().setPauseOnExceptions(SetPauseOnExceptionsState.NONE)
                return@dispatch null
            }
            serviceWrapper!!.getDebugger()
                .setPauseOnExceptions(SetPauseOnExceptionsState.valueOf(args.getFilters()[0].uppercase(Locale.ROOT)))
            null
        }.exceptionally { throwable: Throwable? ->
            Helper.checkException(throwable, this)
            null
        }
            .thenAccept { pauseExceptions: Void? -> LOG.info("setExceptionBreakpoints end") }
    }

    /**
     * stepOver, stepIn and stepOut all set expectStopReason to "step" once the command future
     * completes, so the next pause without a hit breakpoint is reported as a step stop by
     * handleStep.
     */
    override fun next(args: NextArguments): CompletableFuture<Void> {
        return dispatcher.dispatch {
            this.serviceWrapper!!.getDebugger().stepOver();
            null
        }.exceptionally { throwable: Throwable? ->
            Helper.checkException(throwable, this)
            null
        }.thenAccept {ignore: Void? -> expectStopReason.set("step") }
    }

    override fun stepIn(args: StepInArguments): CompletableFuture<Void> {
        return dispatcher.dispatch {
            this.serviceWrapper!!.getDebugger().stepInto();
            null
        }.exceptionally { throwable: Throwable? ->
            Helper.checkException(throwable, this)
            null
        }.thenAccept {ignore: Void? -> expectStopReason.set("step") }
    }

    override fun stepOut(args: StepOutArguments): CompletableFuture<Void> {
        return dispatcher.dispatch {
            this.serviceWrapper!!.getDebugger().stepOut();
            null
        }.exceptionally { throwable: Throwable? ->
            Helper.checkException(throwable, this)
            null
        }.thenAccept {ignore: Void? -> expectStopReason.set("step") }
    }

    /**
     * The arguments are only checked for null; the handler reloads the hot-reload source map,
     * deletes it, refreshes the hot-reload directory in the IDE and returns an empty
     * SourceResponse.
     */
    override fun source(args: SourceArguments?): CompletableFuture<SourceResponse> {
        if (args == null) {
            return CompletableFuture.completedFuture(SourceResponse())
        }
        // Resolves to <hotReloadUrl>/patchAbcPath/ets/sourceMaps.map.
        val realSourceMapPath = Paths.get(this.launcherParam.getHotReloadUrl(), "patchAbcPath", "ets", "sourceMaps.map").toString();
        // The transformer receives the path before the file is deleted below.
        if (this.sourceMapTransformer != null) {
            this.sourceMapTransformer!!.reload(realSourceMapPath)
        }
        val file = Paths.get(realSourceMapPath).toFile()
        if (file.exists()) {
            file.delete()
        }
        // The !! throws if the hot-reload directory cannot be found in the virtual file system.
        val virtualFile = VirtualFileManager.getInstance()
            .findFileByNioPath(Paths.get(this.launcherParam.getHotReloadUrl()))!!
        val virtualFiles = arrayOf<VirtualFile>(virtualFile)
        val dataContext = SimpleDataContext.builder()
            .add(PlatformDataKeys.PROJECT, this.project)
            .add(PlatformDataKeys.VIRTUAL_FILE_ARRAY, virtualFiles)
            .build()
        val anEvent = AnActionEvent.createFromDataContext("debug", null, dataContext)
        // Runs the platform's SynchronizeCurrentFile action on the hot-reload directory so the IDE
        // picks up changes made on disk.
        ActionManager.getInstance().getAction("SynchronizeCurrentFile").actionPerformed(anEvent);
        return CompletableFuture.completedFuture(SourceResponse())
    }

    /**
     * Builds the DAP stack from the stored pause and may answer with an empty response while it
     * steps on automatically past bundle, export or same-spot frames.
     */
    override fun stackTrace(args: StackTraceArguments): CompletableFuture<StackTraceResponse?> {
        if (currentPauseNotification == null || currentPauseNotification!!.getCallFrames().isEmpty()) {
            return CompletableFuture.completedFuture(StackTraceResponse())
        }
        // The first call frame is the innermost one, where the runtime stopped.
        val topFrame = currentPauseNotification!!.getCallFrames()[0] as CallFrame
        // For a top frame named onRenderDone a resume is sent at once, while the stack trace below
        // is still built from the stored pause.
        if ("onRenderDone" == topFrame.getFunctionName()) {
            this.serviceWrapper!!.getDebugger().resume()
        }
        // Uses the scripts and paths gathered in onScriptParsed to map runtime frames to source
        // frames.
        var res = stackTraceTransformer!!.getStackTrace(scriptContainer, currentPauseNotification!!, launcherParam.isEts())
        // When the frames sit in bundle or export code, a step out is sent and an empty stack is
        // returned; stepOut sets expectStopReason to "step", so the resulting pause reaches
        // handleStep, which sends a new stopped event and the client asks again.
        if (StackTraceUtil.stepOutJsBundle(res.getStackFrames(), this) ||
            ProjectUtils.isJsBundle(this.launcherParam, res.getStackFrames()) ||
            StackTraceUtil.isExportLine(res.getStackFrames())) {
            stepOut(StepOutArguments())
            res = StackTraceResponse()
            isStepFromJsBundleOrExport = true
        } else if (ProjectUtils.isEsModuleBundle(res.getStackFrames())) {
            stepOut(StepOutArguments())
            res = StackTraceResponse()
            isStepFromJsBundleOrExport = true
        } else if (isStepFromJsBundleOrExport &&
            StackTraceUtil.isStepSameColumn(res.getStackFrames(), lastStepLineNumber, lastStepFilePath)) {
            // Reached only after an automatic step out that stopped on the last recorded line and
            // file; a step in is sent and the flag cleared, so the next automatic action is
            // another step out only if bundle code is hit again.
            val stepInArgs = StepInArguments()
            stepIn(stepInArgs)
            res = StackTraceResponse()
            isStepFromJsBundleOrExport = false
        } else {
            // Only here, on an ordinary stop, are the line and file recorded for the next
            // same-spot comparison.
            val stepLineNumber = StackTraceUtil.getStepLineNumber(res.getStackFrames())
            val stepFilePath = StackTraceUtil.getStepFilePath(res.getStackFrames())
            lastStepLineNumber = stepLineNumber
            lastStepFilePath = stepFilePath
        }
        return CompletableFuture.completedFuture<StackTraceResponse>(res)
            .exceptionally { throwable: Throwable? ->
                Helper.checkException(throwable, this)
                null
            }
    }

    /**
     * Without a stored pause there are no frames, so an empty ScopesResponse is returned.
     */
    override fun scopes(args: ScopesArguments): CompletableFuture<ScopesResponse> {
        if (currentPauseNotification == null) {
            return CompletableFuture.completedFuture(ScopesResponse())
        }
        // The variable manager is passed so the scopes it returns carry references that the
        // variables request can expand later.
        val res = stackTraceTransformer!!.getScopes(args, variableManager!!, currentPauseNotification!!)
        return CompletableFuture.completedFuture<ScopesResponse>(res)
            .exceptionally { throwable: Throwable? ->
                Helper.checkException(throwable, this)
                null
            }
    }

    /**
     * The manager resolves the variables reference; a failure goes to Helper.checkException and
     * yields null.
     */
    override fun variables(args: VariablesArguments): CompletableFuture<VariablesResponse?> {
        return variableManager!!.getVariables(args).exceptionally { throwable: Throwable? ->
            Helper.checkException(throwable, this)
            null
        }
    }

    /**
     * The expression is adjusted in order: export prefix from the source position, rejection of
     * blanks, parentheses around braces, optional watch transformation; only then is it evaluated
     * and converted to a DAP variable.
     */
    override fun evaluate(args: EvaluateArguments): CompletableFuture<EvaluateResponse> {
        val application = ApplicationManager.getApplication()
        // PSI lookups must happen in a read action; if no PSI element exists at the position, the
        // lambda returns early and the expression stays unchanged.
        application.runReadAction {
            val debugSession = XDebuggerManager.getInstance(this.project).currentSession
            val position = debugSession?.currentPosition
            if (null != position) {
                val file = position.file
                val psiManager = PsiManager.getInstance(this.project)
                val psiFile = psiManager.findFile(file)
                val element = psiFile?.findElementAt(position.offset)
                    ?: return@runReadAction
                // Example: if the expression "count" names an export found at the paused position,
                // it becomes "exports.count".
                val isExports = IJavaScriptUtils.getInstance().findExportElement(psiFile, element, args.getExpression())
                if (isExports) {
                    args.setExpression(String.format("exports.%s", args.getExpression()))
                }
            } else {
                LOG.info("evaluate# position is null")
            }
        }
        // A blank expression completes with null without sending anything to the runtime.
        if (args.getExpression().isBlank()) {
            return CompletableFuture.completedFuture(null)
        }
        // "{a: 1}" becomes "({a: 1})", so the runtime reads an object literal rather than a block
        // statement.
        if (args.getExpression().startsWith("{") && args.getExpression().endsWith("}")) {
            args.setExpression(String.format("(%s)", args.getExpression()))
        }
        if (needWatchTransform) {
            doWatchTransform(args)
        }
        // A one-element array is used as a mutable flag that the lambda below sets and
        // getEvaluateResponse reads.
        val hasExceptionList = booleanArrayOf(false)
        return doEvaluate(args.getExpression(), args.getFrameId())
            .thenCompose<Variable> { evaluateOnCallFrame: EvaluateOnCallFrame? ->
                if (evaluateOnCallFrame!!.getExceptionDetails() != null) {
                    hasExceptionList[0] = true
                }
                variableManager!!.remoteObjectToVariable(args.getExpression(), evaluateOnCallFrame.getResult())
            }
            .thenApply { variable: Variable -> getEvaluateResponse(variable, hasExceptionList) }
            .exceptionally { throwable: Throwable? ->
                Helper.checkException(throwable, this)
                null
            }
    }

    /**
     * When the evaluation threw, only the result text is returned, with the type "internal##error"
     * and no variables reference, so the client cannot expand it.
     */
    private fun getEvaluateResponse(variable: Variable, hasExceptionList: BooleanArray): EvaluateResponse {
        val evaluateResponse = EvaluateResponse()
        evaluateResponse.setResult(variable.getValue())
        if (hasExceptionList[0]) {
            evaluateResponse.setType("internal##error")
        } else {
            evaluateResponse.setVariablesReference(variable.getVariablesReference())
            evaluateResponse.setIndexedVariables(variable.getIndexedVariables())
            evaluateResponse.setNamedVariables(variable.getNamedVariables())
            evaluateResponse.setType(variable.getType())
        }
        return evaluateResponse
    }

    /**
     * Same rules as doExpressionTransform, applied to a watch or evaluate expression: null leaves
     * it unchanged, unsupported disables later transforms, success replaces the expression.
     */
    private fun doWatchTransform(args: EvaluateArguments) {
        val transformedExpression = ExpressionTransform.getInstance().getTransformedWatchExpression(
            args.getExpression(),
            project,
            launcherParam.isEts(),
            launcherParam
        )
        if (transformedExpression == null) {
            LOG.warn("transformedExpression result is null")
            return
        }
        if (!ExpressionTransform.getInstance().checkWatchExpressionSupport(transformedExpression)) {
            needWatchTransform = false
        }
        if (ExpressionTransform.getInstance().checkWatchExpressionSuccess(transformedExpression)) {
            LOG.info(String.format(Locale.ENGLISH, "expression %s.expression is transformed to %s.", args, transformedExpression))
            args.setExpression(transformedExpression)
        }
    }

    /**
     * With a frame id and a stored pause, the expression is evaluated in that call frame;
     * otherwise it goes to Runtime.evaluate, whose result is copied into an EvaluateOnCallFrame so
     * evaluate handles a single type.
     */
    private fun doEvaluate(expression: String, frameId: Int?): CompletableFuture<EvaluateOnCallFrame?> {
        if (frameId != null && currentPauseNotification != null) {
            // An unknown frame id yields a completed null future, which evaluate turns into a null
            // response through its exceptionally branch.
            val callFrame = stackTraceTransformer!!.getFrame(frameId, currentPauseNotification!!)
                ?: return CompletableFuture.completedFuture(null)
            // Silent evaluation in the "console" object group with command-line API; the other
            // options are passed as the request object leaves them.
            return dispatcher.dispatch {
                val evaluateRequest = EvaluateOnCallFrameRequest()
                evaluateRequest.setCallFrameId(callFrame.getCallFrameId())
                evaluateRequest.setExpression(expression)
                evaluateRequest.setSilent(true)
                evaluateRequest.setIncludeCommandLineAPI(true)
                evaluateRequest.setObjectGroup("console")
                serviceWrapper!!.getDebugger()
                    .evaluateOnCallFrame(
                        evaluateRequest.getCallFrameId(),
                        evaluateRequest.getExpression(),
                        evaluateRequest.getObjectGroup(),
                        evaluateRequest.getIncludeCommandLineAPI(),
                        evaluateRequest.getSilent(),
                        evaluateRequest.getReturnByValue(),
                        evaluateRequest.getGeneratePreview(),
                        evaluateRequest.getThrowOnSideEffect(),
                        evaluateRequest.getTimeout()
                    )
            }.exceptionally { throwable: Throwable? ->
                Helper.checkException(throwable, this)
                null
            }
        }
        // Runtime-level evaluation, used without a frame id or when no pause is stored; it also
        // sets userGesture.
        return dispatcher.dispatch {
            val evaluateRequest = RuntimeEvaluateRequest()
            evaluateRequest.setExpression(expression)
            evaluateRequest.setSilent(true)
            evaluateRequest.setIncludeCommandLineApi(true)
            evaluateRequest.setObjectGroup("console")
            evaluateRequest.setUserGesture(true)
            serviceWrapper!!.getRuntime()
                .evaluate(
                    evaluateRequest.getExpression(),
                    evaluateRequest.getObjectGroup(),
                    evaluateRequest.getIncludeCommandLineApi(),
                    evaluateRequest.getSilent(),
                    evaluateRequest.getContextId(),
                    evaluateRequest.getReturnByValue(),
                    evaluateRequest.getGeneratePreview(),
                    evaluateRequest.getUserGesture(),
                    evaluateRequest.getAwaitPromise(),
                    evaluateRequest.getThrowOnSideEffect(),
                    evaluateRequest.getTimeout(),
                    evaluateRequest.getDisableBreaks(),
                    evaluateRequest.getReplMode(),
                    evaluateRequest.getAllowUnsafeEvalBlockedByCSP(),
                    evaluateRequest.getUniqueContextId()
                )
        }
            .thenApply<EvaluateOnCallFrame> { evaluate: Evaluate ->
                val evaluateOnCallFrame = EvaluateOnCallFrame()
                // Only the result and exception details are carried over, which is all evaluate
                // reads.
                evaluateOnCallFrame.setResult(evaluate.getResult())
                evaluateOnCallFrame.setExceptionDetails(evaluate.getExceptionDetails())
                evaluateOnCallFrame
            }
            .exceptionally { throwable: Throwable? ->
                Helper.checkException(throwable, this)
                null
            }
    }

    /**
     * Sets expectStopReason to "pause", so the pause that follows without a hit breakpoint goes to
     * handleStep and is reported to the client with the reason "step".
     */
    override fun pause(args: PauseArguments): CompletableFuture<Void> {
        return dispatcher.dispatch {
                this.serviceWrapper!!.getDebugger().pause();
            null
        }.exceptionally { throwable: Throwable? ->
            Helper.checkException(throwable, this)
            null
        }.thenAccept {ignore: Void? -> expectStopReason.set("pause") }
    }

    fun getClientPid(): Int {
        return pid
    }

    /**
     * A failure to close the socket is only logged; the project entry is cleared in every case so
     * later lookups through the key return null.
     */
    override fun dispose() {
        try {
            dspServerSocket.close()
        } catch (exception: IOException) {
            LOG.info("PandaDAPServer#dispose error: DspServer closed Error", exception)
        }
        project.putUserData(PANDA_DAPSERVER_KEY, null)
    }

    /**
     * Receives DevTools events from the wrapper, updates shared pause and script state, and sends
     * DAP stopped events and console output.
     */
    private inner class MyDevtoolsEventHandler : DevtoolsEventSubject {
        /**
         * Every pause first normalizes frame URLs and notifies the managers, then is classified by
         * reason, checked in this order: break on start, exception, promise rejection, hit
         * breakpoints, expected stop.
         */
        override fun onPaused(paused: Paused) {
            // For non-ES-module code each frame URL is rewritten the same way as in
            // onScriptParsed, so frame URLs match the keys stored in pathMap.
            for (callFrame in paused.getCallFrames()) {
                if (!launcherParam.isEsModule()) {
                    callFrame.setUrl(pathTransformer!!.resolveOutputToRemote(pathTransformer!!.deleteLastUnderline(callFrame.getUrl())))
                }
            }
            // Both are told of the new pause before any handler stores it, so nothing computed
            // from the earlier pause is reused.
            variableManager!!.onPaused()
            stackTraceTransformer!!.reset()
            // Break on start returns early without storing the pause and without clearing
            // expectStopReason, which stays "entry" for setBreakpoints.
            if (paused.getReason() == PausedReason.BREAK_ON_START) {
                handleBreakOnStart()
                return
            }
            if (paused.getReason() == PausedReason.EXCEPTION) {
                handleException(paused)
            } else if (paused.getReason() == PausedReason.PROMISE_REJECTION) {
                handlePromiseRejection(paused)
            } else if (paused.getHitBreakpoints() != null && paused.getHitBreakpoints().size > 0) {
                handleBreakpoint(paused)
            } else if ("" != expectStopReason.get()) {
                handleStep(paused)
            }
            // Cleared after every handled pause except break on start, so a step or pause request
            // classifies only the next pause.
            expectStopReason.set("")
        }

        /**
         * Unlike the other handlers, this one sends no thread id and does not store the pause.
         */
        private fun handleBreakOnStart() {
            expectStopReason.set("entry")
            val arg = StoppedEventArguments()
            arg.setReason("panda_entry")
            getRemoteProxy().stopped(arg)
        }

        /**
         * Storing the pause first lets the stackTrace, scopes and evaluate requests that follow
         * the stopped event read it.
         */
        private fun handleBreakpoint(paused: Paused) {
            currentPauseNotification = paused
            val arg = StoppedEventArguments()
            arg.setThreadId(DEVTOOLS_THREAD_ID)
            arg.setReason("breakpoint")
            arg.setDescription("Paused on breakpoint")
            getRemoteProxy().stopped(arg)
        }

        private fun handleStep(paused: Paused) {
            currentPauseNotification = paused
            val arg = StoppedEventArguments()
            arg.setThreadId(DEVTOOLS_THREAD_ID)
            arg.setReason("step")
            arg.setDescription("Paused on step")
            getRemoteProxy().stopped(arg)
        }

        /**
         * The "exception" reason set here is overwritten with "" when onPaused finishes.
         */
        private fun handleException(paused: Paused) {
            expectStopReason.set("exception")
            currentPauseNotification = paused
            val arg = StoppedEventArguments()
            arg.setThreadId(DEVTOOLS_THREAD_ID)
            arg.setReason("exception")
            if (paused.getData() != null && paused.getData().containsKey("description")) {
                // Only the first line of the description is sent; for "TypeError: x is not
                // defined\n    at f" the text is "TypeError: x is not defined".
                val text = paused.getData().get("description").toString().lines().toList()[0]
                arg.setText(text)
            }
            arg.setDescription("Paused on step")
            getRemoteProxy().stopped(arg)
        }

        private fun handlePromiseRejection(paused: Paused) {
            currentPauseNotification = paused
            val arg = StoppedEventArguments()
            arg.setThreadId(DEVTOOLS_THREAD_ID)
            arg.setReason("promise_rejection")
            arg.setDescription("Paused on promise rejection")
            getRemoteProxy().stopped(arg)
        }

        /**
         * Records each parsed script so breakpoints and stack frames can be mapped; scripts with
         * an empty URL are ignored.
         */
        override fun onScriptParsed(scriptParsed: ScriptParsed) {
            val url = scriptParsed.getUrl()
            if ("" == url) {
                return
            }
            // ES-module URLs are used unchanged as both the remote path and the output key.
            if (launcherParam.isEsModule()) {
                pathMap.add(url, url)
                scriptContainer.add(scriptParsed, url)
                consolePrinter.stdout(String.format(Locale.ENGLISH, "Loaded and parsed script %s", url))
            } else {
                // The URL is rewritten to its remote form, pathMap links that form to the original
                // URL, and the script is stored under the output path resolved back from the
                // remote form.
                if (pathTransformer!!.isLegalPath(url)) {
                    scriptParsed.setUrl(pathTransformer!!.resolveOutputToRemote(pathTransformer!!.deleteLastUnderline(url)))
                    pathMap.add(scriptParsed.getUrl(), url)
                    scriptContainer.add(scriptParsed, pathTransformer!!.resolveRemoteToOutput(scriptParsed.getUrl()))
                    consolePrinter.stdout(String.format(Locale.ENGLISH, "Loaded and parsed script %s", scriptParsed.getUrl()))
                } else {
                    // An illegal path is only logged and is added to neither pathMap nor
                    // scriptContainer.
                    LOG.warn(String.format("Loaded and parsed script failed. url: %s", url))
                }
            }
        }

        override fun onResumed(resumed: Resumed) {
            super.onResumed(resumed)
        }

        override fun onScriptFailedToParse(scriptFailedToParse: ScriptFailedToParse) {
            super.onScriptFailedToParse(scriptFailedToParse)
        }

        /**
         * Console messages from the runtime are copied to the run console with a prefix.
         */
        override fun onMessageAdded(messageAdded: MessageAdded) {
            consolePrinter.stdout("from console: " + messageAdded.getMessage().getText())
        }

        /**
         * Asks the native debugger to set a breakpoint at the native address and answers the
         * runtime with true only when that returns 1; a return of 0, any other value or no native
         * debugger means false.
         */
        override fun onNativeCalling(nativeCalling: NativeCalling) {
            val startTime = System.currentTimeMillis()
            val address = nativeCalling.getNativeAddress()
            val debugger = PandaUtils.getNativeDebugger()
            var res: Int? = null
            if (debugger != null) {
                res = debugger.setBreakpoint(project, address)
            }
            // res stays null when no native debugger exists, which falls through to the final
            // branch.
            if (res != null && res == 0) {
                LOG.info("Setting failed.")
                serviceWrapper!!.getDebugger().replyNativeCalling(false)
            } else if (res != null && res == 1) {
                LOG.info("Setting success.")
                serviceWrapper!!.getDebugger().replyNativeCalling(true)
                // Elapsed milliseconds from the event to a successful breakpoint are traced,
                // labelled by the ETS flag.
                val time = System.currentTimeMillis() - startTime
                PandaUtils.traceStepIntoNative(time, if (launcherParam.isEts()) "Ace2.0" else "Ace1.0", "oh")
            } else {
                LOG.info("Not a user-side function")
                serviceWrapper!!.getDebugger().replyNativeCalling(false)
            }
        }
    }

    /**
     * Constants and the user-data key shared by all server instances.
     */
    companion object {
        private val LOG: Logger = Logger.getInstance(PandaDAPServer::class.java)
        /**
         * Stored in init and cleared in dispose; getPandaDapServerKey exposes it so callers can
         * fetch the live server from the project.
         */
        private val PANDA_DAPSERVER_KEY: Key<PandaDAPServer> = Key<PandaDAPServer>("PandaDapserver_key")
        /**
         * Sent as the thread id on the breakpoint, step, exception and promise-rejection stopped
         * events; the entry stop events carry none.
         */
        private val DEVTOOLS_THREAD_ID: Int = 1

        /**
         * Passed to Debugger.enable as its scripts cache size argument.
         */
        private const val MAX_SCRIPTS_CACHE_SIZE: Double = 10000000.0

        @JvmStatic
        fun getPandaDapServerKey(): Key<PandaDAPServer> {
            return PANDA_DAPSERVER_KEY
        }
    }
}
