package com.huawei.deveco.sdkmanager.idea.util;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProgressManager;

import java.util.Optional;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.Supplier;

/**
 * ThreadUtil type
 *
 */
public class ThreadUtil {
    private static final Logger LOGGER = Logger.getInstance(ThreadUtil.class);

    /**
     * request network in edt.
     * edt will be blocked until operation return, operation should not take too long
     * <p>
     * The method is blocked for at most 20 seconds.
     * If the request does not finish within 20 seconds, it will not wait
     * and an empty Optional will be returned.
     * </p>
     *
     * @param supplier operation to request network service
     * @param <T>      return type
     * @return Optional instance of request result
     */
    public static <T> Optional<T> requestNetworkInEdt(Supplier<T> supplier) {
        // Waits at most 20 seconds. A timeout yields an empty Optional.
        return requestNetwork(supplier, 20L);
    }

    /**
     * request network on a pooled thread and wait for the result
     *
     * @param supplier       operation to request network service
     * @param timeoutSeconds block time in seconds
     * @param <T>            return type
     * @return Optional instance of request result
     */
    public static <T> Optional<T> requestNetwork(Supplier<T> supplier, long timeoutSeconds) {
        // The supplier runs on a pooled thread, so the timeout bounds only the wait and never the
        // work.
        Future<T> future = ApplicationManager.getApplication().executeOnPooledThread(supplier::get);
        try
        {
            // A null result and a failure both come back as an empty Optional.
            return Optional.ofNullable(future.get(timeoutSeconds, TimeUnit.SECONDS));
        } catch (InterruptedException | ExecutionException ex)
        {
            LOGGER.warn("requestNetwork: request failed, " + ex.getMessage());
        } catch (TimeoutException ex)
        {
            // On timeout the future is left running. Its eventual result is discarded.
            LOGGER.warn("requestNetwork: request timeout");
        }
        return Optional.empty();
    }

    /**
     * request network with progress dialog shown when called in EDT
     *
     * @param supplier operation to request network service
     * @param title    title of progress dialog
     * @param <T>      return type
     * @return result of supplier
     */
    public static <T> Optional<T> requestNetworkInEdtWithProgress(Supplier<T> supplier, String title) {
        if (ApplicationManager.getApplication().isDispatchThread())
        {
            // On the EDT the wait runs under a modal progress dialog that cannot be cancelled,
            // with no project.
            return ProgressManager.getInstance().runProcessWithProgressSynchronously(
                    () -> requestNetwork(supplier, 20L), title, false, null);
        } else
        {
            return requestNetwork(supplier, 20L);
        }
    }

    /**
     * run in edt
     *
     * @param runnable runnable
     */
    public static void runInEDT(Runnable runnable) {
        // On the EDT the runnable runs immediately. Elsewhere it is queued and this call returns
        // before it runs.
        if (ApplicationManager.getApplication().isDispatchThread())
        {
            runnable.run();
        } else
        {
            ApplicationManager.getApplication().invokeLater(runnable);
        }
    }

}
