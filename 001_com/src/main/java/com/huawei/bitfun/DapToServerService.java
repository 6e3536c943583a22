/*
 * Wraps a debug-adapter-protocol server in one named requester per request kind; each requester
 * calls the matching method on the remote server and hands back the CompletableFuture it gets.
 * Every such future passes through createFutureInner, which adds it, paired with its request name,
 * to the shared pendingRequestFutures set and takes it out again once it completes.
 * cancelAllPendingRequests reads a snapshot of that set and cancels only the futures whose name is
 * Threads, StackTrace, Scopes or Variables, so stepping, breakpoint and evaluate calls keep
 * running. That set is the only state that changes after construction; the remote server, the
 * callback executor and all requesters are fixed in the constructor and reached through getters.
 */
package com.huawei.bitfun;

import com.huawei.bitfun.protocol.GenericIDebugProtocolServer;
import com.huawei.bitfun.protocol.extend.Capabilities;
import com.huawei.bitfun.protocol.extend.EvaluateResponse;
import com.huawei.bitfun.protocol.extend.SetBreakpointsArguments;
import com.huawei.bitfun.protocol.extend.SetExceptionBreakpointsResponse;
import com.huawei.bitfun.protocol.extend.SetFunctionBreakpointsArguments;
import com.huawei.bitfun.protocol.extend.VariablesResponse;
import com.huawei.bitfun.protocol.extend.WriteMemoryArguments;
import com.huawei.bitfun.protocol.extend.WriteMemoryResponse;
import com.huawei.bitfun.protocol.extend.ttd.GotoRecordPointArguments;
import com.huawei.bitfun.protocol.extend.ttd.RecordPointsArguments;
import com.huawei.bitfun.protocol.extend.ttd.RecordPointsResponse;
import com.huawei.bitfun.protocol.extend.ttd.ReverseStepOverArguments;
import com.huawei.bitfun.protocol.extend.ttd.UndoArguments;
import com.huawei.bitfun.request.requester.CompletableFutureRequester;
import com.huawei.bitfun.request.requester.Requester;
import com.huawei.bitfun.utils.CodeCheckByPassUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.tuple.Pair;
import org.eclipse.lsp4j.debug.BreakpointLocationsArguments;
import org.eclipse.lsp4j.debug.BreakpointLocationsResponse;
import org.eclipse.lsp4j.debug.CancelArguments;
import org.eclipse.lsp4j.debug.CompletionsArguments;
import org.eclipse.lsp4j.debug.CompletionsResponse;
import org.eclipse.lsp4j.debug.ConfigurationDoneArguments;
import org.eclipse.lsp4j.debug.ContinueArguments;
import org.eclipse.lsp4j.debug.ContinueResponse;
import org.eclipse.lsp4j.debug.DataBreakpointInfoArguments;
import org.eclipse.lsp4j.debug.DataBreakpointInfoResponse;
import org.eclipse.lsp4j.debug.DisassembleArguments;
import org.eclipse.lsp4j.debug.DisassembleResponse;
import org.eclipse.lsp4j.debug.DisconnectArguments;
import org.eclipse.lsp4j.debug.EvaluateArguments;
import org.eclipse.lsp4j.debug.ExceptionInfoArguments;
import org.eclipse.lsp4j.debug.ExceptionInfoResponse;
import org.eclipse.lsp4j.debug.GotoArguments;
import org.eclipse.lsp4j.debug.GotoTargetsArguments;
import org.eclipse.lsp4j.debug.GotoTargetsResponse;
import org.eclipse.lsp4j.debug.InitializeRequestArguments;
import org.eclipse.lsp4j.debug.LoadedSourcesArguments;
import org.eclipse.lsp4j.debug.LoadedSourcesResponse;
import org.eclipse.lsp4j.debug.ModulesArguments;
import org.eclipse.lsp4j.debug.ModulesResponse;
import org.eclipse.lsp4j.debug.NextArguments;
import org.eclipse.lsp4j.debug.PauseArguments;
import org.eclipse.lsp4j.debug.ReadMemoryArguments;
import org.eclipse.lsp4j.debug.ReadMemoryResponse;
import org.eclipse.lsp4j.debug.RestartArguments;
import org.eclipse.lsp4j.debug.RestartFrameArguments;
import org.eclipse.lsp4j.debug.ReverseContinueArguments;
import org.eclipse.lsp4j.debug.ScopesArguments;
import org.eclipse.lsp4j.debug.ScopesResponse;
import org.eclipse.lsp4j.debug.SetBreakpointsResponse;
import org.eclipse.lsp4j.debug.SetDataBreakpointsArguments;
import org.eclipse.lsp4j.debug.SetDataBreakpointsResponse;
import org.eclipse.lsp4j.debug.SetExceptionBreakpointsArguments;
import org.eclipse.lsp4j.debug.SetExpressionArguments;
import org.eclipse.lsp4j.debug.SetExpressionResponse;
import org.eclipse.lsp4j.debug.SetFunctionBreakpointsResponse;
import org.eclipse.lsp4j.debug.SetInstructionBreakpointsArguments;
import org.eclipse.lsp4j.debug.SetInstructionBreakpointsResponse;
import org.eclipse.lsp4j.debug.SetVariableArguments;
import org.eclipse.lsp4j.debug.SetVariableResponse;
import org.eclipse.lsp4j.debug.SourceArguments;
import org.eclipse.lsp4j.debug.SourceResponse;
import org.eclipse.lsp4j.debug.StackTraceArguments;
import org.eclipse.lsp4j.debug.StackTraceResponse;
import org.eclipse.lsp4j.debug.StepBackArguments;
import org.eclipse.lsp4j.debug.StepInArguments;
import org.eclipse.lsp4j.debug.StepInTargetsArguments;
import org.eclipse.lsp4j.debug.StepInTargetsResponse;
import org.eclipse.lsp4j.debug.StepOutArguments;
import org.eclipse.lsp4j.debug.TerminateArguments;
import org.eclipse.lsp4j.debug.TerminateThreadsArguments;
import org.eclipse.lsp4j.debug.ThreadsResponse;
import org.eclipse.lsp4j.debug.VariablesArguments;

/**
 * S is the concrete protocol server type, kept generic so that subclasses can call its extra
 * methods through remoteServer without a cast.
 */
public class DapToServerService<S extends GenericIDebugProtocolServer> {
    /**
     * Names are matched by exact, case-sensitive equality against the name stored with each
     * pending future, so only requests tracked under these four spellings are ever cancelled by
     * cancelAllPendingRequests.
     */
    private static final Set<String> CAN_BE_CANCELLED_REQUEST = Set.of(
            "Threads", "StackTrace", "Scopes", "Variables"
    );
    /**
     * Every requester built in the constructor captures this same server, so all requests from one
     * service instance go to one remote endpoint.
     */
    protected final S remoteServer;
    /**
     * Handed to each requester at construction; the removal callback in createFutureInner does not
     * run on it but on the default async executor of CompletableFuture.
     */
    protected final ExecutorService asyncCallbackExecutor;
    /**
     * The synchronized wrapper makes single add and remove calls atomic, but iteration must hold
     * its lock, which is why cancelAllPendingRequests copies it inside a synchronized block. Pair
     * equality compares both elements, so adding the same future under the same name twice leaves
     * one entry.
     */
    protected final Set<Pair<Future<?>, String>> pendingRequestFutures = Collections.synchronizedSet(new HashSet<>());

    /**
     * Fields from here on hold one requester per request kind; all are final, built once in the
     * constructor and exposed unchanged by the getters below.
     */
    private final Requester<InitializeRequestArguments, Capabilities> initializeRequester;
    /**
     * Takes Void because the constructor builds the configurationDone arguments itself rather than
     * accepting them from the caller.
     */
    private final Requester<Void, Void> configurationDoneRequester;

    private final Requester<SetBreakpointsArguments, SetBreakpointsResponse> setBreakpointsRequester;

    private final Requester<DisconnectArguments, Void> disconnectRequester;
    /**
     * Launch takes a raw map instead of a typed argument object, so any launch configuration keys
     * pass to the remote server without being checked here.
     */
    private final Requester<Map<String, Object>, Void> launchRequester;
    private final Requester<DataBreakpointInfoArguments, DataBreakpointInfoResponse> dataBreakpointInfoRequester;
    private final Requester<ExceptionInfoArguments, ExceptionInfoResponse> exceptionInfoRequester;
    private final Requester<SetDataBreakpointsArguments, SetDataBreakpointsResponse> setDataBreakpointsRequester;
    private final Requester<SetExceptionBreakpointsArguments, SetExceptionBreakpointsResponse> setExceptionBreakpointsRequester;
    private final Requester<DisassembleArguments, DisassembleResponse> disassembleRequester;
    private final Requester<SetExpressionArguments, SetExpressionResponse> setExpressionRequester;
    private final Requester<SetFunctionBreakpointsArguments, SetFunctionBreakpointsResponse> setFunctionBreakpointsRequester;
    private final Requester<GotoArguments, Void> gotoRequester;
    private final Requester<ContinueArguments, ContinueResponse> continueRequester;
    private final Requester<LoadedSourcesArguments, LoadedSourcesResponse> loadedSourcesRequester;
    private final Requester<PauseArguments, Void> pauseRequester;
    private final Requester<NextArguments, Void> nextRequester;
    private final Requester<StepInTargetsArguments, StepInTargetsResponse> stepInTargetsRequester;
    private final Requester<ReverseContinueArguments, Void> reverseContinueRequester;
    private final Requester<StepBackArguments, Void> stepBackRequester;
    private final Requester<RestartArguments, Void> restartRequester;
    private final Requester<SetVariableArguments, SetVariableResponse> setVariableRequester;
    private final Requester<SourceArguments, SourceResponse> sourceRequester;
    /**
     * Threads needs no input, so the requester's argument type is Void and the remote threads call
     * gets no arguments.
     */
    private final Requester<Void, ThreadsResponse> threadsRequester;
    private final Requester<ScopesArguments, ScopesResponse> scopesRequester;
    private final Requester<StackTraceArguments, StackTraceResponse> stackTraceRequester;
    private final Requester<StepOutArguments, Void> stepOutRequester;
    private final Requester<StepInArguments, Void> stepInRequester;
    private final Requester<CompletionsArguments, CompletionsResponse> completionsRequester;
    private final Requester<ModulesArguments, ModulesResponse> modulesRequester;
    private final Requester<TerminateThreadsArguments, Void> terminateThreadsRequester;
    private final Requester<RestartFrameArguments, Void> restartFrameRequester;
    private final Requester<SetInstructionBreakpointsArguments, SetInstructionBreakpointsResponse> setInstructionBreakpointsRequester;
    private final Requester<BreakpointLocationsArguments, BreakpointLocationsResponse> breakpointLocationsRequester;
    private final Requester<TerminateArguments, Void> terminateRequester;
    /**
     * Like launch, attach passes its configuration as an untyped map straight through to the
     * remote server.
     */
    private final Requester<Map<String, Object>, Void> attachRequester;
    private final Requester<CancelArguments, Void> cancelRequester;
    private final Requester<ReadMemoryArguments, ReadMemoryResponse> readMemoryRequester;
    private final Requester<GotoTargetsArguments, GotoTargetsResponse> gotoTargetsRequester;
    private final Requester<EvaluateArguments, EvaluateResponse> evaluateRequester;
    private final Requester<VariablesArguments, VariablesResponse> variablesRequester;
    private final Requester<ReverseStepOverArguments, Void> reverseStepOverRequester;
    private final Requester<UndoArguments, Void> undoRequester;
    /**
     * The RecordPointsArguments type parameter is accepted by the requester but, as the
     * constructor shows, never reaches the remote call.
     */
    private final Requester<RecordPointsArguments, RecordPointsResponse> recordPointsRequester;
    private final Requester<GotoRecordPointArguments, Void> gotoRecordPointRequester;
    private final Requester<WriteMemoryArguments, WriteMemoryResponse> writeMemoryRequester;

    /**
     * No argument is checked for null; a null remoteServer would only fail when some requester's
     * getFuture first calls into it.
     */
    public DapToServerService(S remoteServer, ExecutorService asyncCallbackExecutor) {
        this.remoteServer = remoteServer;
        this.asyncCallbackExecutor = asyncCallbackExecutor;
        CodeCheckByPassUtils.ignoreReturnValue(this.asyncCallbackExecutor);

        // Each requester below has this same shape: getFuture calls one remote method and passes
        // the resulting future with the requester's name to createFutureInner, so every in-flight
        // request is tracked until it completes.
        initializeRequester = new CompletableFutureRequester<>("Initialize", asyncCallbackExecutor) {
            @Override
            public CompletableFuture<Capabilities> getFuture(InitializeRequestArguments arguments) {
                return createFutureInner(remoteServer.initialize(arguments), name);
            }
        };

        // A fresh, empty ConfigurationDoneArguments is built on each call, so callers cannot set
        // any of its fields through this requester.
        configurationDoneRequester = new CompletableFutureRequester<>("ConfigurationDone", asyncCallbackExecutor) {
            @Override
            public CompletableFuture<Void> getFuture(Void unused) {
                return createFutureInner(remoteServer.configurationDone(new ConfigurationDoneArguments()), name);
            }
        };
        // The map reaches remoteServer.launch unchanged; the requester adds no keys and checks
        // none.
        launchRequester = new CompletableFutureRequester<>("Launch", asyncCallbackExecutor) {
            @Override
            public CompletableFuture<Void> getFuture(Map<String, Object> map) {
                return createFutureInner(remoteServer.launch(map), name);
            }
        };
        // Disconnect is not in CAN_BE_CANCELLED_REQUEST, so a cancelAllPendingRequests call made
        // during shutdown leaves the disconnect future running.
        disconnectRequester = new CompletableFutureRequester<>("Disconnect", asyncCallbackExecutor) {
            @Override
            public CompletableFuture<Void> getFuture(DisconnectArguments disconnectArguments) {
                return createFutureInner(remoteServer.disconnect(disconnectArguments), name);
            }
        };
        // Tracked under SetBreakpoints, which is not cancellable here, so a breakpoint update in
        // flight survives cancelAllPendingRequests.
        setBreakpointsRequester = new CompletableFutureRequester<>("SetBreakpoints", asyncCallbackExecutor) {
            @Override
            public CompletableFuture<SetBreakpointsResponse> getFuture(SetBreakpointsArguments setBreakpointsArguments) {
                return createFutureInner(remoteServer.setBreakpoints(setBreakpointsArguments), name);
            }
        };
        dataBreakpointInfoRequester = new CompletableFutureRequester<>("DataBreakpointInfo", asyncCallbackExecutor) {
            @Override
            public CompletableFuture<DataBreakpointInfoResponse> getFuture(DataBreakpointInfoArguments dataBreakpointInfoArguments) {
                return createFutureInner(remoteServer.dataBreakpointInfo(dataBreakpointInfoArguments), name);
            }
        };
        setDataBreakpointsRequester = new CompletableFutureRequester<>("SetDataBreakpoints", asyncCallbackExecutor) {
            @Override
            public CompletableFuture<SetDataBreakpointsResponse> getFuture(SetDataBreakpointsArguments setDataBreakpointsArguments) {
                return createFutureInner(remoteServer.setDataBreakpoints(setDataBreakpointsArguments), name);
            }
        };
        setExceptionBreakpointsRequester = new CompletableFutureRequester<>("SetExceptionBreakpoints", asyncCallbackExecutor) {
            @Override
            public CompletableFuture<SetExceptionBreakpointsResponse> getFuture(SetExceptionBreakpointsArguments setExceptionBreakpointsArguments) {
                return createFutureInner(remoteServer.setExceptionBreakpoints(setExceptionBreakpointsArguments), name);
            }
        };
        exceptionInfoRequester = new CompletableFutureRequester<>("ExceptionInfo", asyncCallbackExecutor) {
            @Override
            public CompletableFuture<ExceptionInfoResponse> getFuture(ExceptionInfoArguments exceptionInfoArguments) {
                return createFutureInner(remoteServer.exceptionInfo(exceptionInfoArguments), name);
            }
        };
        setFunctionBreakpointsRequester = new CompletableFutureRequester<>("SetFunctionBreakpoints", asyncCallbackExecutor) {
            @Override
            public CompletableFuture<SetFunctionBreakpointsResponse> getFuture(SetFunctionBreakpointsArguments setFunctionBreakpointsArguments) {
                return createFutureInner(remoteServer.setFunctionBreakpoints(setFunctionBreakpointsArguments), name);
            }
        };
        // The remote method is continueReq, presumably because continue is a Java keyword; the
        // future is tracked under the name Continue and is not cancellable here.
        continueRequester = new CompletableFutureRequester<>("Continue", asyncCallbackExecutor) {
            @Override
            public CompletableFuture<ContinueResponse> getFuture(ContinueArguments continueArguments) {
                return createFutureInner(remoteServer.continueReq(continueArguments), name);
            }
        };
        pauseRequester = new CompletableFutureRequester<>("Pause", asyncCallbackExecutor) {
            @Override
            public CompletableFuture<Void> getFuture(PauseArguments pauseArguments) {
                return createFutureInner(remoteServer.pause(pauseArguments), name);
            }
        };
        // Next, StepIn and StepOut below are tracked but not cancellable, so a
        // cancelAllPendingRequests call never aborts a step already sent.
        nextRequester = new CompletableFutureRequester<>("Next", asyncCallbackExecutor) {
            @Override
            public CompletableFuture<Void> getFuture(NextArguments nextArguments) {
                return createFutureInner(remoteServer.next(nextArguments), name);
            }
        };
        stepInRequester = new CompletableFutureRequester<>("StepIn", asyncCallbackExecutor) {
            @Override
            public CompletableFuture<Void> getFuture(StepInArguments stepInArguments) {
                return createFutureInner(remoteServer.stepIn(stepInArguments), name);
            }
        };
        stepOutRequester = new CompletableFutureRequester<>("StepOut", asyncCallbackExecutor) {
            @Override
            public CompletableFuture<Void> getFuture(StepOutArguments stepOutArguments) {
                return createFutureInner(remoteServer.stepOut(stepOutArguments), name);
            }
        };
        // StackTrace is one of the four cancellable names, so this future is completed with a
        // CancellationException if cancelAllPendingRequests runs before the reply arrives.
        stackTraceRequester = new CompletableFutureRequester<>("StackTrace", asyncCallbackExecutor) {
            @Override
            public CompletableFuture<StackTraceResponse> getFuture(StackTraceArguments stackTraceArguments) {
                return createFutureInner(remoteServer.stackTrace(stackTraceArguments), name);
            }
        };
        // Scopes is also cancellable, matching the name listed in CAN_BE_CANCELLED_REQUEST
        // exactly.
        scopesRequester = new CompletableFutureRequester<>("Scopes", asyncCallbackExecutor) {
            @Override
            public CompletableFuture<ScopesResponse> getFuture(ScopesArguments scopesArguments) {
                return createFutureInner(remoteServer.scopes(scopesArguments), name);
            }
        };
        // The Void argument is ignored; threads() on the remote server takes no parameters.
        // Threads is cancellable.
        threadsRequester = new CompletableFutureRequester<>("Threads", asyncCallbackExecutor) {
            @Override
            public CompletableFuture<ThreadsResponse> getFuture(Void unused) {
                return createFutureInner(remoteServer.threads(), name);
            }
        };
        sourceRequester = new CompletableFutureRequester<>("Source", asyncCallbackExecutor) {
            @Override
            public CompletableFuture<SourceResponse> getFuture(SourceArguments sourceArguments) {
                return createFutureInner(remoteServer.source(sourceArguments), name);
            }
        };
        // Variables is the last of the four cancellable names; with Threads, StackTrace and Scopes
        // it makes up the whole set that cancelAllPendingRequests may cancel.
        variablesRequester = new CompletableFutureRequester<>("Variables", asyncCallbackExecutor) {
            @Override
            public CompletableFuture<VariablesResponse> getFuture(VariablesArguments variablesArguments) {
                return createFutureInner(remoteServer.variables(variablesArguments), name);
            }
        };
        setVariableRequester = new CompletableFutureRequester<>("SetVariable", asyncCallbackExecutor) {
            @Override
            public CompletableFuture<SetVariableResponse> getFuture(SetVariableArguments setVariableArguments) {
                return createFutureInner(remoteServer.setVariable(setVariableArguments), name);
            }
        };

        // Evaluate is not cancellable, so an expression evaluation in flight keeps running through
        // cancelAllPendingRequests.
        evaluateRequester = new CompletableFutureRequester<>("Evaluate", asyncCallbackExecutor) {
            @Override
            public CompletableFuture<EvaluateResponse> getFuture(EvaluateArguments evaluateArguments) {
                return createFutureInner(remoteServer.evaluate(evaluateArguments), name);
            }
        };
        // Sends a protocol-level Cancel to the remote server; cancelAllPendingRequests never uses
        // this requester, it only cancels the local futures.
        cancelRequester = new CompletableFutureRequester<>("Cancel", asyncCallbackExecutor) {
            @Override
            public CompletableFuture<Void> getFuture(CancelArguments cancelArguments) {
                return createFutureInner(remoteServer.cancel(cancelArguments), name);
            }
        };
        // The attach map reaches remoteServer.attach unchanged, the same way launch forwards its
        // map.
        attachRequester = new CompletableFutureRequester<>("Attach", asyncCallbackExecutor) {
            @Override
            public CompletableFuture<Void> getFuture(Map<String, Object> map) {
                return createFutureInner(remoteServer.attach(map), name);
            }
        };
        restartRequester = new CompletableFutureRequester<>("Restart", asyncCallbackExecutor) {
            @Override
            public CompletableFuture<Void> getFuture(RestartArguments restartArguments) {
                return createFutureInner(remoteServer.restart(restartArguments), name);
            }
        };
        // Terminate is tracked but not cancellable, like Disconnect.
        terminateRequester = new CompletableFutureRequester<>("Terminate", asyncCallbackExecutor) {
            @Override
            public CompletableFuture<Void> getFuture(TerminateArguments terminateArguments) {
                return createFutureInner(remoteServer.terminate(terminateArguments), name);
            }
        };
        breakpointLocationsRequester = new CompletableFutureRequester<>("BreakpointLocations", asyncCallbackExecutor) {
            @Override
            public CompletableFuture<BreakpointLocationsResponse> getFuture(BreakpointLocationsArguments breakpointLocationsArguments) {
                return createFutureInner(remoteServer.breakpointLocations(breakpointLocationsArguments), name);
            }
        };
        setInstructionBreakpointsRequester = new CompletableFutureRequester<>("SetInstructionBreakpoints", asyncCallbackExecutor) {
            @Override
            public CompletableFuture<SetInstructionBreakpointsResponse> getFuture(SetInstructionBreakpointsArguments setInstructionBreakpointsArguments) {
                return createFutureInner(remoteServer.setInstructionBreakpoints(setInstructionBreakpointsArguments), name);
            }
        };
        // StepBack, ReverseContinue and the ReverseStepOver, Undo and GotoRecordPoint requesters
        // further down all return Void futures that only tell whether the remote call finished or
        // failed.
        stepBackRequester = new CompletableFutureRequester<>("StepBack", asyncCallbackExecutor) {
            @Override
            public CompletableFuture<Void> getFuture(StepBackArguments stepBackArguments) {
                return createFutureInner(remoteServer.stepBack(stepBackArguments), name);
            }
        };
        reverseContinueRequester = new CompletableFutureRequester<>("ReverseContinue", asyncCallbackExecutor) {
            @Override
            public CompletableFuture<Void> getFuture(ReverseContinueArguments reverseContinueArguments) {
                return createFutureInner(remoteServer.reverseContinue(reverseContinueArguments), name);
            }
        };
        restartFrameRequester = new CompletableFutureRequester<>("RestartFrame", asyncCallbackExecutor) {
            @Override
            public CompletableFuture<Void> getFuture(RestartFrameArguments restartFrameArguments) {
                return createFutureInner(remoteServer.restartFrame(restartFrameArguments), name);
            }
        };
        // The remote method is gotoReq, presumably because goto is a reserved word in Java; the
        // future is tracked under Goto.
        gotoRequester = new CompletableFutureRequester<>("Goto", asyncCallbackExecutor) {
            @Override
            public CompletableFuture<Void> getFuture(GotoArguments gotoArguments) {
                return createFutureInner(remoteServer.gotoReq(gotoArguments), name);
            }
        };
        terminateThreadsRequester = new CompletableFutureRequester<>("TerminateThreads", asyncCallbackExecutor) {
            @Override
            public CompletableFuture<Void> getFuture(TerminateThreadsArguments terminateThreadsArguments) {
                return createFutureInner(remoteServer.terminateThreads(terminateThreadsArguments), name);
            }
        };
        modulesRequester = new CompletableFutureRequester<>("Modules", asyncCallbackExecutor) {
            @Override
            public CompletableFuture<ModulesResponse> getFuture(ModulesArguments modulesArguments) {
                return createFutureInner(remoteServer.modules(modulesArguments), name);
            }
        };
        loadedSourcesRequester = new CompletableFutureRequester<>("LoadedSources", asyncCallbackExecutor) {
            @Override
            public CompletableFuture<LoadedSourcesResponse> getFuture(LoadedSourcesArguments loadedSourcesArguments) {
                return createFutureInner(remoteServer.loadedSources(loadedSourcesArguments), name);
            }
        };
        setExpressionRequester = new CompletableFutureRequester<>("SetExpression", asyncCallbackExecutor) {
            @Override
            public CompletableFuture<SetExpressionResponse> getFuture(SetExpressionArguments setExpressionArguments) {
                return createFutureInner(remoteServer.setExpression(setExpressionArguments), name);
            }
        };
        stepInTargetsRequester = new CompletableFutureRequester<>("StepInTargets", asyncCallbackExecutor) {
            @Override
            public CompletableFuture<StepInTargetsResponse> getFuture(StepInTargetsArguments stepInTargetsArguments) {
                return createFutureInner(remoteServer.stepInTargets(stepInTargetsArguments), name);
            }
        };
        gotoTargetsRequester = new CompletableFutureRequester<>("GotoTargets", asyncCallbackExecutor) {
            @Override
            public CompletableFuture<GotoTargetsResponse> getFuture(GotoTargetsArguments gotoTargetsArguments) {
                return createFutureInner(remoteServer.gotoTargets(gotoTargetsArguments), name);
            }
        };
        completionsRequester = new CompletableFutureRequester<>("Completions", asyncCallbackExecutor) {
            @Override
            public CompletableFuture<CompletionsResponse> getFuture(CompletionsArguments completionsArguments) {
                return createFutureInner(remoteServer.completions(completionsArguments), name);
            }
        };
        // ReadMemory, like every request outside the four cancellable names, stays in
        // pendingRequestFutures until the remote server answers or fails.
        readMemoryRequester = new CompletableFutureRequester<>("ReadMemory", asyncCallbackExecutor) {
            @Override
            public CompletableFuture<ReadMemoryResponse> getFuture(ReadMemoryArguments readMemoryArguments) {
                return createFutureInner(remoteServer.readMemory(readMemoryArguments), name);
            }
        };
        disassembleRequester = new CompletableFutureRequester<>("Disassemble", asyncCallbackExecutor) {
            @Override
            public CompletableFuture<DisassembleResponse> getFuture(DisassembleArguments disassembleArguments) {
                return createFutureInner(remoteServer.disassemble(disassembleArguments), name);
            }
        };
        reverseStepOverRequester = new CompletableFutureRequester<>("ReverseStepOver", asyncCallbackExecutor) {
            @Override
            protected CompletableFuture<Void> getFuture(ReverseStepOverArguments reverseStepOverArguments) {
                return createFutureInner(remoteServer.reverseStepOver(reverseStepOverArguments), name);
            }
        };
        undoRequester = new CompletableFutureRequester<>("Undo", asyncCallbackExecutor) {
            @Override
            protected CompletableFuture<Void> getFuture(UndoArguments undoArguments) {
                return createFutureInner(remoteServer.undo(undoArguments), name);
            }
        };
        // The recordPointsArguments parameter is not used; remoteServer.recordPoints() is called
        // with no arguments.
        recordPointsRequester = new CompletableFutureRequester<>("RecordPoints", asyncCallbackExecutor) {
            @Override
            protected CompletableFuture<RecordPointsResponse> getFuture(RecordPointsArguments recordPointsArguments) {
                return createFutureInner(remoteServer.recordPoints(), name);
            }
        };
        gotoRecordPointRequester = new CompletableFutureRequester<>("GotoRecordPoint", asyncCallbackExecutor) {
            @Override
            protected CompletableFuture<Void> getFuture(GotoRecordPointArguments gotoArguments) {
                return createFutureInner(remoteServer.gotoRecordPoint(gotoArguments), name);
            }
        };
        // Tracked under the name writeMemory, which starts with a lowercase letter unlike the
        // other names.
        writeMemoryRequester = new CompletableFutureRequester<>("writeMemory", asyncCallbackExecutor) {
            @Override
            protected CompletableFuture<WriteMemoryResponse> getFuture(WriteMemoryArguments writeMemoryArguments) {
                return createFutureInner(remoteServer.writeMemory(writeMemoryArguments), name);
            }
        };
    }

    /**
     * Cancels in-flight Threads, StackTrace, Scopes and Variables requests; it does not send any
     * Cancel request to the remote server. For example, with pending futures named Threads,
     * Evaluate and Variables, the Threads and Variables futures are cancelled and Evaluate keeps
     * running.
     */
    public void cancelAllPendingRequests() {
        // A snapshot is taken so that cancelling, which triggers removal callbacks that also touch
        // pendingRequestFutures, never runs while the set is being iterated.
        Set<Pair<Future<?>, String>> pairs;
        // Iterating a Collections.synchronizedSet needs a lock on the set itself; copying inside
        // this block gives a consistent view, and the lock is released before any future is
        // cancelled.
        synchronized (pendingRequestFutures) {
            pairs = new HashSet<>(pendingRequestFutures);
        }
        // On a CompletableFuture, cancel completes it exceptionally with a CancellationException
        // and the true flag has no interrupting effect; futures that have already finished return
        // false and stay as they are. Futures not yet removed from the set after completion are
        // harmless for this reason.
        pairs.stream().filter(pair -> CAN_BE_CANCELLED_REQUEST.contains(pair.getRight()))
                .forEach(item -> item.getLeft().cancel(true));
    }

    // Tracks the future under its request name until it completes, so it can be cancelled meanwhile.
    protected <T> CompletableFuture<T> createFutureInner(CompletableFuture<T> future, String name) {
        // The pair ties the future to its request name, which cancelAllPendingRequests later
        // checks against CAN_BE_CANCELLED_REQUEST.
        Pair<Future<?>, String> pair = Pair.of(future, name);
        // Added before the completion callback is registered, so a future that is already complete
        // is still added and then removed by the callback.
        pendingRequestFutures.add(pair);
        // Runs on success, on failure and on cancellation alike, so every tracked future leaves
        // the set; being async, the removal may happen a little after completion on the default
        // async executor.
        future.whenCompleteAsync((t, throwable) -> {
            pendingRequestFutures.remove(pair);
        });
        // The original future is returned rather than the stage made by whenCompleteAsync, so
        // cancelling what callers hold cancels the tracked future itself.
        return future;
    }

    /**
     * Exposes the same server instance the requesters use, so calls made directly on it bypass
     * createFutureInner and are not tracked for cancellation.
     */
    public S getRemoteServer() {
        return remoteServer;
    }

    /**
     * Each getter returns the single requester built in the constructor, so repeated calls share
     * one instance.
     */
    public Requester<InitializeRequestArguments, Capabilities> getInitializeRequester() {
        return initializeRequester;
    }

    /**
     * Callers pass null as the Void argument; the requester supplies the configurationDone
     * arguments itself.
     */
    public Requester<Void, Void> getConfigurationDoneRequester() {
        return configurationDoneRequester;
    }

    /**
     * Launch and attach both take untyped maps, and the getters keep that type visible to callers.
     */
    public Requester<Map<String, Object>, Void> getLaunchRequester() {
        return launchRequester;
    }

    public Requester<DisconnectArguments, Void> getDisconnectRequester() {
        return disconnectRequester;
    }

    public Requester<SetBreakpointsArguments, SetBreakpointsResponse> getSetBreakpointsRequester() {
        return setBreakpointsRequester;
    }

    public Requester<DataBreakpointInfoArguments, DataBreakpointInfoResponse> getDataBreakpointInfoRequester() {
        return dataBreakpointInfoRequester;
    }

    public Requester<SetDataBreakpointsArguments, SetDataBreakpointsResponse> getSetDataBreakpointsRequester() {
        return setDataBreakpointsRequester;
    }

    public Requester<SetExceptionBreakpointsArguments, SetExceptionBreakpointsResponse> getSetExceptionBreakpointsRequester() {
        return setExceptionBreakpointsRequester;
    }

    public Requester<ExceptionInfoArguments, ExceptionInfoResponse> getExceptionInfoRequester() {
        return exceptionInfoRequester;
    }

    public Requester<SetFunctionBreakpointsArguments, SetFunctionBreakpointsResponse> getSetFunctionBreakpointsRequester() {
        return setFunctionBreakpointsRequester;
    }

    public Requester<ContinueArguments, ContinueResponse> getContinueRequester() {
        return continueRequester;
    }

    public Requester<PauseArguments, Void> getPauseRequester() {
        return pauseRequester;
    }

    public Requester<NextArguments, Void> getNextRequester() {
        return nextRequester;
    }

    public Requester<StepInArguments, Void> getStepInRequester() {
        return stepInRequester;
    }

    public Requester<StepOutArguments, Void> getStepOutRequester() {
        return stepOutRequester;
    }

    public Requester<StackTraceArguments, StackTraceResponse> getStackTraceRequester() {
        return stackTraceRequester;
    }

    public Requester<ScopesArguments, ScopesResponse> getScopesRequester() {
        return scopesRequester;
    }

    /**
     * Its Void input means callers pass null; the remote threads call takes no arguments.
     */
    public Requester<Void, ThreadsResponse> getThreadsRequester() {
        return threadsRequester;
    }

    public Requester<SourceArguments, SourceResponse> getSourceRequester() {
        return sourceRequester;
    }

    public Requester<VariablesArguments, VariablesResponse> getVariablesRequester() {
        return variablesRequester;
    }

    public Requester<SetVariableArguments, SetVariableResponse> getSetVariableRequester() {
        return setVariableRequester;
    }

    public Requester<EvaluateArguments, EvaluateResponse> getEvaluateRequester() {
        return evaluateRequester;
    }

    /**
     * Returns the requester that sends a protocol Cancel, which is separate from the local
     * cancellation done by cancelAllPendingRequests.
     */
    public Requester<CancelArguments, Void> getCancelRequester() {
        return cancelRequester;
    }

    public Requester<Map<String, Object>, Void> getAttachRequester() {
        return attachRequester;
    }

    public Requester<RestartArguments, Void> getRestartRequester() {
        return restartRequester;
    }

    public Requester<TerminateArguments, Void> getTerminateRequester() {
        return terminateRequester;
    }

    public Requester<BreakpointLocationsArguments, BreakpointLocationsResponse> getBreakpointLocationsRequester() {
        return breakpointLocationsRequester;
    }

    public Requester<SetInstructionBreakpointsArguments, SetInstructionBreakpointsResponse> getSetInstructionBreakpointsRequester() {
        return setInstructionBreakpointsRequester;
    }

    public Requester<StepBackArguments, Void> getStepBackRequester() {
        return stepBackRequester;
    }

    public Requester<ReverseContinueArguments, Void> getReverseContinueRequester() {
        return reverseContinueRequester;
    }

    public Requester<RestartFrameArguments, Void> getRestartFrameRequester() {
        return restartFrameRequester;
    }

    public Requester<GotoArguments, Void> getGotoRequester() {
        return gotoRequester;
    }

    public Requester<TerminateThreadsArguments, Void> getTerminateThreadsRequester() {
        return terminateThreadsRequester;
    }

    public Requester<ModulesArguments, ModulesResponse> getModulesRequester() {
        return modulesRequester;
    }

    public Requester<LoadedSourcesArguments, LoadedSourcesResponse> getLoadedSourcesRequester() {
        return loadedSourcesRequester;
    }

    public Requester<SetExpressionArguments, SetExpressionResponse> getSetExpressionRequester() {
        return setExpressionRequester;
    }

    public Requester<StepInTargetsArguments, StepInTargetsResponse> getStepInTargetsRequester() {
        return stepInTargetsRequester;
    }

    public Requester<GotoTargetsArguments, GotoTargetsResponse> getGotoTargetsRequester() {
        return gotoTargetsRequester;
    }

    public Requester<CompletionsArguments, CompletionsResponse> getCompletionsRequester() {
        return completionsRequester;
    }

    public Requester<ReadMemoryArguments, ReadMemoryResponse> getReadMemoryRequester() {
        return readMemoryRequester;
    }

    /**
     * Its requester is tracked under writeMemory, which is not one of the cancellable names.
     */
    public Requester<WriteMemoryArguments, WriteMemoryResponse> getWriteMemoryRequester() {
        return writeMemoryRequester;
    }

    public Requester<DisassembleArguments, DisassembleResponse> getDisassembleRequester() {
        return disassembleRequester;
    }

    public Requester<ReverseStepOverArguments, Void> getReverseStepOverRequester() {
        return reverseStepOverRequester;
    }

    public Requester<UndoArguments, Void> getUndoRequester() {
        return undoRequester;
    }

    /**
     * The arguments given to this requester are not forwarded to the remote server.
     */
    public Requester<RecordPointsArguments, RecordPointsResponse> getRecordPointsRequester() {
        return recordPointsRequester;
    }

    public Requester<GotoRecordPointArguments, Void> getGotoRecordPointRequester() {
        return gotoRecordPointRequester;
    }

    @Override
    public String toString() {
        // Uses ToStringBuilder's default style with one unnamed empty value, so the output names
        // the class and instance but none of the requesters or the remote server.
        return new ToStringBuilder(this)
                .append("")
                .toString();
    }
}
