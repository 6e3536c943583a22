// Stand-in for the host's alarm: runs requests after a delay on a timer thread of its own.
package com.intellij.util;

import com.intellij.openapi.Disposable;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.List;

public class Alarm implements Disposable {
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "Alarm");
        thread.setDaemon(true);
        return thread;
    });
    private final List<ScheduledFuture<?>> requests = new CopyOnWriteArrayList<>();
    private boolean swingThread;

    public Alarm() {
        this(ThreadToUse.SWING_THREAD);
    }

    public Alarm(Disposable parent) {
    }

    public Alarm(ThreadToUse threadToUse) {
        this.swingThread = threadToUse == ThreadToUse.SWING_THREAD;
    }

    public Alarm(ThreadToUse threadToUse, Disposable parent) {
        this(threadToUse);
    }

    public void addRequest(Runnable request, long delayMillis) {
        if (executor.isShutdown()) {
            // a request to a disposed alarm is logged and dropped, as in the IDE
            com.intellij.openapi.diagnostic.Logger.getInstance(Alarm.class).warn("Alarm already disposed");
            return;
        }
        requests.add(executor.schedule(request, delayMillis, TimeUnit.MILLISECONDS));
    }

    /** Runs the request after the delay, on the Swing thread when the alarm is made for it. */
    public void addRequest(Runnable request, long delayMillis, com.intellij.openapi.application.ModalityState state) {
        addRequest(swingThread ? () -> javax.swing.SwingUtilities.invokeLater(request) : request, delayMillis);
    }

    public enum ThreadToUse {
        SWING_THREAD, POOLED_THREAD
    }

    public int cancelAllRequests() {
        int count = 0;
        for (ScheduledFuture<?> request : requests) {
            if (request.cancel(false)) {
                count++;
            }
        }
        requests.clear();
        return count;
    }

    @Override
    public void dispose() {
        cancelAllRequests();
        executor.shutdownNow();
    }
}
