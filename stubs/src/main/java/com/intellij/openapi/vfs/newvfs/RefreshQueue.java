// Stand-in for the host's file-system refresh queue: the local files here are read from disk each time, so a
// refresh has nothing to reload; the finish callback runs at once.
package com.intellij.openapi.vfs.newvfs;

import com.intellij.openapi.vfs.VirtualFile;

public class RefreshQueue {
    private static final RefreshQueue INSTANCE = new RefreshQueue();

    public static RefreshQueue getInstance() {
        return INSTANCE;
    }

    public void refresh(boolean async, boolean recursive, Runnable finishRunnable, VirtualFile... files) {
        if (finishRunnable != null) {
            finishRunnable.run();
        }
    }
}
