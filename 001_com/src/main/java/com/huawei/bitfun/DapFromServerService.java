/*
 * Receives events and the runInTerminal reverse request from a debug adapter as a
 * GenericIDebugProtocolClient, and passes them on to the rest of the program. Each event callback
 * hands its arguments to an EventListenerRegistrar of its own. Every registrar is built with the
 * one callbackExecutor given to the constructor. Code that wants an event gets the registrar
 * through its getter and registers a listener there. runInTerminal instead goes to a single
 * RunInTerminalHandler, which must be installed with setRunInTerminalHandler before such a request
 * arrives.
 */
package com.huawei.bitfun;

import com.huawei.bitfun.event.EventListenerRegistrar;
import com.huawei.bitfun.protocol.GenericIDebugProtocolClient;
import com.huawei.bitfun.protocol.extend.StoppedEventArguments;
import com.huawei.bitfun.protocol.extend.ttd.UndoEventArguments;
import com.huawei.bitfun.request.handler.RunInTerminalHandler;
import com.huawei.bitfun.utils.CodeCheckByPassUtils;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.eclipse.lsp4j.debug.BreakpointEventArguments;
import org.eclipse.lsp4j.debug.CapabilitiesEventArguments;
import org.eclipse.lsp4j.debug.ContinuedEventArguments;
import org.eclipse.lsp4j.debug.ExitedEventArguments;
import org.eclipse.lsp4j.debug.InvalidatedEventArguments;
import org.eclipse.lsp4j.debug.LoadedSourceEventArguments;
import org.eclipse.lsp4j.debug.ModuleEventArguments;
import org.eclipse.lsp4j.debug.OutputEventArguments;
import org.eclipse.lsp4j.debug.ProcessEventArguments;
import org.eclipse.lsp4j.debug.ProgressEndEventArguments;
import org.eclipse.lsp4j.debug.ProgressStartEventArguments;
import org.eclipse.lsp4j.debug.ProgressUpdateEventArguments;
import org.eclipse.lsp4j.debug.RunInTerminalRequestArguments;
import org.eclipse.lsp4j.debug.RunInTerminalResponse;
import org.eclipse.lsp4j.debug.TerminatedEventArguments;
import org.eclipse.lsp4j.debug.ThreadEventArguments;

/**
 * Holds no event state beyond the registrars and the handler, and each incoming event is forwarded
 * without filtering or transformation, so any checking of event contents happens in the listeners.
 */
public class DapFromServerService implements GenericIDebugProtocolClient {

    /**
     * Protected so that subclasses can use the same executor that every registrar receives; the
     * constructor stores it before building any registrar.
     */
    protected final ExecutorService callbackExecutor;

    // event listener
    private final EventListenerRegistrar<Void> initializedListenerRegistrar;
    /**
     * There is one registrar per event kind, and its type argument matches the arguments object of
     * the corresponding callback, so a listener registered here receives exactly the object passed
     * to that callback.
     */
    private final EventListenerRegistrar<StoppedEventArguments> stoppedListenerRegistrar;
    private final EventListenerRegistrar<ContinuedEventArguments> continuedListenerRegistrar;
    private final EventListenerRegistrar<ExitedEventArguments> exitedListenerRegistrar;
    private final EventListenerRegistrar<TerminatedEventArguments> terminatedListenerRegistrar;
    private final EventListenerRegistrar<ThreadEventArguments> threadListenerRegistrar;
    private final EventListenerRegistrar<OutputEventArguments> outputListenerRegistrar;
    private final EventListenerRegistrar<BreakpointEventArguments> breakpointListenerRegistrar;
    private final EventListenerRegistrar<ModuleEventArguments> moduleListenerRegistrar;
    private final EventListenerRegistrar<LoadedSourceEventArguments> loadedSourceListenerRegistrar;
    private final EventListenerRegistrar<ProcessEventArguments> processListenerRegistrar;
    private final EventListenerRegistrar<CapabilitiesEventArguments> capabilitiesListenerRegistrar;
    private final EventListenerRegistrar<ProgressStartEventArguments> progressStartListenerRegistrar;
    private final EventListenerRegistrar<ProgressUpdateEventArguments> progressUpdateListenerRegistrar;
    private final EventListenerRegistrar<ProgressEndEventArguments> progressEndListenerRegistrar;
    private final EventListenerRegistrar<InvalidatedEventArguments> invalidatedListenerRegistrar;
    /**
     * Takes UndoEventArguments from the ttd protocol extension rather than an lsp4j argument type.
     */
    private final EventListenerRegistrar<UndoEventArguments> undoListenerRegistrar;

    /**
     * Not final and null until setRunInTerminalHandler is called; it is read again on each
     * runInTerminal call, so it must be set before the connection delivers that request.
     */
    private RunInTerminalHandler runInTerminalHandler;

    /**
     * All registrars are created eagerly here, so every getter returns a non-null instance from
     * construction on, and listeners can be added before any event arrives.
     */
    public DapFromServerService(ExecutorService callbackExecutor) {

        this.callbackExecutor = callbackExecutor;
        CodeCheckByPassUtils.ignoreReturnValue(this.callbackExecutor);

        /**create event listener registrars*/
        this.initializedListenerRegistrar = new EventListenerRegistrar<>(callbackExecutor);
        this.stoppedListenerRegistrar = new EventListenerRegistrar<>(callbackExecutor);
        this.continuedListenerRegistrar = new EventListenerRegistrar<>(callbackExecutor);
        this.exitedListenerRegistrar = new EventListenerRegistrar<>(callbackExecutor);
        this.terminatedListenerRegistrar = new EventListenerRegistrar<>(callbackExecutor);
        this.threadListenerRegistrar = new EventListenerRegistrar<>(callbackExecutor);
        this.outputListenerRegistrar = new EventListenerRegistrar<>(callbackExecutor);
        this.breakpointListenerRegistrar = new EventListenerRegistrar<>(callbackExecutor);
        this.moduleListenerRegistrar = new EventListenerRegistrar<>(callbackExecutor);
        this.loadedSourceListenerRegistrar = new EventListenerRegistrar<>(callbackExecutor);
        this.processListenerRegistrar = new EventListenerRegistrar<>(callbackExecutor);
        this.capabilitiesListenerRegistrar = new EventListenerRegistrar<>(callbackExecutor);
        // These four are created in a different order from their field declarations; each takes
        // only the shared executor and does not depend on the others, so the order has no effect.
        this.progressUpdateListenerRegistrar = new EventListenerRegistrar<>(callbackExecutor);
        this.invalidatedListenerRegistrar = new EventListenerRegistrar<>(callbackExecutor);
        this.progressEndListenerRegistrar = new EventListenerRegistrar<>(callbackExecutor);
        this.progressStartListenerRegistrar = new EventListenerRegistrar<>(callbackExecutor);
        this.undoListenerRegistrar = new EventListenerRegistrar<>(callbackExecutor);
    }

    /**
     * Replaces any handler set earlier; passing null makes later runInTerminal calls hit the guard
     * below.
     */
    public void setRunInTerminalHandler(RunInTerminalHandler runInTerminalHandler) {
        this.runInTerminalHandler = runInTerminalHandler;
    }

    /**
     * BitFun 接受Provider的请求
     * */
    @Override
    public CompletableFuture<RunInTerminalResponse> runInTerminal(RunInTerminalRequestArguments args) {
        // This guard sits outside the try block, so anything it throws goes straight to the caller
        // of runInTerminal instead of completing the returned future exceptionally.
        if (this.runInTerminalHandler == null) {
            CodeCheckByPassUtils.throwRuntimeException("no runInTerminal handler registered");
        }
        // The handler receives this future and completes it, possibly later; runInTerminal returns
        // the future at once without waiting for the handler's result.
        CompletableFuture<RunInTerminalResponse>  runInTerminalResponseCompletableFuture = new CompletableFuture<>();
        try{
            this.runInTerminalHandler.handle(args, runInTerminalResponseCompletableFuture);
        }catch (Exception e){
            // An exception thrown synchronously by the handler becomes an exceptionally completed
            // future, so callers see synchronous and asynchronous failures the same way, through
            // the returned future.
            runInTerminalResponseCompletableFuture.completeExceptionally(e);
        }
        return runInTerminalResponseCompletableFuture;
    }


    /**
     * BitFun 接受Provider的通知
     * IDE收到初始化成功事件
     * */
    @Override
    public void initialized() {
        // The initialized event carries no arguments, so the Void registrar is notified with null
        // and its listeners receive null as their argument.
        this.initializedListenerRegistrar.notify(null);
    }

    /**
     * StoppedEventArguments here is the extended type from the protocol.extend package, not the
     * lsp4j class, and listeners receive the object unchanged.
     */
    @Override
    public void stopped(StoppedEventArguments args) {
        this.stoppedListenerRegistrar.notify(args);
    }

    @Override
    public void continued(ContinuedEventArguments args) {
        this.continuedListenerRegistrar.notify(args);
    }

    @Override
    public void exited(ExitedEventArguments args) {
        this.exitedListenerRegistrar.notify(args);
    }

    @Override
    public void terminated(TerminatedEventArguments args) {
        this.terminatedListenerRegistrar.notify(args);
    }

    @Override
    public void thread(ThreadEventArguments args) {
        this.threadListenerRegistrar.notify(args);
    }

    @Override
    public void output(OutputEventArguments args) {
        this.outputListenerRegistrar.notify(args);
    }

    @Override
    public void breakpoint(BreakpointEventArguments args) {
        this.breakpointListenerRegistrar.notify(args);
    }

    @Override
    public void module(ModuleEventArguments args) {
        this.moduleListenerRegistrar.notify(args);
    }

    @Override
    public void loadedSource(LoadedSourceEventArguments args) {
        this.loadedSourceListenerRegistrar.notify(args);
    }

    @Override
    public void process(ProcessEventArguments args) {
        this.processListenerRegistrar.notify(args);
    }

    @Override
    public void capabilities(CapabilitiesEventArguments args) {
        this.capabilitiesListenerRegistrar.notify(args);
    }

    @Override
    public void progressStart(ProgressStartEventArguments args) {
        this.progressStartListenerRegistrar.notify(args);
    }

    @Override
    public void progressUpdate(ProgressUpdateEventArguments args) {
        this.progressUpdateListenerRegistrar.notify(args);
    }

    @Override
    public void progressEnd(ProgressEndEventArguments args) {
        this.progressEndListenerRegistrar.notify(args);
    }

    @Override
    public void invalidated(InvalidatedEventArguments args) {
        this.invalidatedListenerRegistrar.notify(args);
    }

    /**
     * Undo uses the ttd extension's argument type but follows the same one-registrar forwarding as
     * the standard events above.
     */
    @Override
    public void undo(UndoEventArguments args) {
        this.undoListenerRegistrar.notify(args);
    }

    /**
     * Each getter returns the final registrar instance itself, so listeners registered through it
     * are the ones notified for the whole life of this service.
     */
    public EventListenerRegistrar<Void> getInitializedListenerRegistrar() {
        return initializedListenerRegistrar;
    }

    public EventListenerRegistrar<StoppedEventArguments> getStoppedListenerRegistrar() {
        return stoppedListenerRegistrar;
    }

    public EventListenerRegistrar<ContinuedEventArguments> getContinuedListenerRegistrar() {
        return continuedListenerRegistrar;
    }

    public EventListenerRegistrar<ExitedEventArguments> getExitedListenerRegistrar() {
        return exitedListenerRegistrar;
    }

    public EventListenerRegistrar<TerminatedEventArguments> getTerminatedListenerRegistrar() {
        return terminatedListenerRegistrar;
    }

    public EventListenerRegistrar<ThreadEventArguments> getThreadListenerRegistrar() {
        return threadListenerRegistrar;
    }

    public EventListenerRegistrar<OutputEventArguments> getOutputListenerRegistrar() {
        return outputListenerRegistrar;
    }

    public EventListenerRegistrar<BreakpointEventArguments> getBreakpointListenerRegistrar() {
        return breakpointListenerRegistrar;
    }

    public EventListenerRegistrar<ModuleEventArguments> getModuleListenerRegistrar() {
        return moduleListenerRegistrar;
    }

    public EventListenerRegistrar<LoadedSourceEventArguments> getLoadedSourceListenerRegistrar() {
        return loadedSourceListenerRegistrar;
    }

    public EventListenerRegistrar<ProcessEventArguments> getProcessListenerRegistrar() {
        return processListenerRegistrar;
    }

    public EventListenerRegistrar<CapabilitiesEventArguments> getCapabilitiesListenerRegistrar() {
        return capabilitiesListenerRegistrar;
    }

    public EventListenerRegistrar<ProgressStartEventArguments> getProgressStartListenerRegistrar() {
        return progressStartListenerRegistrar;
    }

    public EventListenerRegistrar<ProgressUpdateEventArguments> getProgressUpdateListenerRegistrar() {
        return progressUpdateListenerRegistrar;
    }

    public EventListenerRegistrar<ProgressEndEventArguments> getProgressEndListenerRegistrar() {
        return progressEndListenerRegistrar;
    }

    public EventListenerRegistrar<InvalidatedEventArguments> getInvalidatedListenerRegistrar() {
        return invalidatedListenerRegistrar;
    }

    public EventListenerRegistrar<UndoEventArguments> getUndoListenerRegistrar() {
        return undoListenerRegistrar;
    }

    /**
     * Uses ToStringBuilder's default style with a single empty value, so the text shows the class
     * name and identity hash but no field contents.
     */
    @Override
    public String toString() {
        return new ToStringBuilder(this)
                .append("")
                .toString();
    }
}
