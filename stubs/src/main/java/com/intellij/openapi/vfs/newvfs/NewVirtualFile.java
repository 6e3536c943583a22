/*
 * Stand-in for the IDE's NewVirtualFile: a file of the IDE's persistent file system, which can be marked for the
 * next refresh. The files here come from the core's local file system, which is not one.
 */
package com.intellij.openapi.vfs.newvfs;

import com.intellij.openapi.vfs.VirtualFile;

public abstract class NewVirtualFile extends VirtualFile {
    public abstract void markClean();

    public abstract void markDirtyRecursively();
}
