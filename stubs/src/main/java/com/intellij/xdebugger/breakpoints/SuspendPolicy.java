// Stand-in for the host's debugger API: what a breakpoint suspends when it is hit.
package com.intellij.xdebugger.breakpoints;

public enum SuspendPolicy {
    ALL, THREAD, NONE
}
