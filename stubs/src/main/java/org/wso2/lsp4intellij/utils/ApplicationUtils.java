/*
 * Replacement for the LSP client library's application helpers (no registry serves the library): read and
 * write actions through the host's application.
 */
package org.wso2.lsp4intellij.utils;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.util.Computable;

public final class ApplicationUtils {
    private ApplicationUtils() {
    }

    public static <T> T computableReadAction(Computable<T> computable) {
        return ApplicationManager.getApplication().runReadAction(computable);
    }

    public static void writeAction(Runnable runnable) {
        ApplicationManager.getApplication().runWriteAction(runnable);
    }
}
