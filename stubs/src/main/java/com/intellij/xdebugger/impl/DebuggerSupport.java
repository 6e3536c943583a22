// Stand-in for the host's debugger support: what a kind of debugger gives the debugger actions. One support here,
// which the actions' handlers are asked with.
package com.intellij.xdebugger.impl;

public class DebuggerSupport {
}
