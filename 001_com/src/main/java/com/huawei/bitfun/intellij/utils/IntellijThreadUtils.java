/*
 * Shortcuts over the IntelliJ application threading API for moving work between pooled background
 * threads and the event dispatch thread. invokeAndWait, invokeLaterAndGet and invokeAndGet block
 * the caller until EDT work finishes. The IfNeeded variants check isInEdt first and run the work
 * inline when the caller is already on the EDT. runInPool, runInPoolWithIndicator and invokeLater
 * queue the work and return at once.
 */
package com.huawei.bitfun.intellij.utils;

import com.huawei.bitfun.utils.CodeCheckByPassUtils;
import com.huawei.bitfun.utils.ExceptionUtils;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;
import com.intellij.util.ui.UIUtil;

import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;

/**
 * 线程操作帮助函数，开放式设计，复用intellij提供的底层线程API，IntellijThreadUtils提供快捷操作方法
 *
 */
public class IntellijThreadUtils {
    // invoke and get方法会原地阻塞当前线程，因此需要在pool中调用该方法
    public static void runInPool(Runnable runnable) {
        ApplicationManager.getApplication().executeOnPooledThread(runnable);
    }

    public static void runInPoolWithIndicator(Project project, String title,
        Consumer<ProgressIndicator> consumer) {
        // shouldStartInBackground returns true, so the queued task runs off the EDT and passes the
        // consumer a progress indicator that it can update or poll for cancellation.
        new Task.Backgroundable(project, title) {
            @Override
            public boolean shouldStartInBackground() {
                return true;
            }

            @Override
            public void run(@NotNull ProgressIndicator indicator) {
                consumer.accept(indicator);
            }
        }.queue();
    }

    // invoke later方法只能加到队列中，在edt线程执行，执行以后当前线程不会阻塞
    public static void invokeLater(Runnable runnable) {
        ApplicationManager.getApplication().invokeLater(runnable);
    }

    public static void invokeLaterIfNeeded(Runnable runnable) {
        UIUtil.invokeLaterIfNeeded(runnable);
    }

    // invoke and wait方法将触发gui更新请求加到pending queue，同时会原地阻塞当前线程，因此需要在pool中调用该方法
    public static void invokeAndWait(Runnable runnable) {
        ApplicationManager.getApplication().invokeAndWait(runnable);
    }

    /**
     * Blocks the calling thread through invokeAndWait with ModalityState.any(), so the callback
     * runs even while a modal dialog is open. The future carries either the returned value or the
     * thrown exception back to the caller.
     */
    public static <T> T invokeLaterAndGet(Callable<T> callback) throws Exception {
        CompletableFuture<T> future = new CompletableFuture<>();
        ApplicationManager.getApplication().invokeAndWait(() -> {
            try {
                future.complete(callback.call());
            } catch (Exception e) {
                future.completeExceptionally(e);
            }
        }, ModalityState.any());
        try {
            return future.get();
        } catch (InterruptedException | ExecutionException e) {
            throw ExceptionUtils.getCause(e);
        }
    }

    public static <T> T invokeAndGet(Supplier<T> supplier) {
        try {
            return invokeLaterAndGet(supplier::get);
        } catch (Exception e) {
            // Any exception from invokeLaterAndGet is wrapped with the message "invoke and get
            // error" and the caught exception is passed along, so Supplier callers need no throws
            // clause.
            throw CodeCheckByPassUtils.createRuntimeException("invoke and get error", e);
        }
    }

    public static void invokeAndWaitIfNeeded(Runnable runnable) {
        if (isInEdt()) {
            runnable.run();
        } else {
            invokeAndWait(runnable);
        }
    }

    public static <T> T invokeAndGetIfNeeded(Supplier<T> supplier) {
        if (isInEdt()) {
            return supplier.get();
        } else {
            return invokeAndGet(supplier);
        }
    }

    public static boolean isInEdt() {
        return ApplicationManager.getApplication().isDispatchThread();
    }
}
