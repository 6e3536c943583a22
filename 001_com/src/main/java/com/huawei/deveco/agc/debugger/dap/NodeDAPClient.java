/*
 * Forwards every debug protocol event the adapter emits to the IDE-side proxy it wraps, logging
 * each one at debug level first. NodeDAPServer.start builds it around the launcher's remote proxy,
 * and the rest of the adapter reaches it through the server's getClient. Every event method keeps
 * the same log-then-forward order; initialized alone forwards without logging.
 */
package com.huawei.deveco.agc.debugger.dap;

import com.huawei.dap.util.ConsolePrinter;
import com.huawei.deveco.agc.debugger.DebugLogger;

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
import org.eclipse.lsp4j.debug.StoppedEventArguments;
import org.eclipse.lsp4j.debug.TerminatedEventArguments;
import org.eclipse.lsp4j.debug.ThreadEventArguments;
import org.eclipse.lsp4j.debug.services.IDebugProtocolClient;

/**
 * Node Debug Client, used to send DAP message to client
 */
public class NodeDAPClient implements IDebugProtocolClient {
    /**
     * Target of all forwarded events; set once in the constructor and not replaced anywhere in
     * this class.
     */
    IDebugProtocolClient proxy;
    /**
     * Created through DebugLogger with the given console printer, the same way NodeDAPServer
     * builds its own logger.
     */
    private final DebugLogger logger;

    /**
     * client
     *
     * @param proxy proxy
     * @param consolePrinter consolePrinter
     */
    public NodeDAPClient(IDebugProtocolClient proxy, ConsolePrinter consolePrinter) {
        // Neither argument is checked here; a null proxy only fails when the first event is
        // forwarded.
        this.proxy = proxy;
        logger = DebugLogger.getLogger(NodeDAPClient.class, consolePrinter);
    }

    @Override
    public void initialized() {
        // The initialized event carries no arguments, so there is nothing to log before
        // forwarding.
        proxy.initialized();
    }

    @Override
    public void stopped(StoppedEventArguments args) {
        // Calling args.toString() means null arguments throw here before the proxy is reached; the
        // same holds for every logging method below.
        logger.debug("stopped: " + args.toString());
        proxy.stopped(args);
    }

    @Override
    public void continued(ContinuedEventArguments args) {
        logger.debug("continued: " + args.toString());
        proxy.continued(args);
    }

    @Override
    public void exited(ExitedEventArguments args) {
        logger.debug("exited: " + args.toString());
        proxy.exited(args);
    }

    @Override
    public void terminated(TerminatedEventArguments args) {
        logger.debug("terminated: " + args.toString());
        // NodeDAPServer's CDT error handler sends an empty terminated event through here when the
        // DevTools web socket fails.
        proxy.terminated(args);
    }

    @Override
    public void thread(ThreadEventArguments args) {
        logger.debug("thread: " + args.toString());
        proxy.thread(args);
    }

    @Override
    public void output(OutputEventArguments args) {
        logger.debug("output: " + args.toString());
        // Output events are logged like any other event, so debuggee output also reaches the debug
        // log.
        proxy.output(args);
    }

    @Override
    public void breakpoint(BreakpointEventArguments args) {
        logger.debug("breakpoint: " + args.toString());
        proxy.breakpoint(args);
    }

    @Override
    public void module(ModuleEventArguments args) {
        logger.debug("module: " + args.toString());
        proxy.module(args);
    }

    @Override
    public void loadedSource(LoadedSourceEventArguments args) {
        logger.debug("loadedSource: " + args.toString());
        proxy.loadedSource(args);
    }

    @Override
    public void process(ProcessEventArguments args) {
        logger.debug("process: " + args.toString());
        proxy.process(args);
    }

    @Override
    public void capabilities(CapabilitiesEventArguments args) {
        logger.debug("capabilities: " + args.toString());
        proxy.capabilities(args);
    }

    @Override
    public void progressStart(ProgressStartEventArguments args) {
        logger.debug("progressStart: " + args.toString());
        // Progress start, update and end are forwarded independently; nothing here pairs or orders
        // them.
        proxy.progressStart(args);
    }

    @Override
    public void progressUpdate(ProgressUpdateEventArguments args) {
        logger.debug("progressUpdate: " + args.toString());
        proxy.progressUpdate(args);
    }

    @Override
    public void progressEnd(ProgressEndEventArguments args) {
        logger.debug("progressEnd: " + args.toString());
        proxy.progressEnd(args);
    }

    @Override
    public void invalidated(InvalidatedEventArguments args) {
        logger.debug("invalidated: " + args.toString());
        proxy.invalidated(args);
    }
}
