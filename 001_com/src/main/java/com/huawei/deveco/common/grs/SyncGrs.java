/*
 * A grs variant whose cache refresh blocks the caller: the query runs on a single-worker executor,
 * and refreshGrsCache waits up to 45 seconds for it. Timeouts, interrupts and task failures are
 * only logged, so the caller returns normally either way.
 */
package com.huawei.deveco.common.grs;

import com.huawei.deveco.common.grs.net.NetClient;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class SyncGrs extends AbstractGrs {
    private static final Logger LOGGER = LoggerFactory.getLogger(SyncGrs.class);
    /**
     * Seconds that refreshGrsCache waits for each refresh.
     */
    private static final int TIMEOUT = 45;

    private final ExecutorService executorService;

    SyncGrs(String cachePath, NetClient netClient) {
        super(cachePath, netClient);
        // Core size 0 and max size 1 allow at most one worker, which ends as soon as it is idle.
        // Up to 10 further tasks wait in the queue. Beyond that, new tasks are logged and
        // discarded instead of raising RejectedExecutionException.
        this.executorService = new ThreadPoolExecutor(0, 1,
                0L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(10),
                (r, executor) -> LOGGER.warn("GrsExecutor has reach max request, discard new request!"));
    }

    @Override
    protected void refreshGrsCache(String serviceName, String key, String countryCode) {
        Future<?> future = getGrsBeanFuture(serviceName, key, countryCode);
        // Nothing to wait for when no future is returned.
        if (future != null) {
            try {
                // A timeout ends only the wait; the task is not cancelled here and may still
                // finish in the background.
                future.get(TIMEOUT, TimeUnit.SECONDS);
            } catch (InterruptedException | ExecutionException | TimeoutException e) {
                handleException(e);
            }
        }
    }

    @Override
    protected ExecutorService getExecutorService() {
        return executorService;
    }

    /**
     * Chooses a log message by exception type; none of the exceptions is rethrown.
     */
    private void handleException(Exception exception) {
        if (exception instanceof InterruptedException) {
            LOGGER.warn("query grs bean interrupted!", exception);
        } else if (exception instanceof ExecutionException) {
            LOGGER.warn("query grs bean encounter executionException", exception);
        } else if (exception instanceof TimeoutException) {
            LOGGER.warn("query grs bean timeout!", exception);
        } else {
            LOGGER.warn("query grs bean encounter unknown exception!", exception);
        }
    }
}
