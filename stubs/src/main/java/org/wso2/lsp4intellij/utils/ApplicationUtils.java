/*
 * Replacement for the LSP client library's application helpers (no registry serves the library): read and
 * write actions through the host's application, work on its pool, and work after the pending PSI events.
 */
package org.wso2.lsp4intellij.utils;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.util.Computable;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

public final class ApplicationUtils {
    private ApplicationUtils() {
    }

    public static <T> T computableReadAction(Computable<T> computable) {
        return ApplicationManager.getApplication().runReadAction(computable);
    }

    public static void readAction(Runnable runnable) {
        ApplicationManager.getApplication().runReadAction(runnable);
    }

    public static void writeAction(Runnable runnable) {
        ApplicationManager.getApplication().runWriteAction(runnable);
    }

    public static void invokeLater(Runnable runnable) {
        ApplicationManager.getApplication().invokeLater(runnable);
    }

    public static Future<?> pool(Runnable runnable) {
        return ApplicationManager.getApplication().executeOnPooledThread(runnable);
    }

    public static <T> Future<T> pool(Callable<T> callable) {
        return ApplicationManager.getApplication().executeOnPooledThread(callable);
    }

    /** Runs the work once the PSI events pending now are handled: in the host they are handled at once. */
    public static void invokeAfterPsiEvents(Runnable runnable) {
        runnable.run();
    }
}
