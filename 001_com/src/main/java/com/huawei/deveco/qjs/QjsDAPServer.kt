/*
 * Bridges a Debug Adapter Protocol client to a remote JavaScript debug service reached through
 * QjsServiceWrapper. Client requests get a fresh sequence number and are sent asynchronously, and
 * TransformFactory turns their raw replies into lsp4j responses, while QjsEventHandler forwards
 * stopped and terminated events to the client. Calls must run in the order initSourcemap, start,
 * then requests, because later methods dereference transformFactory and serviceWrapper with !!.
 * Breakpoints set before configurationDone are only stored per bundle; configurationDone sends
 * them all, and later changes go out at once. Stepping and evaluation first wait briefly for the
 * last stop's stack trace, scopes and variables, tracked in flags that each resume clears.
 */
package com.huawei.deveco.qjs

import com.google.common.util.concurrent.Uninterruptibles
import com.huawei.dap.debug.breakpoints.BreakpointUtil
import com.huawei.dap.debug.stackframe.StackTraceUtil
import com.huawei.dap.framework.DAPServerBase
import com.huawei.dap.framework.LauncherParamBase
import com.huawei.dap.util.ConsolePrinter
import com.huawei.deveco.qjs.bridge.TransformFactory
import com.huawei.deveco.qjs.bridge.VariableNameResolverImpl
import com.huawei.deveco.qjs.config.QjsCapabilities
import com.huawei.deveco.qjs.message.BreakpointsMessage
import com.huawei.deveco.qjs.message.EventMessage
import com.huawei.deveco.qjs.message.QjsMessage
import com.huawei.deveco.qjs.message.QjsMessageReceiver
import com.huawei.deveco.qjs.message.QjsMessageWrapper
import com.huawei.deveco.qjs.message.QjsServiceWrapper
import com.huawei.deveco.qjs.message.RequestMessage
import com.huawei.deveco.qjs.message.entity.QjsEvaluateResult
import com.huawei.deveco.qjs.message.entity.QjsScopes
import com.huawei.deveco.qjs.message.entity.QjsStackFrame
import com.huawei.deveco.qjs.message.entity.QjsVariable
import com.huawei.deveco.qjs.util.QjsRequestSequence
import com.huawei.deveco.sourcemap.PathTransformer
import com.huawei.deveco.sourcemap.SourceMapTransformer
import com.huawei.deveco.sourcemap.util.FileUtils
import com.huawei.deveco.sourcemap.util.ProjectUtils
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.util.Disposer
import com.intellij.util.containers.stream
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import java.util.stream.Collectors
import org.eclipse.lsp4j.debug.Breakpoint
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
import org.eclipse.lsp4j.debug.SourceBreakpoint
import org.eclipse.lsp4j.debug.StackTraceArguments
import org.eclipse.lsp4j.debug.StackTraceResponse
import org.eclipse.lsp4j.debug.StepInArguments
import org.eclipse.lsp4j.debug.StepOutArguments
import org.eclipse.lsp4j.debug.StoppedEventArguments
import org.eclipse.lsp4j.debug.TerminatedEventArguments
import org.eclipse.lsp4j.debug.VariablesArguments
import org.eclipse.lsp4j.debug.VariablesResponse
import org.eclipse.lsp4j.debug.services.IDebugProtocolClient

/**
 * Holds the breakpoint tables and per-stop flags that the request methods and the inner event
 * handler share; the DAP capabilities come from QjsCapabilities.init().
 */
class QjsDAPServer(private val launcherParam: LauncherParamBase, private val consolePrinter: ConsolePrinter) : DAPServerBase(QjsCapabilities.init()) {

    /**
     * These stay null unless initSourcemap runs with useSourceMap set; while pathTransformer is
     * null, processBreakpoints resolves no bundles, so it stores and reports no breakpoints.
     */
    private var sourceMapTransformer: SourceMapTransformer? = null
    private var pathTransformer: PathTransformer? = null
    private var transformFactory: TransformFactory? = null
    private var serviceWrapper: QjsServiceWrapper? = null
    /**
     * Gives each outgoing request its number; it is incremented once per request, before the
     * message is built.
     */
    private var seqProducer: QjsRequestSequence = QjsRequestSequence()

    /**
     * Chosen once in init: the test roots for an ohos test launch, otherwise the main roots. Both
     * feed the source-map and path transformers.
     */
    private var sourceRoot: String
    private var outputRoot: String

    /**
     * Number of one-second sleeps that waitResponse allows, so it blocks for about two seconds at
     * most.
     */
    private val TIMEOUT_COUNT = 2
    /**
     * Set when a stack trace, scopes or variables reply arrives after a stop. getVariables counts
     * replies, and waitResponse expects exactly two. All three are reset once a continue or step
     * request gets its reply.
     */
    private var getStackTrace = false
    private var getScopes = false
    private var getVariables = 0


    /**
     * Maps a bundle URL to a source file URL, and that to the source's breakpoints, already moved
     * to generated locations; one bundle can collect breakpoints from several sources.
     */
    private val breakpointsDict: MutableMap<String, MutableMap<String, MutableSet<SourceBreakpoint>>> = mutableMapOf()
    /**
     * For each bundle, the merged breakpoints of all its sources, sorted by line; this list is
     * sent for the bundle both at configuration time and on each later change.
     */
    private val bundleBreakpointsDict: MutableMap<String, Array<SourceBreakpoint>> = mutableMapOf()
    /**
     * Written by configurationDone and read by setBreakpoints; volatile makes the write visible to
     * whichever thread handles the next request.
     */
    @Volatile
    private var configDone = false

    companion object {
        /**
         * Marker bundle URL returned when a request has no source; sendBreakpointsRequest skips
         * it, and the client gets an empty breakpoint list.
         */
        private const val INVALID_PATH = "invalid path of breakpoints"
        private val LOG = Logger.getInstance(QjsDAPServer::class.java)
    }

    init {
        if (launcherParam.isOhosTest) {
            sourceRoot = launcherParam.testSrcRoot
            outputRoot = launcherParam.testOutRoot
        } else {
            sourceRoot = launcherParam.sourceRoot
            outputRoot = launcherParam.outputRoot
        }
    }

    /**
     * Must run before any request that uses transformFactory. Without useSourceMap the factory is
     * still built, but with null source-map and path transformers.
     */
    fun initSourcemap(){
        if (launcherParam.useSourceMap) {
            sourceMapTransformer = SourceMapTransformer(sourceRoot, outputRoot, launcherParam.lineOffset, "ets", "ets", listOf()).apply { init(false) }
            pathTransformer = PathTransformer(sourceRoot, outputRoot, launcherParam.instance, sourceMapTransformer, listOf())
        }
        transformFactory = TransformFactory(VariableNameResolverImpl(), sourceMapTransformer, pathTransformer)
    }

    /**
     * Registers the event handler before storing the wrapper. Disposer makes the wrapper a child
     * of this server, so disposing the server also disposes the wrapper.
     */
    fun start(serviceWrapper: QjsServiceWrapper) {
        serviceWrapper.listenToQuickJsEvent(QjsEventHandler())
        this.serviceWrapper = serviceWrapper
        consolePrinter.stdout("Connecting to the QuickJS debug server succeeded.")
        Disposer.register(this, this.serviceWrapper!!)
    }

    /**
     * Order matters: stored breakpoints go out first, then the stop-on-exception setting, and only
     * then continue, so the program resumes with both in place. configDone is set last, so
     * setBreakpoints calls before this point only store their breakpoints.
     */
    override fun configurationDone(args: ConfigurationDoneArguments?): CompletableFuture<Void> {
        sendAllBreakpointsRequest()
        serviceWrapper!!.send(QjsMessageWrapper.STOP_ON_EXCEPTION_MESSAGE)
        serviceWrapper!!.send(QjsMessageWrapper.CONTINUE_MESSAGE)
        configDone = true
        return CompletableFuture.completedFuture(null)
    }

    /**
     * Completes synchronously; the future is already done when returned.
     */
    override fun setBreakpoints(args: SetBreakpointsArguments): CompletableFuture<SetBreakpointsResponse> {
        val response = CompletableFuture<SetBreakpointsResponse>()
        response.complete(doSetBreakpoints(args))
        return response
    }

    /**
     * Builds one triple per bundle that the source maps into: the bundle URL, the bundle's merged
     * breakpoint list, and the client-facing breakpoints of this request.
     */
    private fun processBreakpoints(args: SetBreakpointsArguments): List<Triple<String, Array<SourceBreakpoint>, Array<Breakpoint>>> {
        if (args.source == null) {
            return listOf(Triple(INVALID_PATH, arrayOf(), arrayOf()))
        }
        // Client-facing results keyed by requested line, all starting unverified; two breakpoints
        // on the same line leave only the later entry. The map is shared by all bundles, so a line
        // verified in any bundle is reported as verified.
        val dapBrs = mutableMapOf<Int, Breakpoint>()
        args.breakpoints.stream().forEach { bp ->
            val breakpoint = Breakpoint()
            breakpoint.line = bp.line
            breakpoint.column = bp.column
            breakpoint.isVerified = false
            dapBrs[bp.line] = breakpoint
        }

        val sourceUrl = FileUtils.pathToFileUrl(args.source.path)
        val sourceMapInfoList = pathTransformer?.resolveSourceToSourceMapInfo(sourceUrl)
        val breakpointList = ArrayList<Triple<String, Array<SourceBreakpoint>, Array<Breakpoint>>>()
        sourceMapInfoList?.forEach { sourceMapInfo ->
            val bundleUrl = sourceMapInfo.bundleUrl()
            val index = sourceMapInfo.index()
            // Each bundle gets fresh copies of the client breakpoints, so moving a copy to its
            // generated location changes neither the client's objects nor the other bundles.
            val brs = args.breakpoints.stream().map { bp ->
                SourceBreakpoint().apply {
                    line = bp.line
                    column = bp.column
                    condition = bp.condition
                    hitCondition = bp.hitCondition
                    logMessage = bp.logMessage
                }
            }.filter { bp ->
                val group = sourceMapTransformer?.resolveSourceLocationToGenerate(bundleUrl, index, BreakpointUtil.unwrapFromDAP(bp.line), bp.column, "")
                if (null != group) {
                    dapBrs[bp.line]?.isVerified = true
                    // A copy of the client's SourceBreakpoint is changed to the generated location.
                    // actualLine is shifted by one, so actualLine 9 is sent as line 10, while the
                    // column is passed through unchanged.
                    bp.line = group.actualLine + 1 // 1 is offset
                    bp.column = group.actualColumn // column not need add 1
                }
                group != null
            }.collect(Collectors.toList()).toTypedArray()
            // Replaces, not merges, this source's set inside the bundle, so a request with fewer
            // breakpoints removes the others; other sources that share the bundle keep theirs.
            val originSet = brs.toMutableSet()
            val curBreakpointsDict = breakpointsDict.getOrDefault(bundleUrl, mutableMapOf())
            curBreakpointsDict[sourceUrl] = originSet
            breakpointsDict[bundleUrl] = curBreakpointsDict
            val mergedBrs = curBreakpointsDict.values.flatten().sortedBy { it.line }.toTypedArray()
            bundleBreakpointsDict[bundleUrl] = mergedBrs
            breakpointList.add(Triple(bundleUrl, mergedBrs, dapBrs.values.toTypedArray()))
        }
        return breakpointList
    }

    /**
     * Sends to the remote side only after configuration is done; before that,
     * sendAllBreakpointsRequest covers these breakpoints. The client sees the first bundle's
     * breakpoints, or an empty array when there is no source or no bundle.
     */
    private fun doSetBreakpoints(args: SetBreakpointsArguments): SetBreakpointsResponse {
        val res = processBreakpoints(args)
        if (configDone) {
            res.forEach { sendBreakpointsRequest(it.first, it.second) }
        }
        val response = SetBreakpointsResponse()
        val breakpointList = ArrayList<Breakpoint>()
        res.firstOrNull()?.let { breakpointList.addAll(it.third) }
        response.breakpoints = breakpointList.toTypedArray()
        return response
    }

    /**
     * Sends one message per stored bundle, each carrying that bundle's whole merged list.
     */
    private fun sendAllBreakpointsRequest() {
        bundleBreakpointsDict.forEach { (bundleUrl: String, brs: Array<SourceBreakpoint>) ->
            sendBreakpointsRequest(bundleUrl, brs)
        }
    }

    /**
     * The path transformer turns the bundle URL into the remote path; if that yields null, an
     * IllegalArgumentException is thrown and nothing is sent.
     */
    private fun sendBreakpointsRequest(bundleUrl: String, brs: Array<SourceBreakpoint>?) {
        if (bundleUrl == INVALID_PATH) {
            return
        }
        val json = BreakpointsMessage(pathTransformer?.resolveOutputToRemote(bundleUrl) ?: throw IllegalArgumentException("Required value was null."), brs ?: emptyArray())
        serviceWrapper!!.send(QjsMessageWrapper.create(json))
    }

    /**
     * Converts the reply's frames. When StackTraceUtil or ProjectUtils report the frames as being
     * in a JS bundle, a step-out starts on another thread and an empty response is returned. A
     * null raw body completes with null and leaves getStackTrace unset.
     */
    override fun stackTrace(args: StackTraceArguments): CompletableFuture<StackTraceResponse> {
        val requestSeq = seqProducer.incrementAndGet()
        val request = RequestMessage(requestSeq, "stackTrace", args)
        return serviceWrapper!!.sendAsync(request, args.threadId).thenCompose {
            val rawBody = it?.rawBody
            if (rawBody != null) {
                val qjsBody = rawBody as Array<QjsStackFrame>
                var stackTrace = transformFactory!!.createStackTraceResponse(qjsBody)
                if (StackTraceUtil.stepOutJsBundle(stackTrace.stackFrames, this)
                    || ProjectUtils.isJsBundle(launcherParam, stackTrace.stackFrames)){
                    // runAsync keeps stepOut, which may sleep in waitResponse, from holding up
                    // this reply.
                    CompletableFuture.runAsync { stepOut(StepOutArguments()) }
                    stackTrace = StackTraceResponse()
                }
                getStackTrace = true
                CompletableFuture.completedFuture(stackTrace)
            } else {
                CompletableFuture.completedFuture<StackTraceResponse>(null)
            }
        }
    }

    /**
     * Sent without a thread id; getScopes is set only when a body came back.
     */
    override fun scopes(args: ScopesArguments): CompletableFuture<ScopesResponse> {
        val requestSeq = seqProducer.incrementAndGet()
        val request = RequestMessage(requestSeq, "scopes", args)
        return serviceWrapper!!.sendAsync(request, null).thenCompose {
            val rawBody = it?.rawBody
            if (rawBody != null) {
                val qjsBody = rawBody as Array<QjsScopes>
                val scopesResp = transformFactory!!.createScopesResponse(qjsBody)
                getScopes = true
                CompletableFuture.completedFuture(scopesResp)
            } else {
                CompletableFuture.completedFuture<ScopesResponse>(null)
            }
        }
    }

    /**
     * Each reply with a body adds one to getVariables. waitResponse treats exactly two as
     * complete, so after a third reply it waits the full time again.
     */
    override fun variables(args: VariablesArguments): CompletableFuture<VariablesResponse> {
        val requestSeq = seqProducer.incrementAndGet()
        val request = RequestMessage(requestSeq, "variables", args)
        return serviceWrapper!!.sendAsync(request, null).thenCompose {
            val rawBody = it?.rawBody
            if (rawBody != null) {
                val qjsBody = rawBody as Array<QjsVariable>
                val variablesResp = transformFactory!!.createVariablesResponse(qjsBody)
                getVariables++
                CompletableFuture.completedFuture(variablesResp)
            } else {
                CompletableFuture.completedFuture<VariablesResponse>(null)
            }
        }
    }

    /**
     * Waits for the last stop's data before sending, so the evaluation goes out after those
     * replies or after the wait runs out.
     */
    override fun evaluate(args: EvaluateArguments): CompletableFuture<EvaluateResponse> {
        val requestSeq = seqProducer.incrementAndGet()
        val request = RequestMessage(requestSeq, "evaluate", args)
        waitResponse()
        return serviceWrapper!!.sendAsync(request, null).thenCompose {
            val rawBody = it?.rawBody
            if (rawBody != null) {
                val qjsBody = rawBody as QjsEvaluateResult
                val evaluateResp = transformFactory!!.createEvaluateResponse(qjsBody)
                CompletableFuture.completedFuture(evaluateResp)
            } else {
                CompletableFuture.completedFuture<EvaluateResponse>(null)
            }
        }
    }

    /**
     * After the reply the per-stop flags are cleared, so the next waitResponse waits for the new
     * stop's data. The reply body is ignored and an empty ContinueResponse is returned.
     */
    override fun continue_(args: ContinueArguments): CompletableFuture<ContinueResponse> {
        val requestSeq = seqProducer.incrementAndGet()
        val request = RequestMessage(requestSeq, "continue", args)
        waitResponse()
        return serviceWrapper!!.sendAsync(request, args.threadId).thenCompose {
            getStackTrace = false
            getScopes = false
            getVariables = 0
            CompletableFuture.completedFuture(ContinueResponse())
        }
    }

    /**
     * Follows the same wait, send and reset pattern as continue_, with no response body.
     */
    override fun next(args: NextArguments): CompletableFuture<Void> {
        val requestSeq = seqProducer.incrementAndGet()
        val request = RequestMessage(requestSeq, "next", args)
        waitResponse()
        return serviceWrapper!!.sendAsync(request, args.threadId).thenAccept {
            getStackTrace = false
            getScopes = false
            getVariables = 0
        }
    }

    /**
     * Follows the same wait, send and reset pattern as next.
     */
    override fun stepIn(args: StepInArguments): CompletableFuture<Void> {
        val requestSeq = seqProducer.incrementAndGet()
        val request = RequestMessage(requestSeq, "stepIn", args)
        waitResponse()
        return serviceWrapper!!.sendAsync(request, args.threadId).thenAccept {
            getStackTrace = false
            getScopes = false
            getVariables = 0
        }
    }

    /**
     * Also started by stackTrace to leave bundle frames; it resets the flags the same way.
     */
    override fun stepOut(args: StepOutArguments): CompletableFuture<Void> {
        val requestSeq = seqProducer.incrementAndGet()
        val request = RequestMessage(requestSeq, "stepOut", args)
        waitResponse()
        return serviceWrapper!!.sendAsync(request, args.threadId).thenAccept {
            getStackTrace = false
            getScopes = false
            getVariables = 0
        }
    }

    /**
     * Skips waitResponse, so a pause is never held up by the wait; the reply is only logged.
     */
    override fun pause(args: PauseArguments): CompletableFuture<Void> {
        val requestSeq = seqProducer.incrementAndGet()
        val request = RequestMessage(requestSeq, "pause", args)
        return serviceWrapper!!.sendAsync(request, null).thenAccept {
            LOG.info("pause responseMessage: " + it)
        }
    }

    /**
     * Disposes the wrapper, then closes the inherited dspServerSocket; start must have set
     * serviceWrapper beforehand.
     */
    override fun dispose() {
        serviceWrapper!!.dispose()
        dspServerSocket.close()
    }

    // Waits up to TIMEOUT_COUNT seconds for stack trace, scopes and variables of the last stop to arrive
    private fun waitResponse() {
        // Example: if all three flags are already set, the first check breaks with no sleep.
        // Otherwise it sleeps at count 1 and 2 and returns after about two seconds, even if data
        // is still missing.
        var count = 1
        while(count <= TIMEOUT_COUNT){
            if (getStackTrace && getScopes && getVariables == 2) {
                break
            }
            Uninterruptibles.sleepUninterruptibly(1, TimeUnit.SECONDS)
            count++
        }
    }


    /**
     * Receives remote messages through listenToQuickJsEvent. Only event messages of the stopped or
     * terminated kind are acted on; all others are ignored.
     */
    inner class QjsEventHandler : QjsMessageReceiver {
        override fun received(qjsMessage: QjsMessage) {
            if (qjsMessage.type == "event" && qjsMessage is EventMessage) {
                val eventType = qjsMessage.eventType
                if (eventType == EventMessage.STOPPED_EVENT) {
                    handleStoppedEvent(qjsMessage)
                } else if (eventType == EventMessage.TERMINATED_EVENT) {
                    handleTerminatedEvent(qjsMessage)
                }
            }
        }

        /**
         * Builds DAP stopped arguments: the reason entry is renamed qjs_entry, other reasons pass
         * through, and the thread value is converted with toInt.
         */
        private fun handleStoppedEvent(eventMessage: EventMessage) {
            val arguments = StoppedEventArguments()
            arguments.reason = eventMessage.reason
            arguments.threadId = eventMessage.thread.toInt()
            if (arguments.reason == "entry") {
                arguments.reason = "qjs_entry"
            }
            (launcher!!.remoteProxy as IDebugProtocolClient).stopped(arguments)
        }

        /**
         * Forwards an empty terminated event; nothing from the message is used.
         */
        private fun handleTerminatedEvent(eventMessage: EventMessage) {
            val arguments = TerminatedEventArguments()
            (launcher!!.remoteProxy as IDebugProtocolClient).terminated(arguments)
        }

    }
}
