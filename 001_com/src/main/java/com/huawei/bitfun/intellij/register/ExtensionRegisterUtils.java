/*
 * Registers the disassembly file editor provider on the file editor extension point at runtime.
 * registerDefaultExtensions is synchronized, so concurrent callers register one at a time.
 */
package com.huawei.bitfun.intellij.register;

import com.huawei.bitfun.intellij.disassembly.DisassemblyFileEditorProvider;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.extensions.ExtensionPointUtil;
import com.intellij.openapi.fileEditor.FileEditorProvider;

/**
 * The ExtensionRegisterUtils represents a class to register all extensions.
 */
public class ExtensionRegisterUtils {
    /**
     * Register default extensions while plugin is activated.
     */
    public synchronized static void registerDefaultExtensions() {
        registerExtension(FileEditorProvider.EP_FILE_EDITOR_PROVIDER, new DisassemblyFileEditorProvider());
    }

    private static <T> void registerExtension(ExtensionPointName<T> extensionPointName, T extension) {
        // Registration is bound to a disposable created for this extension and point, so the
        // extension's lifetime follows that disposable.
        Disposable disposable = ExtensionPointUtil.createExtensionDisposable(extension, extensionPointName);
        extensionPointName.getPoint().registerExtension(extension, disposable);
    }
}
