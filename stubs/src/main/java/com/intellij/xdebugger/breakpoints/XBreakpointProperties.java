// Stand-in for the host's debugger API: the type-specific settings of a breakpoint, kept as its state.
package com.intellij.xdebugger.breakpoints;

import com.intellij.openapi.components.PersistentStateComponent;

public abstract class XBreakpointProperties<T> implements PersistentStateComponent<T> {
}
