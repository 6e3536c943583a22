// Stand-in for the host's debugger API: a place in a file (line and offset) where execution or a breakpoint is.
package com.intellij.xdebugger;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.pom.Navigatable;

public interface XSourcePosition {
    int getLine();

    int getOffset();

    VirtualFile getFile();

    Navigatable createNavigatable(Project project);

    static boolean isOnTheSameLine(XSourcePosition first, XSourcePosition second) {
        return first != null && second != null && first.getFile().equals(second.getFile())
            && first.getLine() == second.getLine();
    }
}
