// Stand-in, ahead of the served cdt-java-client 4.0.0, for the DevTools protocol's Debugger domain: the commands and
// events the project calls, with the two the ArkTS engines add (setMixedDebugEnabled, replyNativeCalling, and the
// nativeCalling event). The served library's command proxy sends each method as "Debugger.<name>" with its named
// parameters and reads the named result, so these run over the served DevTools client as the others do.
package com.github.kklisura.cdt.protocol.commands;

import com.github.kklisura.cdt.protocol.events.debugger.BreakpointResolved;
import com.github.kklisura.cdt.protocol.events.debugger.NativeCalling;
import com.github.kklisura.cdt.protocol.events.debugger.Paused;
import com.github.kklisura.cdt.protocol.events.debugger.Resumed;
import com.github.kklisura.cdt.protocol.events.debugger.ScriptFailedToParse;
import com.github.kklisura.cdt.protocol.events.debugger.ScriptParsed;
import com.github.kklisura.cdt.protocol.support.annotations.EventName;
import com.github.kklisura.cdt.protocol.support.annotations.Optional;
import com.github.kklisura.cdt.protocol.support.annotations.ParamName;
import com.github.kklisura.cdt.protocol.support.annotations.ReturnTypeParameter;
import com.github.kklisura.cdt.protocol.support.annotations.Returns;
import com.github.kklisura.cdt.protocol.support.types.EventHandler;
import com.github.kklisura.cdt.protocol.support.types.EventListener;
import com.github.kklisura.cdt.protocol.types.debugger.BreakLocation;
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

import java.util.List;

/**
 * Declares fewer commands than the library's Debugger domain. Commands such as disable,
 * continueToLocation, setBreakpointsActive and searchInContent are not declared here, so code that
 * needs them cannot reach them through this interface.
 */
public interface Debugger {
    /**
     * Only the form with the cache size is declared. The library also declares enable() with no
     * arguments, and likewise short forms of evaluateOnCallFrame, getPossibleBreakpoints and
     * setBreakpointByUrl that take only their required parameters; this stub leaves those out.
     */
    @Returns("debuggerId")
    String enable(@Optional @ParamName("maxScriptsCacheSize") Double maxScriptsCacheSize);

    EvaluateOnCallFrame evaluateOnCallFrame(@ParamName("callFrameId") String callFrameId,
        @ParamName("expression") String expression, @Optional @ParamName("objectGroup") String objectGroup,
        @Optional @ParamName("includeCommandLineAPI") Boolean includeCommandLineAPI,
        @Optional @ParamName("silent") Boolean silent, @Optional @ParamName("returnByValue") Boolean returnByValue,
        @Optional @ParamName("generatePreview") Boolean generatePreview,
        @Optional @ParamName("throwOnSideEffect") Boolean throwOnSideEffect,
        @Optional @ParamName("timeout") Double timeout);

    @Returns("locations")
    @ReturnTypeParameter(BreakLocation.class)
    List<BreakLocation> getPossibleBreakpoints(@ParamName("start") Location start,
        @Optional @ParamName("end") Location end,
        @Optional @ParamName("restrictToFunction") Boolean restrictToFunction);

    ScriptSource getScriptSource(@ParamName("scriptId") String scriptId);

    void pause();

    void removeBreakpoint(@ParamName("breakpointId") String breakpointId);

    RestartFrame restartFrame(@ParamName("callFrameId") String callFrameId);

    void resume();

    void setAsyncCallStackDepth(@ParamName("maxDepth") Integer maxDepth);

    void setBlackboxPatterns(@ParamName("patterns") List<String> patterns);

    SetBreakpoint setBreakpoint(@ParamName("location") Location location);

    SetBreakpointByUrl setBreakpointByUrl(@ParamName("lineNumber") Integer lineNumber,
        @Optional @ParamName("url") String url, @Optional @ParamName("urlRegex") String urlRegex,
        @Optional @ParamName("scriptHash") String scriptHash, @Optional @ParamName("columnNumber") Integer columnNumber,
        @Optional @ParamName("condition") String condition);

    void setPauseOnExceptions(@ParamName("state") SetPauseOnExceptionsState state);

    void setReturnValue(@ParamName("newValue") CallArgument newValue);

    SetScriptSource setScriptSource(@ParamName("scriptId") String scriptId,
        @ParamName("scriptSource") String scriptSource);

    SetScriptSource setScriptSource(@ParamName("scriptId") String scriptId,
        @ParamName("scriptSource") String scriptSource, @Optional @ParamName("dryRun") Boolean dryRun);

    void setSkipAllPauses(@ParamName("skip") Boolean skip);

    void setVariableValue(@ParamName("scopeNumber") Integer scopeNumber,
        @ParamName("variableName") String variableName, @ParamName("newValue") CallArgument newValue,
        @ParamName("callFrameId") String callFrameId);

    void stepInto();

    void stepInto(@Optional @ParamName("breakOnAsyncCall") Boolean breakOnAsyncCall,
        @Optional @ParamName("skipList") List<LocationRange> skipList);

    void stepOut();

    void stepOver();

    void stepOver(@Optional @ParamName("skipList") List<LocationRange> skipList);

    /** Whether the engine hands steps into native code to the native debugger (dual debugging). */
    void setMixedDebugEnabled(@ParamName("enabled") Boolean enabled);

    /** The answer to a nativeCalling event: whether the native debugger stopped at the address. */
    void replyNativeCalling(@ParamName("userCode") Boolean userCode);

    @EventName("breakpointResolved")
    EventListener onBreakpointResolved(EventHandler<BreakpointResolved> eventListener);

    @EventName("paused")
    EventListener onPaused(EventHandler<Paused> eventListener);

    @EventName("resumed")
    EventListener onResumed(EventHandler<Resumed> eventListener);

    @EventName("scriptFailedToParse")
    EventListener onScriptFailedToParse(EventHandler<ScriptFailedToParse> eventListener);

    @EventName("scriptParsed")
    EventListener onScriptParsed(EventHandler<ScriptParsed> eventListener);

    @EventName("nativeCalling")
    EventListener onNativeCalling(EventHandler<NativeCalling> eventListener);
}
