/*
 * Holds one shared executor for upload work; getInstance builds it on first use, and shutdown
 * discards it.
 */
package com.huawei.deveco.projectmgmt.hos.upload.dialog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

class UploadCodeThread {

    private static final UploadCodeThread UPLOAD_CODE_POOL = new UploadCodeThread();

    private static final int MAX_THREADS = 4;

    /**
     * With no core threads and an unbounded queue, the pool starts a thread only when none exists,
     * so tasks run one at a time in submission order; an idle thread ends after 120 seconds.
     */
    private static final int CORE_THREADS = 0;

    private static final long KEEP_ALIVE_TIME = 120L;

    private ExecutorService executorService;

    private UploadCodeThread() {
    }

    /**
     * get Instance
     *
     * @return instance of {@link UploadCodeThread}
     */
    public static UploadCodeThread getInstance() {
        // Builds the executor on first use, and again after shutdown has cleared it.
        if (UPLOAD_CODE_POOL.executorService == null) {
            UPLOAD_CODE_POOL.executorService =
                    new ThreadPoolExecutor(CORE_THREADS, MAX_THREADS, KEEP_ALIVE_TIME, TimeUnit.SECONDS,
                            new LinkedBlockingQueue<>());
        }
        return UPLOAD_CODE_POOL;
    }

    /**
     * submit
     *
     * @param task parameters of type {@link Runnable}
     * @return Future of ?
     */
    public Future<?> submit(Runnable task) {
        // An executor must be in place, so after shutdown, getInstance has to be called again
        // before submitting.
        return executorService.submit(task);
    }

    /**
     * shutdown
     */
    public static void shutdown() {
        if (UPLOAD_CODE_POOL.executorService != null) {
            // shutdownNow interrupts running tasks and drops queued ones without running them.
            UPLOAD_CODE_POOL.executorService.shutdownNow();
            UPLOAD_CODE_POOL.executorService = null;
        }
    }
}
