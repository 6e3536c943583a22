// Stand-in for the host's Java debugger: counts the calls of each method seen in frames (recursion marks); the frames
// here show none.
package com.intellij.debugger.ui.impl.watch;

public class MethodsTracker {
}
