package com.huawei.deveco.panda.message;

import com.github.kklisura.cdt.protocol.events.console.MessageAdded;
import com.github.kklisura.cdt.protocol.events.debugger.BreakpointResolved;
import com.github.kklisura.cdt.protocol.events.debugger.NativeCalling;
import com.github.kklisura.cdt.protocol.events.debugger.Paused;
import com.github.kklisura.cdt.protocol.events.debugger.Resumed;
import com.github.kklisura.cdt.protocol.events.debugger.ScriptFailedToParse;
import com.github.kklisura.cdt.protocol.events.debugger.ScriptParsed;
import com.github.kklisura.cdt.protocol.events.runtime.ConsoleAPICalled;
import com.github.kklisura.cdt.protocol.events.runtime.ExecutionContextDestroyed;

/**
 * 监听Dev tools事件
 */
public interface DevtoolsEventSubject {
    /**
     * BreakpointResolved
     *
     * @param breakpointResolved x
     */
    default void onBreakpointResolved(BreakpointResolved breakpointResolved) {
    }

    /**
     * Paused event
     *
     * @param paused x
     */
    default void onPaused(Paused paused) {
    }

    /**
     * Resumed event
     *
     * @param resumed x
     */
    default void onResumed(Resumed resumed) {
    }

    /**
     * onScriptFailedToParse
     *
     * @param scriptFailedToParse x
     */
    default void onScriptFailedToParse(ScriptFailedToParse scriptFailedToParse) {
    }

    /**
     * onScriptParsed
     *
     * @param scriptParsed x
     */
    default void onScriptParsed(ScriptParsed scriptParsed) {
    }

    /**
     * onExecutionContextDestroyed
     *
     * @param executionContextDestroyed x
     */
    default void onExecutionContextDestroyed(ExecutionContextDestroyed executionContextDestroyed) {
    }

    /**
     * onMessageAdded
     *
     * @param messageAdded x
     */
    default void onMessageAdded(MessageAdded messageAdded) {
    }

    /**
     * onConsoleAPICalled
     *
     * @param consoleAPICalled x
     */
    default void onConsoleAPICalled(ConsoleAPICalled consoleAPICalled) {
    }

    /**
     * nativeCalling
     *
     * @param nativeCalling x
     */
    default void onNativeCalling(NativeCalling nativeCalling) {
    }
}
