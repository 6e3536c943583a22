// Stand-in for the host's debugger API: where a value is shown.
package com.intellij.xdebugger.frame;

public enum XValuePlace {
    TREE, TOOLTIP
}
