// Stand-in for the host's debugger API: a receiver that may no longer want the answer it waits for.
package com.intellij.xdebugger.frame;

public interface Obsolescent {
    default boolean isObsolete() {
        return false;
    }
}
