/*
 * Bridges a Debug Adapter Protocol client to a V8 runtime driven over the Chrome DevTools
 * Protocol. start registers a DevTools event handler, builds the path and source-map transformers
 * and the breakpoint, stack and variable managers, then enables the DevTools domains and releases
 * a runtime waiting for a debugger. DAP requests mostly run their DevTools commands through the
 * shared dispatcher, and failures go to Helper.checkException, which reports termination when the
 * WebSocket has failed. Pause events are classified in onPaused and stored in
 * currentPauseNotification, which stackTrace, scopes, restartFrame and evaluate read. Step and
 * pause requests set expectStopReason so the next pause is reported with that reason, and
 * breakpoints set before configurationDone are awaited before the first resume.
 */
package com.huawei.deveco.v8

import com.github.kklisura.cdt.protocol.events.console.MessageAdded
import com.github.kklisura.cdt.protocol.events.debugger.Paused
import com.github.kklisura.cdt.protocol.events.debugger.PausedReason
import com.github.kklisura.cdt.protocol.events.debugger.ScriptParsed
import com.github.kklisura.cdt.protocol.types.debugger.EvaluateOnCallFrame
import com.github.kklisura.cdt.protocol.types.debugger.SetPauseOnExceptionsState
import com.github.kklisura.cdt.services.exceptions.ChromeDevToolsInvocationException
import com.github.kklisura.cdt.services.exceptions.WebSocketServiceException
import com.huawei.dap.debug.stackframe.StackTraceUtil
import com.huawei.dap.framework.DAPServerBase
import com.huawei.dap.framework.LauncherParamBase
import com.huawei.dap.util.ConsolePrinter
import com.huawei.deveco.panda.bridge.BreakpointManager
import com.huawei.deveco.panda.bridge.PathMap
import com.huawei.deveco.panda.bridge.ScriptContainer
import com.huawei.deveco.panda.bridge.VariableManager
import com.huawei.deveco.panda.message.DevToolsServiceWrapper
import com.huawei.deveco.panda.message.DevtoolsEventSubject
import com.huawei.deveco.panda.util.DispatcherImpl
import com.huawei.deveco.panda.util.extension.EvaluateOnCallFrameRequest
import com.huawei.deveco.panda.util.extension.RuntimeEvaluateRequest
import com.huawei.deveco.sourcemap.PathTransformer
import com.huawei.deveco.sourcemap.SourceMapTransformer
import com.huawei.deveco.sourcemap.util.ProjectUtils
import com.huawei.deveco.v8.bridge.StackTraceTransformer
import com.huawei.deveco.v8.config.V8Capabilities
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.util.Key

import java.util.Locale
import java.util.concurrent.CompletableFuture

import org.eclipse.lsp4j.debug.ConfigurationDoneArguments
import org.eclipse.lsp4j.debug.ContinueArguments
import org.eclipse.lsp4j.debug.ContinueResponse
import org.eclipse.lsp4j.debug.EvaluateArguments
import org.eclipse.lsp4j.debug.EvaluateResponse
import org.eclipse.lsp4j.debug.NextArguments
import org.eclipse.lsp4j.debug.PauseArguments
import org.eclipse.lsp4j.debug.RestartFrameArguments
import org.eclipse.lsp4j.debug.ScopesArguments
import org.eclipse.lsp4j.debug.ScopesResponse
import org.eclipse.lsp4j.debug.SetBreakpointsArguments
import org.eclipse.lsp4j.debug.SetBreakpointsResponse
import org.eclipse.lsp4j.debug.SetExceptionBreakpointsArguments
import org.eclipse.lsp4j.debug.StackTraceArguments
import org.eclipse.lsp4j.debug.StackTraceResponse
import org.eclipse.lsp4j.debug.StepInArguments
import org.eclipse.lsp4j.debug.StepOutArguments
import org.eclipse.lsp4j.debug.StoppedEventArguments
import org.eclipse.lsp4j.debug.TerminatedEventArguments
import org.eclipse.lsp4j.debug.VariablesArguments
import org.eclipse.lsp4j.debug.VariablesResponse
import org.eclipse.lsp4j.debug.services.IDebugProtocolClient
import org.jetbrains.rpc.LOG

/**
 * Registers itself in the project's user data under V8DAPSERVER_KEY during construction, and
 * dispose removes that entry again.
 */
class V8DAPServer(
    val project: Project,
    val pid: Int,
    val launchParam: LauncherParamBase,
    val consolePrinter: ConsolePrinter
) : DAPServerBase(V8Capabilities.init()) {

    /**
     * Written in configurationDone and setBreakpoints and read under the lock of
     * initializedBreakpointFutures; while false, new breakpoint requests are deferred and
     * collected.
     */
    @Volatile
    private var initialized = false

    /**
     * Breakpoint responses requested before configuration finished; configurationDone snapshots
     * and awaits them before resuming, and the list itself is the lock object.
     */
    private var initializedBreakpointFutures = mutableListOf<CompletableFuture<SetBreakpointsResponse>>()

    private val dispatcher = DispatcherImpl()
    /**
     * Throws NullPointerException if the base class has no launcher yet, so events must not be
     * sent before the launcher exists.
     */
    val remoteProxy: IDebugProtocolClient
        get() = launcher!!.remoteProxy as IDebugProtocolClient
    /**
     * These nullable collaborators are assigned in start, except sourceMapTransformer, which stays
     * null unless launchParam.useSourceMap is set; requests handled before start fail on their !!
     * dereferences.
     */
    var serviceWrapper: DevToolsServiceWrapper? = null
    var breakpointManager: BreakpointManager? = null
    val scriptContainer = ScriptContainer()
    val pathMap = PathMap()
    var variableManager: VariableManager? = null
    var stackTraceTransformer: StackTraceTransformer? = null
    var sourceMapTransformer: SourceMapTransformer? = null
    var pathTransformer: PathTransformer? = null
    /**
     * Replaced on each pause except break-on-start and ambiguous pauses, so it can hold an older
     * pause after those.
     */
    var currentPauseNotification: Paused? = null
    /**
     * Holds "step", "pause", "entry" or "exception"; onPaused consumes it and resets it to null,
     * except on the break-on-start and ambiguous paths, which leave "entry" for setBreakpoints to
     * see.
     */
    private var expectStopReason: String? = null
    /**
     * Becomes true once a script named "app.js" or "pages/index/index.js" has been seen, so the
     * renaming in onScriptParsed happens at most once.
     */
    private var appJsParsed = false

    private val outputRoot: String
    /**
     * A var because ETS launches rewrite it after the roots are chosen.
     */
    private var sourceRoot: String

    init {
        // Test launches take both roots from the test fields, others from the regular source and
        // output roots.
        if (launchParam.isOhosTest) {
            sourceRoot = launchParam.testSrcRoot
            outputRoot = launchParam.testOutRoot
        } else {
            sourceRoot = launchParam.sourceRoot
            outputRoot = launchParam.outputRoot
        }
        // The lookbehind requires a separator or the start of the string before "js", so a root of
        // just "js" becomes "ets", while ".../nodejs" stays unchanged.
        if (launchParam.isEts()) {
            // Replaces only the last path segment when it is named "js". For example,
            // ".../main/js" becomes ".../main/ets".
            sourceRoot = sourceRoot.replace(Regex("""(?<![^/\\])js$"""), "ets")
        }
        project.putUserData(V8DAPSERVER_KEY, this)
    }

    /**
     * The event listener is attached before anything else, and initDevtools runs last, so the
     * runtime is released only after every manager it feeds exists.
     */
    fun start(serviceWrapper: DevToolsServiceWrapper) {
        serviceWrapper.listenToDevtoolsEvent(MyDevtoolsEventHandler())
        this.serviceWrapper = serviceWrapper
        // Ties the wrapper's disposal to this server's disposal.
        Disposer.register(this, serviceWrapper)
        var splitSourceMap: List<com.intellij.openapi.util.Pair<String, String>> = emptyList()
        // Use sourcemap
        if (launchParam.useSourceMap) {
            // ETS launches use no line skip; for JS, a lineOffset of 3 passes 3 to the
            // transformer.
            val skip = if (launchParam.isEts()) 0 else launchParam.lineOffset
            sourceMapTransformer = SourceMapTransformer(sourceRoot, outputRoot, skip, "", "", splitSourceMap).apply {
                init(false)
            }
        }
        // Receives sourceMapTransformer even when it is null, so path resolution works without
        // source maps.
        pathTransformer = PathTransformer(
            sourceRoot,
            outputRoot,
            launchParam.instance,
            sourceMapTransformer, listOf())

        // Shares the dispatcher, scriptContainer and pathMap with the event handler, which fills
        // the container and map as scripts are parsed.
        breakpointManager =
            BreakpointManager(
                serviceWrapper,
                dispatcher,
                scriptContainer,
                pathMap,
                pathTransformer!!,
                sourceMapTransformer,
                project
            )
        // Uses the same path and source-map transformers as the breakpoint manager, so frames and
        // breakpoints map to the same source locations.
        stackTraceTransformer = StackTraceTransformer(pathTransformer!!, sourceMapTransformer)
        variableManager = VariableManager(serviceWrapper, dispatcher)
        initDevtools()
    }

    fun getClientPid(): Int = pid

    /**
     * Domains are enabled before runIfWaitingForDebugger so that scriptParsed and pause events
     * from start-up reach the handler.
     */
    private fun initDevtools() {
        serviceWrapper!!.service.run {
            console.enable()
            runtime.enable()
            profiler.enable()
            // The argument is the DevTools maximum scripts cache size.
            debugger.enable(1.0E7)
            // Async call stacks are captured up to 32 frames deep.
            debugger.setAsyncCallStackDepth(32)
            debugger.setBlackboxPatterns(emptyList())
            runtime.runIfWaitingForDebugger()
        }
    }

    /**
     * Setting the flag and copying the list under one lock means any later setBreakpoints call
     * takes the direct path rather than being missed.
     */
    override fun configurationDone(args: ConfigurationDoneArguments?): CompletableFuture<Void> {
        val futures = synchronized(initializedBreakpointFutures) {
            initialized = true
            initializedBreakpointFutures.toTypedArray()
        }
        // If any deferred breakpoint future fails, allOf completes exceptionally, this block is
        // skipped and the runtime is not resumed by this call.
        return CompletableFuture.allOf(*futures).thenAccept {
            for (it in futures) {
                it.join()
            }
            serviceWrapper!!.debugger.resume()
        }
    }

    /**
     * After a stop at entry, the first breakpoint request clears the stop reason and reopens
     * deferral, so later requests in that batch are collected again.
     */
    override fun setBreakpoints(args: SetBreakpointsArguments): CompletableFuture<SetBreakpointsResponse> {
        // 停在入口后需要重新初始化
        if (expectStopReason == "entry") {
            expectStopReason = null
            initialized = false
        }
        synchronized(initializedBreakpointFutures) {
            if (!initialized) {
                // Awaited in configurationDone before resuming
                val breakpointsFuture = breakpointManager!!.setBreakpoints(args)
                initializedBreakpointFutures.add(breakpointsFuture)
                return breakpointsFuture
            }
        }
        // Once configured, failures are passed to checkException and the response completes as
        // null.
        return breakpointManager!!.setBreakpoints(args)
            .exceptionally {
                Helper.checkException(it, this)
                null
            }
    }

    /**
     * Only the first filter is used, upper-cased with an English locale to match enum names:
     * "uncaught" becomes UNCAUGHT, no filters give NONE, and an unknown name makes valueOf throw
     * inside the dispatched task.
     */
    override fun setExceptionBreakpoints(args: SetExceptionBreakpointsArguments): CompletableFuture<Void> {
        return dispatcher.dispatch {
            serviceWrapper!!.debugger.setPauseOnExceptions(
                args.filters.firstOrNull()?.let {
                    SetPauseOnExceptionsState.valueOf(
                        it.uppercase(
                            Locale.ENGLISH
                        )
                    )
                } ?: SetPauseOnExceptionsState.NONE
            )
        }.exceptionally {
            Helper.checkException(it, this)
        }.thenAccept {
            LOG.info("v8 setExceptionBreakpoints end")
        }
    }

    /**
     * Sends no stopped event; the next onPaused reports whatever pause follows.
     */
    override fun continue_(args: ContinueArguments): CompletableFuture<ContinueResponse> =
        dispatcher.dispatch {
            serviceWrapper!!.debugger.resume()
            ContinueResponse()
        }.exceptionally {
            Helper.checkException(it, this)
            null
        }

    /**
     * The stop reason is set only after the pause command's future completes, including when
     * checkException handled a failure.
     */
    override fun pause(args: PauseArguments): CompletableFuture<Void> {
        return dispatcher.dispatch {
            serviceWrapper!!.debugger.pause()
        }.exceptionally {
            Helper.checkException(it, this)
        }.thenAccept {
            expectStopReason = "pause"
        }
    }

    /**
     * Looks the frame up in the stored pause, so it throws if no pause was recorded; an unknown
     * frame id completes with null and sends no command.
     */
    override fun restartFrame(args: RestartFrameArguments): CompletableFuture<Void> {
        val frameId = args.frameId
        val callFrame = stackTraceTransformer!!.getFrame(frameId, currentPauseNotification!!)
        return if (callFrame == null) {
            CompletableFuture.completedFuture(null)
        } else {
            dispatcher.dispatch {
                serviceWrapper!!.debugger.restartFrame(callFrame.callFrameId)
            }.thenAccept {
                // The stopped event is sent from onPaused
                expectStopReason = "step"
            }
        }
    }

    /**
     * next, stepIn and stepOut share this pattern: after the command, "step" is expected, so
     * onPaused routes the next pause to handleStep.
     */
    override fun next(args: NextArguments): CompletableFuture<Void> {
        return dispatcher.dispatch {
            serviceWrapper!!.debugger.stepOver()
        }.exceptionally {
            Helper.checkException(it, this)
        }.thenAccept { expectStopReason = "step" }
    }

    override fun stepIn(args: StepInArguments?): CompletableFuture<Void> {
        return dispatcher.dispatch {
            serviceWrapper!!.debugger.stepInto()
        }.exceptionally {
            Helper.checkException(it, this)
        }.thenAccept { expectStopReason = "step" }
    }

    override fun stepOut(args: StepOutArguments): CompletableFuture<Void> {
        return dispatcher.dispatch {
            serviceWrapper!!.debugger.stepOut()
        }.exceptionally {
            Helper.checkException(it, this)
        }.thenAccept { expectStopReason = "step" }
    }

    /**
     * Without a stored pause the trace is empty; otherwise the top frame chooses between an empty
     * trace, a step out of embedded or bundle code, or the mapped frames.
     */
    override fun stackTrace(args: StackTraceArguments): CompletableFuture<StackTraceResponse> {
        return (currentPauseNotification?.let { it ->
            if (it.callFrames.isEmpty()) {
                // A pause with no call frames yields an empty trace.
                CompletableFuture.completedFuture(StackTraceResponse())
            } else if (it.callFrames[0].url == "<embedded>") {
                // Step out from the embedded code
                stepOut(StepOutArguments())
                CompletableFuture.completedFuture(StackTraceResponse())
            } else {
                // Resume when paused in onRenderDone
                if (it.callFrames[0].functionName == "onRenderDone") {
                    // The resume is sent but the trace for this pause is still built and returned.
                    serviceWrapper!!.debugger.resume()
                }
                var result = stackTraceTransformer!!.getStackTrace(args, scriptContainer, it, launchParam.isEts())
                // If either check places the frames inside the JS bundle, the server steps out and
                // the client receives an empty trace rather than bundle frames.
                if (StackTraceUtil.stepOutJsBundle(result.stackFrames, this@V8DAPServer) ||
                        ProjectUtils.isJsBundle(launchParam, result.stackFrames)) {
                    stepOut(StepOutArguments())
                    result = StackTraceResponse()
                }
                CompletableFuture.completedFuture(result).exceptionally {
                    Helper.checkException(it, this)
                    null
                }
            }
        } ?: CompletableFuture.completedFuture(StackTraceResponse()))
    }

    /**
     * Scopes are built from the stored pause using the shared variable manager; with no pause, an
     * empty response is returned.
     */
    override fun scopes(args: ScopesArguments): CompletableFuture<ScopesResponse> {
        return (currentPauseNotification?.let {
            CompletableFuture.completedFuture(
                stackTraceTransformer!!.getScopes(
                    args,
                    scriptContainer, variableManager!!, it
                )
            ).exceptionally {
                Helper.checkException(it, this)
                null
            }
        } ?: CompletableFuture.completedFuture(ScopesResponse()))
    }

    /**
     * Delegates to the variable manager; failures go to checkException and complete as null.
     */
    override fun variables(args: VariablesArguments): CompletableFuture<VariablesResponse> =
        variableManager!!.getVariables(args).exceptionally {
            Helper.checkException(it, this)
            null
        }

    /**
     * Wrapping "{a: 1}" as "({a: 1})" makes it evaluate as an object literal instead of a block.
     */
    override fun evaluate(args: EvaluateArguments): CompletableFuture<EvaluateResponse> {
        // Wrap object literal input in parentheses
        if (args.expression.startsWith("{") && args.expression.endsWith("}")) {
            args.expression = "(${args.expression})"
        }
        // Set in the first stage and read in the second, carrying whether DevTools reported
        // exception details for this evaluation.
        var hasException = false
        return doEvaluate(args.expression, args.frameId)
            .thenCompose { onCallFrame ->
                if (onCallFrame.exceptionDetails != null) {
                    hasException = true
                }
                variableManager!!.remoteObjectToVariable(args.expression, onCallFrame.result)
            }
            .thenApply {
                if (hasException) {
                    // Error results carry only the text with type "internal##error" and no
                    // variablesReference, so the client cannot expand them.
                    EvaluateResponse().apply {
                        result = it.value
                        type = "internal##error"
                    }
                } else {
                    EvaluateResponse().apply {
                        result = it.value
                        variablesReference = it.variablesReference
                        indexedVariables = it.indexedVariables
                        namedVariables = it.namedVariables
                        type = it.type
                    }
                }
            }
            .exceptionally {
                Helper.checkException(it, this)
                null
            }
    }

    /**
     * Evaluates globally through Runtime.evaluate when no frame is given or no pause is stored,
     * otherwise on the matching call frame; both paths complete with an EvaluateOnCallFrame so
     * evaluate handles one type.
     */
    private fun doEvaluate(
        expression: String, frameId: Int? = null, extraArgs: Any? = null
    ): CompletableFuture<EvaluateOnCallFrame> {
        return if (frameId == null || currentPauseNotification == null) {
            dispatcher.dispatch {
                val request = RuntimeEvaluateRequest()
                request.apply {
                    this.expression = expression
                    // Silent evaluation in the "console" object group, with command-line API
                    // helpers available to the expression.
                    silent = true
                    includeCommandLineApi = true
                    objectGroup = "console"
                    userGesture = true
                }
                serviceWrapper!!.runtime.evaluate(
                    request.expression,
                    request.objectGroup,
                    request.includeCommandLineApi,
                    request.silent,
                    request.contextId,
                    request.returnByValue,
                    request.generatePreview,
                    request.userGesture,
                    request.awaitPromise,
                    request.throwOnSideEffect,
                    request.timeout,
                    request.disableBreaks,
                    request.replMode,
                    request.allowUnsafeEvalBlockedByCSP,
                    request.uniqueContextId
                )
            }.thenApply { evaluate ->
                EvaluateOnCallFrame().also {
                    // Copies the runtime result and exception details into the call-frame result
                    // type.
                    it.result = evaluate.result
                    it.exceptionDetails = evaluate.exceptionDetails
                }
            }.exceptionally {
                Helper.checkException(it, this)
                null
            }
        } else {
            // An unknown frame id completes with null rather than falling back to global
            // evaluation.
            val callFrame = stackTraceTransformer!!.getFrame(frameId, currentPauseNotification!!)
            if (callFrame == null) {
                CompletableFuture.completedFuture(null)
            } else {
                dispatcher.dispatch {
                    val request = EvaluateOnCallFrameRequest()
                    request.apply {
                        this.callFrameId = callFrame.callFrameId
                        this.expression = expression
                        this.silent = true
                        this.includeCommandLineAPI = true
                        this.objectGroup = "console"
                    }
                    serviceWrapper!!.debugger.evaluateOnCallFrame(
                        request.callFrameId,
                        request.expression,
                        request.objectGroup,
                        request.includeCommandLineAPI,
                        request.silent,
                        request.returnByValue,
                        request.generatePreview,
                        request.throwOnSideEffect,
                        request.timeout
                    )
                }.exceptionally {
                    Helper.checkException(it, this)
                    null
                }
            }
        }
    }

    /**
     * Closes the DAP server socket and clears the project's user-data entry set in the
     * constructor.
     */
    override fun dispose() {
        dspServerSocket.close()
        project.putUserData(V8DAPSERVER_KEY, null)
    }

    /**
     * Receives DevTools events and turns pauses, parsed scripts and console messages into DAP
     * events, console output and the shared script and path state.
     */
    private inner class MyDevtoolsEventHandler : DevtoolsEventSubject {
        /**
         * Variable and frame caches are reset first. Branches are checked in order, so a pause on
         * an exception or a hit breakpoint is reported as such even after a step request; a pause
         * matching no branch sends no stopped event but still clears expectStopReason.
         */
        override fun onPaused(paused: Paused) {
            variableManager!!.onPaused()
            stackTraceTransformer!!.reset()
            if (paused.reason == PausedReason.BREAK_ON_START) {
                handleBreakOnStart()
                return
            } else if (paused.reason == PausedReason.EXCEPTION) {
                handleException(paused)
            } else if (paused.reason == PausedReason.PROMISE_REJECTION) {
                handlePromiseRejection(paused)
            } else if (paused.hitBreakpoints != null && paused.hitBreakpoints.size > 0) {
                handleBreakpoint(paused)
            } else if (expectStopReason != null) {
                handleStep(paused)
            } else if (paused.reason == PausedReason.AMBIGUOUS) {
                handleBreakOnStart()
                return
            }
            expectStopReason = null
        }

        private fun handleBreakOnStart() {
            // Blocks the calling thread for one second before reporting the entry stop.
            Thread.sleep(1000)
            expectStopReason = "entry"
            // Sent without a threadId, and currentPauseNotification is left unchanged for this
            // pause.
            remoteProxy.stopped(
                StoppedEventArguments().apply {
                    reason = "v8_entry"
                }
            )
        }

        private fun handleBreakpoint(paused: Paused) {
            currentPauseNotification = paused
            remoteProxy.stopped(
                StoppedEventArguments().apply {
                    threadId = DEVTOOLS_THREAD_ID
                    reason = "breakpoint"
                    description = "Paused on breakpoint"
                }
            )
        }

        /**
         * Reached only when expectStopReason is non-null, so the client sees "step" or "pause" as
         * the reason.
         */
        private fun handleStep(paused: Paused) {
            currentPauseNotification = paused
            remoteProxy.stopped(
                StoppedEventArguments().apply {
                    threadId = DEVTOOLS_THREAD_ID
                    reason = expectStopReason!!
                    description = "Paused on step"
                }
            )
        }

        private fun handleException(paused: Paused) {
            // onPaused resets this to null right after this method returns.
            expectStopReason = "exception"
            currentPauseNotification = paused
            remoteProxy.stopped(
                StoppedEventArguments().apply {
                    threadId = DEVTOOLS_THREAD_ID
                    reason = "exception"
                    // Takes the first line of the exception description, so "TypeError: x is not a
                    // function\n at f" gives "TypeError: x is not a function"; missing data yields
                    // the text "null".
                    text = ((paused.data as? Map<*, *>)?.get("description")).toString().lines()[0]
                }
            )

        }

        private fun handlePromiseRejection(paused: Paused) {
            currentPauseNotification = paused
            remoteProxy.stopped(
                StoppedEventArguments().apply {
                    threadId = DEVTOOLS_THREAD_ID
                    reason = "promise_rejection"
                    description = "Paused on promise rejection"
                }
            )
        }

        /**
         * Scripts with an empty url are ignored. When "pages/index/index.js" is parsed before any
         * "app.js", it is recorded as "app.js"; once either has been seen, later scripts keep
         * their own urls.
         */
        override fun onScriptParsed(scriptParsed: ScriptParsed) {
            if (scriptParsed.url != "") {
                var url = scriptParsed.url
                if (!appJsParsed && url == "app.js") {
                    appJsParsed = true
                }
                if (!appJsParsed && url == "pages/index/index.js") {
                    url = "app.js"
                    appJsParsed = true
                }
                // Each remote url is mapped to itself.
                pathMap.add(url, url)
                // Stores the script with its output path so breakpoints and stack frames can be
                // resolved against it.
                scriptContainer.add(scriptParsed, pathTransformer!!.resolveRemoteToOutput(url))
                consolePrinter.stdout("Loaded and parsed script $url")
            }
        }

        /**
         * Echoes console messages from the runtime to standard output.
         */
        override fun onMessageAdded(it: MessageAdded) {
            consolePrinter.stdout("from console: " + it.message.text)
        }
    }

    /**
     * Shared failure handling for request futures, which wrap the DevTools exception as the cause
     * of the thrown exception.
     */
    private object Helper {
        private val LOG: Logger = Logger.getInstance(Helper::class.java)

        /**
         * A WebSocket failure beneath a DevTools invocation error ends the session with a
         * terminated event; other invocation errors are logged, and exceptions of any other kind
         * are dropped.
         */
        fun checkException(e: Throwable, server: V8DAPServer) {
            if (e.cause is ChromeDevToolsInvocationException) {
                if (e.cause?.cause is WebSocketServiceException) {
                    server.remoteProxy.terminated(TerminatedEventArguments())
                } else {
                    e.cause?.let { printError(it, server.consolePrinter) }
                }
            }
        }

        /**
         * Logs the message at warn level; exceptions without a message produce no output.
         */
        fun printError(e: Throwable, printer: ConsolePrinter) {
            e.message?.let {
                LOG.warn(it)
            }
        }

    }

    companion object {
        /**
         * Every stopped event except the entry stop reports this single thread id.
         */
        private const val DEVTOOLS_THREAD_ID = 1
        val V8DAPSERVER_KEY = Key<V8DAPServer>("V8Dapserver_key")
    }
}
