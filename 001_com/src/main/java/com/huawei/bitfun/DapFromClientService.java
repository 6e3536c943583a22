/*
 * Routes each Debug Adapter Protocol request from the client to a handler, which it fetches from a
 * RequestHandlerProvider by handler class, and returns the future that handler completes. Each
 * request other than cancel becomes one executor task. A one-permit semaphore keeps the next task
 * from calling its handler until the previous request's future has completed, even when a handler
 * completes it later on another thread. The head of a shared deque of pending request ids names
 * the request being handled, and a shared set of cancelled ids lets a request be skipped when it
 * reaches the front. stopCurrentExecution drops the running request and replays the queued tasks
 * on a new executor.
 */
package com.huawei.bitfun;

import com.huawei.bitfun.request.handler.AttachHandler;
import com.huawei.bitfun.request.handler.BreakpointLocationsHandler;
import com.huawei.bitfun.request.handler.CancelHandler;
import com.huawei.bitfun.request.handler.CompletionsHandler;
import com.huawei.bitfun.request.handler.ConfigurationDoneHandler;
import com.huawei.bitfun.request.handler.ContinueHandler;
import com.huawei.bitfun.request.handler.DataBreakpointInfoHandler;
import com.huawei.bitfun.request.handler.DisassembleHandler;
import com.huawei.bitfun.request.handler.DisconnectHandler;
import com.huawei.bitfun.request.handler.EvaluateHandler;
import com.huawei.bitfun.request.handler.ExceptionInfoHandler;
import com.huawei.bitfun.request.handler.GotoHandler;
import com.huawei.bitfun.request.handler.GotoTargetHandler;
import com.huawei.bitfun.request.handler.InitializeHandler;
import com.huawei.bitfun.request.handler.LaunchHandler;
import com.huawei.bitfun.request.handler.LoadedSourcesHandler;
import com.huawei.bitfun.request.handler.ModulesHandler;
import com.huawei.bitfun.request.handler.PauseHandler;
import com.huawei.bitfun.request.handler.ReadMemoryHandler;
import com.huawei.bitfun.request.handler.RequestHandler;
import com.huawei.bitfun.request.handler.RequestHandlerProvider;
import com.huawei.bitfun.request.handler.RestartFrameHandler;
import com.huawei.bitfun.request.handler.RestartHandler;
import com.huawei.bitfun.request.handler.ReverseContinueHandler;
import com.huawei.bitfun.request.handler.ScopesHandler;
import com.huawei.bitfun.request.handler.SetBreakpointsHandler;
import com.huawei.bitfun.request.handler.SetDataBreakpointsHandler;
import com.huawei.bitfun.request.handler.SetExceptionBreakpointsHandler;
import com.huawei.bitfun.request.handler.SetExpressionHandler;
import com.huawei.bitfun.request.handler.SetFunctionBreakpointsHandler;
import com.huawei.bitfun.request.handler.SetInstructionBreakpointsHandler;
import com.huawei.bitfun.request.handler.SetVariableHandler;
import com.huawei.bitfun.request.handler.SourceRequest;
import com.huawei.bitfun.request.handler.StackTraceHandler;
import com.huawei.bitfun.request.handler.StepBackHandler;
import com.huawei.bitfun.request.handler.StepInHandler;
import com.huawei.bitfun.request.handler.StepInTargetsHandler;
import com.huawei.bitfun.request.handler.StepOutHandler;
import com.huawei.bitfun.request.handler.StepOverHandler;
import com.huawei.bitfun.request.handler.TerminateHandler;
import com.huawei.bitfun.request.handler.TerminateThreadsHandler;
import com.huawei.bitfun.request.handler.ThreadsHandler;
import com.huawei.bitfun.request.handler.VariablesHandler;
import com.huawei.bitfun.utils.CodeCheckByPassUtils;
import com.huawei.bitfun.utils.ThreadUtils;

import java.util.Deque;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Semaphore;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.eclipse.lsp4j.debug.BreakpointLocationsArguments;
import org.eclipse.lsp4j.debug.BreakpointLocationsResponse;
import org.eclipse.lsp4j.debug.CancelArguments;
import org.eclipse.lsp4j.debug.Capabilities;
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
import org.eclipse.lsp4j.debug.EvaluateResponse;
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
import org.eclipse.lsp4j.debug.SetBreakpointsArguments;
import org.eclipse.lsp4j.debug.SetBreakpointsResponse;
import org.eclipse.lsp4j.debug.SetDataBreakpointsArguments;
import org.eclipse.lsp4j.debug.SetDataBreakpointsResponse;
import org.eclipse.lsp4j.debug.SetExceptionBreakpointsArguments;
import org.eclipse.lsp4j.debug.SetExpressionArguments;
import org.eclipse.lsp4j.debug.SetExpressionResponse;
import org.eclipse.lsp4j.debug.SetFunctionBreakpointsArguments;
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
import org.eclipse.lsp4j.debug.VariablesResponse;
import org.eclipse.lsp4j.debug.services.IDebugProtocolServer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Delegates DAP requests from the client to their request handlers.
 * Every request except cancel runs on a single-threaded executor, and the next request
 * only starts after the future of the previous one has completed.
 * Cancel requests are handled immediately on the calling thread.
 */
public class DapFromClientService implements IDebugProtocolServer {
    private static final Logger LOGGER = LoggerFactory.getLogger(DapFromClientService.class);
    /**
     * Looked up on every request by the handler's class; no handler instance is cached in this
     * class.
     */
    private final RequestHandlerProvider handlerProvider;
    /**
     * Not final because stopCurrentExecution swaps in a new executor; tasks from the old one carry
     * over only if they had not started.
     */
    private ExecutorService handlerExecutorService;
    /**
     * One permit, fair. A request's task takes it before touching curFuture and the queue head,
     * and only the completion callback of that request's future gives it back. So at most one
     * request is between start and completion at a time.
     */
    private final Semaphore semaphore;
    /**
     * Future of the request holding the permit, or null when none does; stopCurrentExecution
     * cancels it if it is still open.
     */
    private CompletableFuture<?> curFuture = null;
    /**
     * Its head is taken as the id of the request now running. The completion callback pops one
     * entry per finished request, whether that request was handled, cancelled or failed. So
     * entries have to be in the same order as the submitted tasks for ids and requests to line up.
     */
    private final Deque<String> pendingRequestIdQueue;
    /**
     * Ids of requests to skip. An id is removed when its request reaches the front, so a mark
     * applies once; an id that never reaches the front stays in the set.
     */
    private final Set<String> cancelledRequestIds;

    /**
     * DapFromClientService
     *
     * @param handlerProvider provide handler
     */
    public DapFromClientService(RequestHandlerProvider handlerProvider) {
        // Every request except cancel becomes one task on this executor; stopCurrentExecution
        // replaces it.
        this.handlerExecutorService = ThreadUtils.createSingleThreadExecutor();
        // Fairness hands the permit to waiting threads in arrival order.
        this.semaphore = new Semaphore(1, true);
        this.pendingRequestIdQueue = new LinkedList<>();
        this.cancelledRequestIds = new HashSet<>();
        this.handlerProvider = handlerProvider;
    }

    /**
     * Cancels the running request and resubmits the queued ones to a fresh executor.
     */
    public void stopCurrentExecution() {
        // shutdownNow interrupts the running task and returns the tasks that had not started, in
        // queue order; they are kept to be replayed below.
        List<Runnable> remainRunnableList = this.handlerExecutorService.shutdownNow();
        // Cancelling completes the future with a CancellationException, which fires its completion
        // callback: curFuture is cleared, the queue head is popped and the permit is released, so
        // the replayed tasks can acquire it. A future that is already done has its own callback
        // for that.
        if (this.curFuture != null && !this.curFuture.isDone()) {
            this.curFuture.cancel(true);
        }
        // An executor that has been shut down rejects new tasks, so a new one is created before
        // anything is resubmitted.
        this.handlerExecutorService = ThreadUtils.createSingleThreadExecutor();
        // Resubmitted in the order shutdownNow returned them, so they keep their order relative to
        // the pending id queue; the futures from submit are discarded.
        remainRunnableList.forEach(runnable -> CodeCheckByPassUtils.ignoreReturnValue(this.handlerExecutorService.submit(runnable)));
    }

    /**
     * getCurFuture
     *
     * @return CompletableFuture<?>
     */
    public CompletableFuture<?> getCurFuture() {
        // Null whenever no request holds the permit.
        return curFuture;
    }

    /**
     * getPendingRequestIdQueue
     *
     * @return Deque<String>
     */
    public Deque<String> getPendingRequestIdQueue() {
        // Returns the deque itself, not a copy, so ids added through it are the ones handleInner
        // peeks and the completion callback pops.
        return pendingRequestIdQueue;
    }

    /**
     * getCancelledRequestIds
     *
     * @return Set<String>
     */
    public Set<String> getCancelledRequestIds() {
        // Returns the set itself. Adding an id here before its request reaches the front makes
        // handleInner cancel that request instead of calling its handler.
        return cancelledRequestIds;
    }

    /**
     * getHandlerExecutorService
     *
     * @return ExecutorService
     */
    public ExecutorService getHandlerExecutorService() {
        // Returns whichever executor is current; after stopCurrentExecution this is the new one,
        // not the one returned earlier.
        return handlerExecutorService;
    }

    /**
     * Returns at once with a future that the handler or the cancel path completes later. Example:
     * requests A (id "1") then B (id "2") are queued. A's task takes the permit and calls its
     * handler, which may return before completing A. B's task then blocks on the permit until A
     * completes. The callback pops "1" and releases the permit, so B's peek sees "2" at the head.
     */
    private <REQUEST, RESPONSE> CompletableFuture<RESPONSE> handleInner(RequestHandler<REQUEST, RESPONSE> handler, REQUEST request) {
        final CompletableFuture<RESPONSE> future = new CompletableFuture<>();

        // Cancel bypasses the executor and the permit, so it can act while another request is
        // still running or waiting.
        if (handler instanceof CancelHandler) { // only cancel handler must execute immediately
            doHandle(handler, request, future);
        } else {
            // The executor's worker alone would not serialize requests, because a handler may
            // return before its future completes; the permit acquired at the start of the task
            // covers that gap. The submit result is discarded because the returned future is all
            // that callers see.
            CodeCheckByPassUtils.ignoreReturnValue(handlerExecutorService.submit(() -> {
                // the handler service only have one thread, but can makesure next handler execute after previous handler finish
                this.semaphore.acquireUninterruptibly();
                this.curFuture = future;
                // Registered before the handler is called, so the cleanup runs however the future
                // ends: normal completion, exceptional completion or cancel. Being async, it runs
                // on CompletableFuture's default async executor, not on the worker thread.
                future.whenCompleteAsync((resp, ex) -> {
                    this.curFuture = null;
                    // An empty queue here means ids and tasks are out of step; the error is logged
                    // and the permit is still released.
                    if (this.pendingRequestIdQueue.size() > 0) {
                        this.pendingRequestIdQueue.removeFirst();
                    } else {
                        // for debug, now request queue should not empty
                        LOGGER.error("internal error, pending request queue is empty");
                    }
                    // Released only after the head is popped, so the next task's peek sees its own
                    // id.
                    this.semaphore.release();
                });

                // peekFirst gives null on an empty deque; removing null from the set then returns
                // false unless null was added to it, and the handler runs.
                String curId = this.pendingRequestIdQueue.peekFirst();
                // remove both tests and consumes the mark, so one mark cancels one request only.
                if (this.getCancelledRequestIds().remove(curId)) {
                    // The handler is never called for a skipped request. This cancel also triggers
                    // the cleanup callback registered above, which frees the permit for the next
                    // task.
                    future.cancel(true);
                } else {
                    doHandle(handler, request, future);
                }
            }));
        }

        // For queued requests this is returned before the task has even started.
        return future;
    }

    /**
     * Handlers complete the given future themselves, possibly after handle returns. An exception
     * from handle completes the future exceptionally if the handler has not completed it yet.
     * Otherwise the exception can no longer reach the caller and is only logged.
     */
    private <REQUEST, RESPONSE> void doHandle(RequestHandler<REQUEST, RESPONSE> handler, REQUEST request, CompletableFuture<RESPONSE> future) {
        try {
            handler.handle(request, future);
        } catch (Exception e) {
            if (!future.isDone()) {
                future.completeExceptionally(e);
            } else {
                // if future has finished, future can not complete with exception
                LOGGER.error("handler error after future finished", e);
            }
        }
    }

    /**
     * Each request method below follows one pattern: fetch the handler for its handler class and
     * pass it with the arguments to handleInner. So every method except cancel is serialized
     * behind the permit.
     */
    @Override
    public CompletableFuture<Capabilities> initialize(InitializeRequestArguments args) {
        RequestHandler<InitializeRequestArguments, Capabilities> handler = handlerProvider.provideHandlerByType(InitializeHandler.class);
        return handleInner(handler, args);
    }

    @Override
    public CompletableFuture<Void> configurationDone(ConfigurationDoneArguments args) {
        RequestHandler<ConfigurationDoneArguments, Void> handler = handlerProvider.provideHandlerByType(ConfigurationDoneHandler.class);
        return handleInner(handler, args);
    }

    @Override
    public CompletableFuture<Void> launch(Map<String, Object> args) {
        RequestHandler<Map<String, Object>, Void> handler = handlerProvider.provideHandlerByType(LaunchHandler.class);
        return handleInner(handler, args);
    }

    @Override
    public CompletableFuture<Void> disconnect(DisconnectArguments args) {
        RequestHandler<DisconnectArguments, Void> handler = handlerProvider.provideHandlerByType(DisconnectHandler.class);
        return handleInner(handler, args);
    }

    @Override
    public CompletableFuture<SetBreakpointsResponse> setBreakpoints(SetBreakpointsArguments args) {
        RequestHandler<SetBreakpointsArguments, SetBreakpointsResponse> handler = handlerProvider.provideHandlerByType(SetBreakpointsHandler.class);
        return handleInner(handler, args);
    }

    @Override
    public CompletableFuture<DataBreakpointInfoResponse> dataBreakpointInfo(DataBreakpointInfoArguments args) {
        RequestHandler<DataBreakpointInfoArguments, DataBreakpointInfoResponse> handler = handlerProvider.provideHandlerByType(DataBreakpointInfoHandler.class);
        return handleInner(handler, args);
    }

    @Override
    public CompletableFuture<SetDataBreakpointsResponse> setDataBreakpoints(SetDataBreakpointsArguments args) {
        RequestHandler<SetDataBreakpointsArguments, SetDataBreakpointsResponse> handler = handlerProvider.provideHandlerByType(SetDataBreakpointsHandler.class);
        return handleInner(handler, args);
    }

    @Override
    public CompletableFuture<Void> setExceptionBreakpoints(SetExceptionBreakpointsArguments args) {
        RequestHandler<SetExceptionBreakpointsArguments, Void> handler = handlerProvider.provideHandlerByType(SetExceptionBreakpointsHandler.class);
        return handleInner(handler, args);
    }

    @Override
    public CompletableFuture<ExceptionInfoResponse> exceptionInfo(ExceptionInfoArguments args) {
        RequestHandler<ExceptionInfoArguments, ExceptionInfoResponse> handler = handlerProvider.provideHandlerByType(ExceptionInfoHandler.class);
        return handleInner(handler, args);
    }

    @Override
    public CompletableFuture<SetFunctionBreakpointsResponse> setFunctionBreakpoints(SetFunctionBreakpointsArguments args) {
        RequestHandler<SetFunctionBreakpointsArguments, SetFunctionBreakpointsResponse> handler = handlerProvider.provideHandlerByType(SetFunctionBreakpointsHandler.class);
        return handleInner(handler, args);
    }

    /**
     * continue_ and goto_ carry a trailing underscore because continue and goto are Java keywords.
     */
    @Override
    public CompletableFuture<ContinueResponse> continue_(ContinueArguments args) {
        RequestHandler<ContinueArguments, ContinueResponse> handler = handlerProvider.provideHandlerByType(ContinueHandler.class);
        return handleInner(handler, args);
    }

    @Override
    public CompletableFuture<Void> pause(PauseArguments args) {
        RequestHandler<PauseArguments, Void> handler = handlerProvider.provideHandlerByType(PauseHandler.class);
        return handleInner(handler, args);
    }

    /**
     * The DAP next request is served by StepOverHandler.
     */
    @Override
    public CompletableFuture<Void> next(NextArguments args) {
        RequestHandler<NextArguments, Void> handler = handlerProvider.provideHandlerByType(StepOverHandler.class);
        return handleInner(handler, args);
    }

    @Override
    public CompletableFuture<Void> stepIn(StepInArguments args) {
        RequestHandler<StepInArguments, Void> handler = handlerProvider.provideHandlerByType(StepInHandler.class);
        return handleInner(handler, args);
    }

    @Override
    public CompletableFuture<Void> stepOut(StepOutArguments args) {
        RequestHandler<StepOutArguments, Void> handler = handlerProvider.provideHandlerByType(StepOutHandler.class);
        return handleInner(handler, args);
    }

    @Override
    public CompletableFuture<StackTraceResponse> stackTrace(StackTraceArguments args) {
        RequestHandler<StackTraceArguments, StackTraceResponse> handler = handlerProvider.provideHandlerByType(StackTraceHandler.class);
        return handleInner(handler, args);
    }

    @Override
    public CompletableFuture<ScopesResponse> scopes(ScopesArguments args) {
        RequestHandler<ScopesArguments, ScopesResponse> handler = handlerProvider.provideHandlerByType(ScopesHandler.class);
        return handleInner(handler, args);
    }

    /**
     * The threads request has no arguments, so its handler receives a null request.
     */
    @Override
    public CompletableFuture<ThreadsResponse> threads() {
        RequestHandler<Void, ThreadsResponse> handler = handlerProvider.provideHandlerByType(ThreadsHandler.class);
        return handleInner(handler, null);
    }

    /**
     * The source request is looked up by the SourceRequest class.
     */
    @Override
    public CompletableFuture<SourceResponse> source(SourceArguments args) {
        RequestHandler<SourceArguments, SourceResponse> handler = handlerProvider.provideHandlerByType(SourceRequest.class);
        return handleInner(handler, args);
    }

    @Override
    public CompletableFuture<VariablesResponse> variables(VariablesArguments args) {
        RequestHandler<VariablesArguments, VariablesResponse> handler = handlerProvider.provideHandlerByType(VariablesHandler.class);
        return handleInner(handler, args);
    }

    @Override
    public CompletableFuture<SetVariableResponse> setVariable(SetVariableArguments args) {
        RequestHandler<SetVariableArguments, SetVariableResponse> handler = handlerProvider.provideHandlerByType(SetVariableHandler.class);
        return handleInner(handler, args);
    }

    @Override
    public CompletableFuture<EvaluateResponse> evaluate(EvaluateArguments args) {
        RequestHandler<EvaluateArguments, EvaluateResponse> handler = handlerProvider.provideHandlerByType(EvaluateHandler.class);
        return handleInner(handler, args);
    }

    /**
     * Cancel is the only request that handleInner runs right away on the calling thread, outside
     * the executor and the permit.
     */
    @Override
    public CompletableFuture<Void> cancel(CancelArguments args) {
        RequestHandler<CancelArguments, Void> handler = handlerProvider.provideHandlerByType(CancelHandler.class);
        return handleInner(handler, args);
    }

    @Override
    public CompletableFuture<Void> attach(Map<String, Object> args) {
        RequestHandler<Map<String, Object>, Void> handler = handlerProvider.provideHandlerByType(AttachHandler.class);
        return handleInner(handler, args);
    }

    @Override
    public CompletableFuture<Void> restart(RestartArguments args) {
        RequestHandler<RestartArguments, Void> handler = handlerProvider.provideHandlerByType(RestartHandler.class);
        return handleInner(handler, args);
    }

    @Override
    public CompletableFuture<Void> terminate(TerminateArguments args) {
        RequestHandler<TerminateArguments, Void> handler = handlerProvider.provideHandlerByType(TerminateHandler.class);
        return handleInner(handler, args);
    }

    @Override
    public CompletableFuture<BreakpointLocationsResponse> breakpointLocations(BreakpointLocationsArguments args) {
        RequestHandler<BreakpointLocationsArguments, BreakpointLocationsResponse> handler = handlerProvider.provideHandlerByType(BreakpointLocationsHandler.class);
        return handleInner(handler, args);
    }

    @Override
    public CompletableFuture<SetInstructionBreakpointsResponse> setInstructionBreakpoints(SetInstructionBreakpointsArguments args) {
        RequestHandler<SetInstructionBreakpointsArguments, SetInstructionBreakpointsResponse> handler = handlerProvider.provideHandlerByType(SetInstructionBreakpointsHandler.class);
        return handleInner(handler, args);
    }

    @Override
    public CompletableFuture<Void> stepBack(StepBackArguments args) {
        RequestHandler<StepBackArguments, Void> handler = handlerProvider.provideHandlerByType(StepBackHandler.class);
        return handleInner(handler, args);
    }

    @Override
    public CompletableFuture<Void> reverseContinue(ReverseContinueArguments args) {
        RequestHandler<ReverseContinueArguments, Void> handler = handlerProvider.provideHandlerByType(ReverseContinueHandler.class);
        return handleInner(handler, args);
    }

    @Override
    public CompletableFuture<Void> restartFrame(RestartFrameArguments args) {
        RequestHandler<RestartFrameArguments, Void> handler = handlerProvider.provideHandlerByType(RestartFrameHandler.class);
        return handleInner(handler, args);
    }

    @Override
    public CompletableFuture<Void> goto_(GotoArguments args) {
        RequestHandler<GotoArguments, Void> handler = handlerProvider.provideHandlerByType(GotoHandler.class);
        return handleInner(handler, args);
    }

    @Override
    public CompletableFuture<Void> terminateThreads(TerminateThreadsArguments args) {
        RequestHandler<TerminateThreadsArguments, Void> handler = handlerProvider.provideHandlerByType(TerminateThreadsHandler.class);
        return handleInner(handler, args);
    }

    @Override
    public CompletableFuture<ModulesResponse> modules(ModulesArguments args) {
        RequestHandler<ModulesArguments, ModulesResponse> handler = handlerProvider.provideHandlerByType(ModulesHandler.class);
        return handleInner(handler, args);
    }

    @Override
    public CompletableFuture<LoadedSourcesResponse> loadedSources(LoadedSourcesArguments args) {
        RequestHandler<LoadedSourcesArguments, LoadedSourcesResponse> handler = handlerProvider.provideHandlerByType(LoadedSourcesHandler.class);
        return handleInner(handler, args);
    }

    @Override
    public CompletableFuture<SetExpressionResponse> setExpression(SetExpressionArguments args) {
        RequestHandler<SetExpressionArguments, SetExpressionResponse> handler = handlerProvider.provideHandlerByType(SetExpressionHandler.class);
        return handleInner(handler, args);
    }

    @Override
    public CompletableFuture<StepInTargetsResponse> stepInTargets(StepInTargetsArguments args) {
        RequestHandler<StepInTargetsArguments, StepInTargetsResponse> handler = handlerProvider.provideHandlerByType(StepInTargetsHandler.class);
        return handleInner(handler, args);
    }

    @Override
    public CompletableFuture<GotoTargetsResponse> gotoTargets(GotoTargetsArguments args) {
        RequestHandler<GotoTargetsArguments, GotoTargetsResponse> handler = handlerProvider.provideHandlerByType(GotoTargetHandler.class);
        return handleInner(handler, args);
    }

    @Override
    public CompletableFuture<CompletionsResponse> completions(CompletionsArguments args) {
        RequestHandler<CompletionsArguments, CompletionsResponse> handler = handlerProvider.provideHandlerByType(CompletionsHandler.class);
        return handleInner(handler, args);
    }

    @Override
    public CompletableFuture<ReadMemoryResponse> readMemory(ReadMemoryArguments args) {
        RequestHandler<ReadMemoryArguments, ReadMemoryResponse> handler = handlerProvider.provideHandlerByType(ReadMemoryHandler.class);
        return handleInner(handler, args);
    }

    @Override
    public CompletableFuture<DisassembleResponse> disassemble(DisassembleArguments args) {
        RequestHandler<DisassembleArguments, DisassembleResponse> handler = handlerProvider.provideHandlerByType(DisassembleHandler.class);
        return handleInner(handler, args);
    }

    /**
     * No fields are appended, only one empty value, so the output shows just the class name and
     * identity hash code with that empty entry.
     */
    @Override
    public String toString() {
        return new ToStringBuilder(this).append("").toString();
    }
}
