/*
 * Declares the JSON-RPC methods a debug adapter can call on the IDE side. Each method name is sent
 * as the wire name, because the annotations give none. runInTerminal is the only request, so the
 * adapter waits for the IDE's answer; every other member is a notification that gets no reply.
 * stopped uses this package's extended arguments and undo a time-travel argument type, while the
 * other events use the library's types as they are.
 */
package com.huawei.bitfun.protocol;

import com.huawei.bitfun.protocol.extend.StoppedEventArguments;
import com.huawei.bitfun.protocol.extend.ttd.UndoEventArguments;

import java.util.concurrent.CompletableFuture;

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
import org.eclipse.lsp4j.jsonrpc.services.JsonNotification;
import org.eclipse.lsp4j.jsonrpc.services.JsonRequest;

/**
 * What a debug adapter sends to the IDE: the reverse request runInTerminal and the protocol's events, with the
 * stopped event's extended arguments and the time-travel undo event.
 */
public interface GenericIDebugProtocolClient {
    /**
     * The returned future carries the IDE's answer back to the adapter, so the adapter waits for
     * its completion.
     */
    @JsonRequest
    CompletableFuture<RunInTerminalResponse> runInTerminal(RunInTerminalRequestArguments args);

    /**
     * Has no arguments; it signals that the adapter is ready for configuration requests such as
     * setting breakpoints.
     */
    @JsonNotification
    void initialized();

    /**
     * The extended type gives handlers the hit breakpoint ids and any extra fields the adapter
     * sends.
     */
    @JsonNotification
    void stopped(StoppedEventArguments args);

    @JsonNotification
    void continued(ContinuedEventArguments args);

    @JsonNotification
    void exited(ExitedEventArguments args);

    @JsonNotification
    void terminated(TerminatedEventArguments args);

    @JsonNotification
    void thread(ThreadEventArguments args);

    @JsonNotification
    void output(OutputEventArguments args);

    @JsonNotification
    void breakpoint(BreakpointEventArguments args);

    @JsonNotification
    void module(ModuleEventArguments args);

    @JsonNotification
    void loadedSource(LoadedSourceEventArguments args);

    @JsonNotification
    void process(ProcessEventArguments args);

    @JsonNotification
    void capabilities(CapabilitiesEventArguments args);

    @JsonNotification
    void progressStart(ProgressStartEventArguments args);

    @JsonNotification
    void progressUpdate(ProgressUpdateEventArguments args);

    @JsonNotification
    void progressEnd(ProgressEndEventArguments args);

    @JsonNotification
    void invalidated(InvalidatedEventArguments args);

    /**
     * A time-travel event that is not among the protocol's standard events.
     */
    @JsonNotification
    void undo(UndoEventArguments args);
}
