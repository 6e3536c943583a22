/*
 * Subscribes a CppVFSListener to application-wide VFS change events once. The subscription happens
 * in the constructor, and registerVFSListener only asks the platform for this application service.
 */
package com.huawei.histudio.cpp.lsp;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.openapi.vfs.impl.BulkVirtualFileListenerAdapter;

/**
 * Application service that subscribes the C++ VFS listener once when first requested.
 */
public class CppVFSListenerRegisterSingleton {
    private CppVFSListenerRegisterSingleton() {
        // The connection is never disconnected, so the listener stays active for the application's
        // lifetime.
        ApplicationManager.getApplication().getMessageBus().connect()
                .subscribe(VirtualFileManager.VFS_CHANGES, new BulkVirtualFileListenerAdapter(new CppVFSListener()));
    }

    public static CppVFSListenerRegisterSingleton getInstance() {
        return ApplicationManager.getApplication().getService(CppVFSListenerRegisterSingleton.class);
    }

    public static void registerVFSListener() {
        getInstance();
    }
}
