// Stand-in for the host's SaveAndSyncHandler: refreshing the open files reloads them from disk.
package com.intellij.ide;

import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.vfs.VirtualFileManager;

public final class SaveAndSyncHandler {
    private static final SaveAndSyncHandler INSTANCE = new SaveAndSyncHandler();

    public static SaveAndSyncHandler getInstance() {
        return INSTANCE;
    }

    public void refreshOpenFiles() {
        FileDocumentManager.getInstance().saveAllDocuments();
        VirtualFileManager.getInstance().syncRefresh();
    }
}
