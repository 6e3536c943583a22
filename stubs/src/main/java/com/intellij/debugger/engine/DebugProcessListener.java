// Stand-in for the host's Java debugger: hears that a Java debug process was detached from its JVM.
package com.intellij.debugger.engine;

public interface DebugProcessListener {
    default void processDetached(DebugProcess process, boolean closedByUser) {
    }
}
