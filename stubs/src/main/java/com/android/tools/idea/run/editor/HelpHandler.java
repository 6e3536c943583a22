// Stand-in for the Android plug-in's mark of a dialog that has help for its page (the dialog's own help action
// opens it), which opens the device diagnostics when the user sees no device.
package com.android.tools.idea.run.editor;

public interface HelpHandler {
    void launchDiagnostics(com.google.wireless.android.sdk.stats.AdbAssistantStats.Trigger trigger);
}
