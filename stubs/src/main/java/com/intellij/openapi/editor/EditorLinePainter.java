// Stand-in for the host's EditorLinePainter: adds text after the end of lines in the editor (registered as
// editor.linePainter).
package com.intellij.openapi.editor;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Collection;

public abstract class EditorLinePainter {
    public static final ExtensionPointName<EditorLinePainter> EP_NAME =
        ExtensionPointName.create("com.intellij.editor.linePainter");

    public abstract Collection<LineExtensionInfo> getLineExtensions(Project project, VirtualFile file, int lineNumber);
}
