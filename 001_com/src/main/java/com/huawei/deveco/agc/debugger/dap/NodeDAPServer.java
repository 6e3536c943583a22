/*
 * Serves debug adapter protocol requests from the IDE by turning them into Chrome DevTools
 * commands on the debuggee and converting results back. start must run before any request: it
 * builds the outgoing client wrapper, the source-map and path transformers, the command sender,
 * breakpoint and variable managers and the event handler, and registers that handler for DevTools
 * events. setBreakpoints calls made before configurationDone are collected and awaited there
 * before execution resumes. Most requests run on the default async executor through runAsync or
 * supplyAsync, where handleCDTException logs failures, reports a lost web socket as termination,
 * and completes the future with null.
 */
package com.huawei.deveco.agc.debugger.dap;

import com.github.kklisura.cdt.protocol.types.debugger.CallFrame;
import com.github.kklisura.cdt.protocol.types.debugger.EvaluateOnCallFrame;
import com.github.kklisura.cdt.protocol.types.debugger.SetPauseOnExceptionsState;
import com.github.kklisura.cdt.protocol.types.runtime.Evaluate;
import com.github.kklisura.cdt.protocol.types.runtime.ExceptionDetails;
import com.github.kklisura.cdt.services.exceptions.ChromeDevToolsInvocationException;
import com.github.kklisura.cdt.services.exceptions.WebSocketServiceException;
import com.huawei.dap.framework.DAPServerBase;
import com.huawei.dap.framework.LauncherParamBase;
import com.huawei.dap.util.ConsolePrinter;
import com.huawei.deveco.agc.debugger.DebugLogger;
import com.huawei.deveco.agc.debugger.cdt.DebugCommander;
import com.huawei.deveco.agc.debugger.cdt.DebugEventHandler;
import com.huawei.deveco.agc.debugger.cdt.EvaluateOnCallFrameRequest;
import com.huawei.deveco.agc.debugger.cdt.RuntimeEvaluateRequest;
import com.huawei.deveco.agc.debugger.sourcemap.TsPathTransformer;
import com.huawei.deveco.agc.debugger.sourcemap.TsSourceMapTransformer;
import com.huawei.deveco.panda.bridge.PathMap;
import com.huawei.deveco.panda.bridge.ScriptContainer;
import com.huawei.deveco.panda.bridge.VariableManager;
import com.huawei.deveco.panda.message.DevToolsServiceWrapper;
import com.huawei.deveco.panda.util.DispatcherImpl;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.Ref;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.function.Function;
import java.util.function.Supplier;

import org.eclipse.lsp4j.debug.ConfigurationDoneArguments;
import org.eclipse.lsp4j.debug.ContinueArguments;
import org.eclipse.lsp4j.debug.ContinueResponse;
import org.eclipse.lsp4j.debug.EvaluateArguments;
import org.eclipse.lsp4j.debug.EvaluateResponse;
import org.eclipse.lsp4j.debug.NextArguments;
import org.eclipse.lsp4j.debug.PauseArguments;
import org.eclipse.lsp4j.debug.RestartFrameArguments;
import org.eclipse.lsp4j.debug.Scope;
import org.eclipse.lsp4j.debug.ScopesArguments;
import org.eclipse.lsp4j.debug.ScopesResponse;
import org.eclipse.lsp4j.debug.SetBreakpointsArguments;
import org.eclipse.lsp4j.debug.SetBreakpointsResponse;
import org.eclipse.lsp4j.debug.SetExceptionBreakpointsArguments;
import org.eclipse.lsp4j.debug.StackFrame;
import org.eclipse.lsp4j.debug.StackTraceArguments;
import org.eclipse.lsp4j.debug.StackTraceResponse;
import org.eclipse.lsp4j.debug.StepInArguments;
import org.eclipse.lsp4j.debug.StepOutArguments;
import org.eclipse.lsp4j.debug.TerminatedEventArguments;
import org.eclipse.lsp4j.debug.VariablesArguments;
import org.eclipse.lsp4j.debug.VariablesResponse;
import org.eclipse.lsp4j.debug.services.IDebugProtocolClient;
import org.eclipse.lsp4j.debug.services.IDebugProtocolServer;
import org.jetbrains.annotations.NotNull;

/**
 * Node Debug Server, for handle client message
 */
public class NodeDAPServer extends DAPServerBase implements IDebugProtocolServer {
    /**
     * Futures of setBreakpoints calls made while initialized is false; configurationDone waits on
     * all of them before the first resume.
     */
    private final List<CompletableFuture<?>> initializedFutures = new ArrayList<>();
    /**
     * Script and path tables are created with the server and shared: the breakpoint manager
     * receives them in start, and they are exposed through the getters below.
     */
    private final ScriptContainer scriptContainer = new ScriptContainer();
    private final PathMap pathMap = new PathMap();
    private final Project project;
    private final DebugLogger logger;
    private IDebugProtocolClient client;
    /**
     * Flips to true once, in configurationDone, and is never reset; while false, setBreakpoints
     * records its future.
     */
    private boolean initialized = false;
    /**
     * This and the other non-final collaborators below stay null until start assigns them.
     */
    private DebugCommander cdtCommander;
    private DebugEventHandler cdtEventHandler;
    private TsBreakpointManager breakpointManager;
    private VariableManager variableManager;
    private final ConsolePrinter consolePrinter;
    /**
     * Both roots come from the launch parameters and are handed to the source-map transformer in
     * start.
     */
    private final String sourceRoot;
    private final String outputRoot;
    private TsPathTransformer pathTransformer;
    private TsSourceMapTransformer sourceMapTransformer;

    /**
     * nodeDAPServer NodeDAPServer
     * @param project project
     * @param consolePrinter consolePrinter
     * @param launcherParam launcherParam
     */
    public NodeDAPServer(Project project, ConsolePrinter consolePrinter, LauncherParamBase launcherParam) {
        super(new NodeCapabilities());
        this.project = project;
        this.consolePrinter = consolePrinter;
        logger = DebugLogger.getLogger(NodeDAPServer.class, consolePrinter);
        this.sourceRoot = launcherParam.getSourceRoot();
        this.outputRoot = launcherParam.getOutputRoot();
    }

    /**
     * dispose
     */
    public void dispose() {
        // A failure to close the adapter socket is logged and rethrown unchecked, so callers see a
        // close error as an exception.
        try {
            getDspServerSocket().close();
        } catch (IOException e) {
            logger.error("NodeDAPServer socket close error!", e);
            throw new IllegalStateException(e);
        }
    }

    /**
     * start Node Server
     * @param cdtService cdtService
     */
    public void start(DevToolsServiceWrapper cdtService) {
        logger.debug("start NodeDAPServer");
        try {
            // 创建远程代理
            client = new NodeDAPClient(Objects.requireNonNull(this.getLauncher()).getRemoteProxy(), consolePrinter);
            // Order matters: the source-map transformer is built before the path transformer and
            // breakpoint manager, which both take it, and the commander before the managers and
            // handler that use it.
            sourceMapTransformer = new TsSourceMapTransformer(sourceRoot, outputRoot, consolePrinter);
            pathTransformer = new TsPathTransformer(sourceMapTransformer, consolePrinter);
            cdtCommander = new DebugCommander(cdtService, consolePrinter);
            breakpointManager = new TsBreakpointManager(cdtCommander, scriptContainer,
                    pathMap, pathTransformer, sourceMapTransformer, consolePrinter);
            variableManager = new VariableManager(cdtService, new DispatcherImpl());
            // The handler receives this server, so it can reach the client and the shared tables
            // exposed here.
            cdtEventHandler = new DebugEventHandler(project, this, cdtCommander);
            // The handler is registered before cdtCommander.start, so it is already listening when
            // the commander starts.
            cdtService.listenToDevtoolsEvent(cdtEventHandler);
            cdtCommander.start();
            // Registers cdtService as a child of this server with the IntelliJ Disposer, so
            // disposing the server also disposes the service.
            Disposer.register(this, cdtService);
            logger.debug("start NodeDAPServer end!");
        } catch (Exception e) {
            // Any failure is logged and then rethrown, so the caller of start sees it. Every field
            // assigned after the failing step stays null.
            logger.error(e);
            throw new IllegalStateException(e);
        }
    }

    /**
     * config done
     * @param args args
     * @return CompletableFuture<Void>
     */
    public CompletableFuture<Void> configurationDone(ConfigurationDoneArguments args) {
        logger.debug("configurationDone: " + args.toString());
        // Setting the flag first means any setBreakpoints call from now on is no longer added to
        // initializedFutures. For example, two early setBreakpoints calls give two futures, and
        // resume runs only after both finish.
        initialized = true;
        // A failed early future makes join throw; the handle below still lets resume run.
        CompletableFuture<Void> breakpointsReady = CompletableFuture.allOf(
            initializedFutures.toArray(CompletableFuture[]::new)).thenRun(() ->
            initializedFutures.forEach(CompletableFuture::join));

        // Resume is issued only after the early breakpoint futures complete, failed or not.
        return breakpointsReady.handle((ignored, error) -> null)
            .thenCompose(ignored -> runAsync(() -> cdtCommander.resume()));
    }

    /**
     * set break point
     * @param args args
     * @return CompletableFuture<SetBreakpointsResponse>
     */
    public CompletableFuture<SetBreakpointsResponse> setBreakpoints(SetBreakpointsArguments args) {
        logger.debug("setBreakpoints: " + args.toString());
        // The manager's future is awaited with get on an async thread; an interrupt or failure is
        // wrapped, then supplyAsync's handler logs it and the response completes as null instead
        // of failing.
        CompletableFuture<SetBreakpointsResponse> future = supplyAsync(() -> {
            try {
                return breakpointManager.setBreakpoints(args).get();
            } catch (InterruptedException | ExecutionException e) {
                logger.error(e);
                throw new IllegalStateException(e);
            }
        });

        // Only requests sent before configurationDone are tracked, so the first resume waits for
        // them.
        if (!initialized) {
            initializedFutures.add(future);
        }
        return future;
    }

    /**
     * set exception break point
     * @param args args
     * @return CompletableFuture<Void>
     */
    public CompletableFuture<Void> setExceptionBreakpoints(SetExceptionBreakpointsArguments args) {
        // Only the first selected filter is used. An empty filter array turns pausing on
        // exceptions off. An unknown id throws
        // IllegalArgumentException. Locale.ENGLISH keeps the upper-casing independent of the
        // default locale.
        SetPauseOnExceptionsState state = args.getFilters().length == 0 ? SetPauseOnExceptionsState.NONE
            : SetPauseOnExceptionsState.valueOf(args.getFilters()[0].toUpperCase(Locale.ENGLISH));
        // For example, filters ["uncaught", "all"] become UNCAUGHT and the second entry is
        // dropped. Because the lookup runs before runAsync, an unknown id is thrown from this
        // method itself, not through the returned future.
        logger.debug("setExceptionBreakpoints: " + state);
        return runAsync(() -> cdtCommander.setPauseOnExceptions(state));
    }

    /**
     * continue
     * @param args args
     * @return CompletableFuture<ContinueResponse>
     */
    public CompletableFuture<ContinueResponse> continue_(ContinueArguments args) {
        logger.debug("continue_: " + args.toString());
        // Sends resume and replies with an empty ContinueResponse; if resume fails, the handler
        // makes the response null.
        return supplyAsync(() -> {
            cdtCommander.resume();
            return new ContinueResponse();
        });
    }

    /**
     * restart frame
     * @param args args
     * @return CompletableFuture<Void>
     */
    public CompletableFuture<Void> restartFrame(RestartFrameArguments args) {
        logger.debug("restartFrame: " + args.toString());
        // The DAP frame id is looked up among the event handler's current call frames to get the
        // CDT frame to restart.
        return runAsync(() ->
            cdtCommander.restartFrame(cdtEventHandler.getCallFrame(Integer.valueOf(args.getFrameId()))));
    }

    /**
     * next
     * @param args args
     * @return CompletableFuture<Void>
     */
    public CompletableFuture<Void> next(NextArguments args) {
        logger.debug("next: " + args.toString());
        // DAP next maps to the CDT step over; stepIn and stepOut below map one-to-one to stepInto
        // and stepOut.
        return runAsync(() -> cdtCommander.stepOver());
    }

    /**
     * step in
     * @param args args
     * @return CompletableFuture<Void>
     */
    public CompletableFuture<Void> stepIn(StepInArguments args) {
        logger.debug("stepIn: " + args.toString());
        return runAsync(() -> cdtCommander.stepInto());
    }

    /**
     * step out
     * @param args args
     * @return CompletableFuture<Void>
     */
    public CompletableFuture<Void> stepOut(StepOutArguments args) {
        logger.debug("stepOut: " + args.toString());
        return runAsync(() -> cdtCommander.stepOut());
    }

    /**
     * pause
     * @param args args
     * @return CompletableFuture<Void>
     */
    public CompletableFuture<Void> pause(PauseArguments args) {
        logger.debug("pause: " + args.toString());
        return runAsync(cdtCommander::pause);
    }

    /**
     * get stack trace
     * @param args args
     * @return CompletableFuture<StackTraceResponse>
     */
    public CompletableFuture<StackTraceResponse> stackTrace(StackTraceArguments args) {
        logger.debug("stackTrace: " + args.toString());
        // Answered synchronously from the frames the event handler holds; the whole list is
        // returned, so totalFrames always equals the array length.
        List<StackFrame> frames = cdtEventHandler.getStackFrame();
        StackTraceResponse stackTraceResponse = new StackTraceResponse();
        stackTraceResponse.setStackFrames(frames.toArray(new StackFrame[0]));
        stackTraceResponse.setTotalFrames(frames.size());
        return CompletableFuture.completedFuture(stackTraceResponse);
    }

    /**
     * scopes
     * @param args args
     * @return CompletableFuture<ScopesResponse>
     */
    public CompletableFuture<ScopesResponse> scopes(ScopesArguments args) {
        logger.debug("scopes: " + args.toString());

        // getScopes runs on the calling thread, so an exception from it is thrown by this method
        // rather than passed to the future's handler.
        List<Scope> scopes = cdtEventHandler.getScopes(args.getFrameId());
        ScopesResponse scopesResponse = new ScopesResponse();
        scopesResponse.setScopes(scopes.toArray(new Scope[0]));
        return CompletableFuture.completedFuture(scopesResponse).exceptionally(handleCDTException());
    }

    /**
     * variables
     * @param args args
     * @return CompletableFuture<VariablesResponse>
     */
    public CompletableFuture<VariablesResponse> variables(VariablesArguments args) {
        logger.debug("variables: " + args.toString());
        // The variable manager resolves the reference asynchronously; failures reach
        // handleCDTException and yield a null response.
        return variableManager.getVariables(args).exceptionally(handleCDTException());
    }

    /**
     * evaluate
     * @param args args
     * @return CompletableFuture<EvaluateResponse>
     */
    public CompletableFuture<EvaluateResponse> evaluate(EvaluateArguments args) {
        logger.debug("evaluate: " + args.toString());
        // evaluate '{}' support
        if (args.getExpression().startsWith("{") && args.getExpression().endsWith("}")) {
            // Wrapping makes JavaScript read a braced expression as an object literal instead of a
            // block: "{a: 1}" becomes "({a: 1})". The arguments are changed in place, so the
            // wrapped text is also the name passed to remoteObjectToVariable.
            args.setExpression("(" + args.getExpression() + ")");
        }
        // Carries the exception details from the evaluation stage to the response stage; it stays
        // null when evaluation threw nothing.
        Ref<ExceptionDetails> hasException = Ref.create();
        return doEvaluate(args.getExpression(), args.getFrameId())
            .thenCompose(evaluateOnCallFrame -> {
                hasException.set(evaluateOnCallFrame.getExceptionDetails());
                return variableManager.remoteObjectToVariable(args.getExpression(),
                    evaluateOnCallFrame.getResult(), "");
            })
            .thenApply(variable -> {
                EvaluateResponse response = new EvaluateResponse();
                response.setResult(variable.getValue());
                // Without exception details the child reference and counts are copied so the IDE
                // can expand the result; with them only the value string is returned, typed with
                // the error marker.
                if (hasException.isNull()) {
                    response.setVariablesReference(variable.getVariablesReference());
                    response.setIndexedVariables(variable.getIndexedVariables());
                    response.setNamedVariables(variable.getNamedVariables());
                    response.setType(variable.getType());
                } else {
                    response.setType("internal##error");
                }
                return response;
            });
    }

    private CompletableFuture<EvaluateOnCallFrame> doEvaluate(String expression, Integer frameId) {
        // The frame lookup happens on the calling thread; when it finds no call frame, the
        // expression is evaluated globally through Runtime.evaluate instead.
        CallFrame callFrame = cdtEventHandler.getCallFrame(frameId);
        if (callFrame != null) {
            return supplyAsync(() -> {
                EvaluateOnCallFrameRequest evaluateOnCallFrameRequest = new EvaluateOnCallFrameRequest();
                evaluateOnCallFrameRequest.setCallFrameId(callFrame.getCallFrameId());
                evaluateOnCallFrameRequest.setExpression(expression);
                // In the DevTools protocol, silent mode keeps exceptions thrown by the expression
                // from pausing or being reported, and "console" names the object group the
                // resulting remote objects join.
                evaluateOnCallFrameRequest.setSilent(true);
                evaluateOnCallFrameRequest.setIncludeCommandLineAPI(true);
                evaluateOnCallFrameRequest.setObjectGroup("console");
                return evaluateOnCallFrame(evaluateOnCallFrameRequest);
            }).exceptionally(handleCDTException());
        }
        return supplyAsync(() -> {
            RuntimeEvaluateRequest runtimeEvaluateRequest = new RuntimeEvaluateRequest();
            runtimeEvaluateRequest.setExpression(expression);
            runtimeEvaluateRequest.setSilent(true);
            runtimeEvaluateRequest.setIncludeCommandLineApi(true);
            runtimeEvaluateRequest.setObjectGroup("console");
            runtimeEvaluateRequest.setUserGesture(true);
            return getEvaluate(runtimeEvaluateRequest);
        }).thenApply(evaluate -> {
            EvaluateOnCallFrame evaluateOnCallFrame = new EvaluateOnCallFrame();
            evaluateOnCallFrame.setResult(evaluate.getResult());
            evaluateOnCallFrame.setExceptionDetails(evaluate.getExceptionDetails());
            return evaluateOnCallFrame;
        }).exceptionally(handleCDTException());
    }

    private EvaluateOnCallFrame evaluateOnCallFrame(EvaluateOnCallFrameRequest request) {
        return cdtCommander.evaluateOnCallFrame(request);
    }

    private Evaluate getEvaluate(RuntimeEvaluateRequest request) {
        return cdtCommander.evaluate(request);
    }

    public ConsolePrinter getConsolePrinter() {
        return consolePrinter;
    }

    @NotNull
    private <T> Function<Throwable, ? extends T> handleCDTException() {
        // Failures from async stages arrive wrapped, so the real cause is read through getCause. A
        // DevTools invocation error whose own cause is a web socket failure is treated as a lost
        // connection and reported to the IDE as termination; everything else is only logged.
        // Returning null turns each handled failure into a normal completion with a null value.
        return throwable -> {
            if (throwable.getCause() instanceof ChromeDevToolsInvocationException) {
                if (throwable.getCause().getCause() instanceof WebSocketServiceException) {
                    client.terminated(new TerminatedEventArguments());
                } else {
                    logger.warn(throwable.getCause());
                }
            } else {
                logger.warn(throwable.getCause());
            }
            return null;
        };
    }

    private CompletableFuture<Void> runAsync(Runnable runnable) {
        // Every async request goes through here or supplyAsync below, so task failures are passed
        // to handleCDTException rather than left in the returned future.
        return CompletableFuture.runAsync(runnable).exceptionally(handleCDTException());
    }

    private <U> CompletableFuture<U> supplyAsync(Supplier<U> supplier) {
        return CompletableFuture.supplyAsync(supplier).exceptionally(handleCDTException());
    }

    /**
     * Returned by reference, so callers share the same container the breakpoint manager uses.
     */
    public ScriptContainer getScriptContainer() {
        return scriptContainer;
    }

    public PathMap getPathMap() {
        return pathMap;
    }

    public Project getProject() {
        return project;
    }

    /**
     * Null until start creates the client wrapper.
     */
    public IDebugProtocolClient getClient() {
        return client;
    }

    /**
     * Like the transformers below, null until start has run.
     */
    public VariableManager getVariableManager() {
        return variableManager;
    }

    public TsPathTransformer getPathTransformer() {
        return pathTransformer;
    }

    public TsSourceMapTransformer getSourceMapTransformer() {
        return sourceMapTransformer;
    }

    public String getOutputRoot() {
        return outputRoot;
    }
}
