// Stand-in for the Android plug-in's mark of a dialog that has help for its page (the dialog's own help action
// opens it).
package com.android.tools.idea.run.editor;

public interface HelpHandler {
}
