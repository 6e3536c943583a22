/*
 * Wraps the Debugger, Runtime and Profiler domains of a Chrome DevTools Protocol service in one
 * object that the rest of the debugger uses to send commands and subscribe to events. The
 * constructor takes all three domain clients from one service. start() must run before the domains
 * send events or accept stepping commands. Most methods forward their arguments unchanged. The two
 * evaluate methods unpack a request object into the library's long positional parameter lists, and
 * the on* methods return the library's EventListener handles.
 */
package com.huawei.deveco.agc.debugger.cdt;

import com.github.kklisura.cdt.protocol.commands.Debugger;
import com.github.kklisura.cdt.protocol.commands.Profiler;
import com.github.kklisura.cdt.protocol.events.debugger.BreakpointResolved;
import com.github.kklisura.cdt.protocol.events.debugger.NativeCalling;
import com.github.kklisura.cdt.protocol.events.debugger.Paused;
import com.github.kklisura.cdt.protocol.events.debugger.Resumed;
import com.github.kklisura.cdt.protocol.events.debugger.ScriptFailedToParse;
import com.github.kklisura.cdt.protocol.events.debugger.ScriptParsed;
import com.github.kklisura.cdt.protocol.support.annotations.ParamName;
import com.github.kklisura.cdt.protocol.support.types.EventHandler;
import com.github.kklisura.cdt.protocol.support.types.EventListener;
import com.github.kklisura.cdt.protocol.types.debugger.BreakLocation;
import com.github.kklisura.cdt.protocol.types.debugger.CallFrame;
import com.github.kklisura.cdt.protocol.types.debugger.EvaluateOnCallFrame;
import com.github.kklisura.cdt.protocol.types.debugger.Location;
import com.github.kklisura.cdt.protocol.types.debugger.LocationRange;
import com.github.kklisura.cdt.protocol.types.debugger.RestartFrame;
import com.github.kklisura.cdt.protocol.types.debugger.ScriptSource;
import com.github.kklisura.cdt.protocol.types.debugger.SetBreakpoint;
import com.github.kklisura.cdt.protocol.types.debugger.SetBreakpointByUrl;
import com.github.kklisura.cdt.protocol.types.debugger.SetPauseOnExceptionsState;
import com.github.kklisura.cdt.protocol.types.debugger.SetScriptSource;
import com.github.kklisura.cdt.protocol.types.runtime.CallArgument;
import com.github.kklisura.cdt.protocol.types.runtime.Evaluate;
import com.github.kklisura.cdt.services.ChromeDevToolsService;
import com.huawei.dap.util.ConsolePrinter;
import com.huawei.deveco.agc.debugger.DebugLogger;
import com.huawei.deveco.panda.message.DevToolsServiceWrapper;

import java.util.Collections;
import java.util.List;

public class DebugCommander {
    /**
     * All four protocol handles come from this one service in the constructor, so every command
     * here goes over the same connection.
     */
    private final ChromeDevToolsService service;
    private final Debugger debugger;
    private final com.github.kklisura.cdt.protocol.commands.Runtime runtime;
    private final Profiler profiler;
    private final DebugLogger logger;

    /**
     * Only fetches clients and the logger here; no domain is enabled until start() is called.
     */
    public DebugCommander(final DevToolsServiceWrapper devToolsService, ConsolePrinter consolePrinter) {
        this.service = devToolsService.getService();
        this.debugger = service.getDebugger();
        this.runtime = service.getRuntime();
        this.profiler = service.getProfiler();
        this.logger = DebugLogger.getLogger(DebugCommander.class, consolePrinter);
    }

    /**
     * Order matters: console, runtime, profiler and debugger are enabled first, and
     * runIfWaitingForDebugger comes last, so a target held at startup is released only once the
     * domains are active.
     */
    public void start() {
        service.getConsole().enable();
        runtime.enable();
        profiler.enable();
        // The single argument fills the library's maxScriptsCacheSize parameter and is sent as the
        // Double 10,000,000.
        debugger.enable(1E07);
        // Asks for up to 32 async frames in paused call stacks; the protocol treats 0 as turning
        // async stacks off.
        debugger.setAsyncCallStackDepth(32);
        // An empty list clears any blackbox patterns, so stepping never skips a script because of
        // a pattern left from earlier.
        debugger.setBlackboxPatterns(Collections.emptyList());
        runtime.runIfWaitingForDebugger();
    }

    /**
     * Each request getter maps to one positional parameter in the library's order. Several
     * neighbours share the Boolean type, so swapping two lines would still compile but would send
     * the values under the wrong names.
     */
    public EvaluateOnCallFrame evaluateOnCallFrame(EvaluateOnCallFrameRequest evaluateOnCallFrameRequest) {
        return debugger.evaluateOnCallFrame(evaluateOnCallFrameRequest.getCallFrameId(),
                evaluateOnCallFrameRequest.getExpression(),
                evaluateOnCallFrameRequest.getObjectGroup(),
                evaluateOnCallFrameRequest.getIncludeCommandLineAPI(),
                evaluateOnCallFrameRequest.getSilent(),
                evaluateOnCallFrameRequest.getReturnByValue(),
                evaluateOnCallFrameRequest.getGeneratePreview(),
                evaluateOnCallFrameRequest.getThrowOnSideEffect(),
                evaluateOnCallFrameRequest.getTimeout());
    }

    public ScriptSource getScriptSource(String scriptId) {
        return debugger.getScriptSource(scriptId);
    }

    /**
     * Logs before the command is sent, so the log line appears even if the call throws.
     */
    public void resume() {
        logger.info("resume");
        debugger.resume();
    }

    public void setPauseOnExceptions(SetPauseOnExceptionsState state) {
        debugger.setPauseOnExceptions(state);
    }

    public void setReturnValue(CallArgument newValue) {
        debugger.setReturnValue(newValue);
    }

    public SetScriptSource setScriptSource(String scriptId, String scriptSource) {
        return debugger.setScriptSource(scriptId, scriptSource);
    }

    /**
     * Same call as the two-argument overload, but it also passes dryRun through to the protocol.
     */
    public SetScriptSource setScriptSource(String scriptId, String scriptSource, Boolean dryRun) {
        return debugger.setScriptSource(scriptId, scriptSource, dryRun);
    }

    public void setSkipAllPauses(Boolean skip) {
        debugger.setSkipAllPauses(skip);
    }

    public void setVariableValue(Integer scopeNumber, String variableName, CallArgument newValue, String callFrameId) {
        debugger.setVariableValue(scopeNumber, variableName, newValue, callFrameId);
    }

    public void stepInto() { debugger.stepInto(); }
    /**
     * Passes breakOnAsyncCall and the ranges to skip; the no-argument overload above leaves both
     * out.
     */
    public void stepInto(Boolean breakOnAsyncCall, List<LocationRange> skipList) {
        debugger.stepInto(breakOnAsyncCall, skipList);
    }

    public void stepOut() { debugger.stepOut(); }
    /**
     * Returns null without contacting the debugger when no frame is given; otherwise it delegates
     * to the String overload with the frame's id.
     */
    public RestartFrame restartFrame(CallFrame callFrame) {
        if (callFrame == null) {
            return null;
        }
        return restartFrame(callFrame.getCallFrameId());
    }

    public RestartFrame restartFrame(String callFrameId) {
        return debugger.restartFrame(callFrameId);
    }

    public void stepOver() { debugger.stepOver(); }
    public void stepOver(List<LocationRange> skipList) {
        debugger.stepOver(skipList);
    }

    public EventListener onBreakpointResolved(EventHandler<BreakpointResolved> eventHandler) {
        return debugger.onBreakpointResolved(eventHandler);
    }
    public EventListener onPaused(EventHandler<Paused> eventHandler) {
        return debugger.onPaused(eventHandler);
    }
    /**
     * The log line records that a handler was registered, not that a Resumed event arrived.
     */
    public EventListener onResumed(EventHandler<Resumed> eventHandler) {
        logger.info("onResumed");
        return debugger.onResumed(eventHandler);
    }
    public EventListener onScriptFailedToParse(EventHandler<ScriptFailedToParse> eventHandler) {
        return debugger.onScriptFailedToParse(eventHandler);
    }

    public EventListener onScriptParsed(EventHandler<ScriptParsed> eventHandler) {
        return debugger.onScriptParsed(eventHandler);
    }

    public EventListener onNativeCalling(EventHandler<NativeCalling> eventHandler) {
        return debugger.onNativeCalling(eventHandler);
    }

    /**
     * Package-private. location must be non-null, because the log line reads its script id and
     * line number before the command is sent.
     */
    SetBreakpoint setBreakpoint(@ParamName("location") Location location) {
        logger.info("setBreakpoint, script id " + location.getScriptId() + "  line: " + location.getLineNumber());
        return debugger.setBreakpoint(location);
    }

    /**
     * Forwards the boolean to the library's replyNativeCalling command unchanged.
     */
    public void replyNativeCalling(boolean reply) {
        debugger.replyNativeCalling(reply);
    }

    /**
     * Unpacks fifteen request fields into the library's Runtime.evaluate parameters in signature
     * order. Each getter has to stay in its position, for the same reason as in
     * evaluateOnCallFrame.
     */
    public Evaluate evaluate(RuntimeEvaluateRequest runtimeEvaluateRequest) {
        return runtime.evaluate(runtimeEvaluateRequest.getExpression(),
                runtimeEvaluateRequest.getObjectGroup(),
                runtimeEvaluateRequest.getIncludeCommandLineApi(),
                runtimeEvaluateRequest.getSilent(),
                runtimeEvaluateRequest.getContextId(),
                runtimeEvaluateRequest.getReturnByValue(),
                runtimeEvaluateRequest.getGeneratePreview(),
                runtimeEvaluateRequest.getUserGesture(),
                runtimeEvaluateRequest.getAwaitPromise(),
                runtimeEvaluateRequest.getThrowOnSideEffect(),
                runtimeEvaluateRequest.getTimeout(),
                runtimeEvaluateRequest.getDisableBreaks(),
                runtimeEvaluateRequest.getReplMode(),
                runtimeEvaluateRequest.getAllowUnsafeEvalBlockedByCSP(),
                runtimeEvaluateRequest.getUniqueContextId());
    }

    public void pause() {
        debugger.pause();
    }

    /**
     * restrictToFunction is a primitive, so it is always sent as true or false and can't be left
     * out the way the Boolean parameters elsewhere can.
     */
    public List<BreakLocation> getPossibleBreakpoints(Location start, Location end,
                                                      boolean restrictToFunction) {
        logger.debug("getPossibleBreakpoints");
        return debugger.getPossibleBreakpoints(start, end, restrictToFunction);
    }

    /**
     * All six arguments go through in this same order. Only originUrl and lineNumber are logged,
     * at debug level.
     */
    public SetBreakpointByUrl setBreakpointByUrl(
            Integer lineNumber,
            String originUrl,
            String urlRegex,
            String scriptHash,
            Integer columnNumber,
            String condition) {
        logger.debug("setBreakpointByUrl, originUrl: " + originUrl);
        logger.debug("setBreakpointByUrl, lineNumber: " + lineNumber);
        return debugger.setBreakpointByUrl(lineNumber, originUrl, urlRegex, scriptHash, columnNumber, condition);
    }

    /**
     * Logs the id before forwarding, so a failed removal can still be traced to the breakpoint it
     * targeted.
     */
    public void removeBreakpoint(String breakpointId) {
        logger.debug("removeBreakpoint, breakpointId: " + breakpointId);
        debugger.removeBreakpoint(breakpointId);
    }
}
