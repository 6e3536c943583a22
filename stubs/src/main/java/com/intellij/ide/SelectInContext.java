// Stand-in for the host's SelectInContext: the file to select in a view.
package com.intellij.ide;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public interface SelectInContext {
    Project getProject();

    VirtualFile getVirtualFile();
}
