package com.huawei.ohos.log.core.utils;

import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Lock;

/**
 * Threads of the log plug-in: the UI thread, pooled background work, sleeps, locks and named pools.
 */
public final class ThreadUtil {
    private static final LogPrinter LOGGER = LogPrinter.createLogger(ThreadUtil.class);

    private ThreadUtil() {
    }

    /**
     * Runs at once on the UI thread, else queues the runnable for it.
     *
     * @param runnable work on the UI
     */
    public static void runInUIThread(Runnable runnable) {
        Application application = ApplicationManager.getApplication();
        if (application.isDispatchThread()) {
            runnable.run();
        } else {
            application.invokeLater(runnable);
        }
    }

    /**
     * Runs the runnable on a pooled thread of the application.
     *
     * @param application the application
     * @param runnable work
     */
    public static void runInBackground(Application application, Runnable runnable) {
        application.executeOnPooledThread(runnable);
    }

    /**
     * Sleeps; an interrupt ends the sleep and stays set on the thread.
     *
     * @param millis milliseconds
     */
    public static void threadSleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Waits for the lock at most the given time.
     *
     * @param lock lock
     * @param timeoutMillis longest wait in milliseconds
     * @return whether the lock is held now
     */
    public static boolean tryLock(Lock lock, long timeoutMillis) {
        try {
            if (lock.tryLock(timeoutMillis, TimeUnit.MILLISECONDS)) {
                return true;
            }
            LOGGER.warn("lock not acquired in {} ms", timeoutMillis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return false;
    }

    /**
     * Releases the lock if this thread holds it (tryLock may have timed out).
     *
     * @param lock lock
     */
    public static void tryUnLock(Lock lock) {
        try {
            lock.unlock();
        } catch (IllegalMonitorStateException e) {
            LOGGER.warn("unlock of a lock this thread does not hold");
        }
    }

    /**
     * Pools whose threads carry a name.
     */
    public static final class ThreadPool {
        private ThreadPool() {
        }

        /**
         * A pool of one thread, so that its tasks never overlap.
         *
         * @param name thread name
         * @return the pool
         */
        public static ThreadPoolExecutor getSingleThreadExecutor(String name) {
            return getThreadPoolExecutor(1, name);
        }

        /**
         * A pool of a fixed number of daemon threads.
         *
         * @param size number of threads
         * @param name thread name prefix
         * @return the pool
         */
        public static ThreadPoolExecutor getThreadPoolExecutor(int size, String name) {
            AtomicInteger count = new AtomicInteger();
            return new ThreadPoolExecutor(size, size, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>(), runnable -> {
                Thread thread = new Thread(runnable, name + "-" + count.incrementAndGet());
                thread.setDaemon(true);
                return thread;
            });
        }
    }
}
