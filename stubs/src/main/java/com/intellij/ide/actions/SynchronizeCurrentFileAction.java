// Stand-in for the host's Synchronize action: reloads the given files and folders from disk.
package com.intellij.ide.actions;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Collection;

public final class SynchronizeCurrentFileAction {
    private SynchronizeCurrentFileAction() {
    }

    public static void synchronizeFiles(Collection<? extends VirtualFile> files, Project project, boolean async) {
        VfsUtil.markDirtyAndRefresh(async, true, true, files.toArray(VirtualFile[]::new));
    }
}
