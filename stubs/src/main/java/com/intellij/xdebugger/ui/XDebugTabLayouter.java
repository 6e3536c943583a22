// Stand-in for the host's debugger API: lays out the debugger tab of a session (no tab is shown here).
package com.intellij.xdebugger.ui;

import com.intellij.execution.ui.RunnerLayoutUi;

public class XDebugTabLayouter {
    public void registerAdditionalContent(RunnerLayoutUi ui) {
    }
}
