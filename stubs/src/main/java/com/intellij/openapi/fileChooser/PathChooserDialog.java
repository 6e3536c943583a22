// Stand-in for the host's path chooser: only the key the project puts on a descriptor.
package com.intellij.openapi.fileChooser;

import com.intellij.openapi.util.Key;

public interface PathChooserDialog {
    Key<Boolean> PREFER_LAST_OVER_EXPLICIT = Key.create("PREFER_LAST_OVER_EXPLICIT");
}
