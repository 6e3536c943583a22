/*
 * Drains a live session's queue of memory samples on the consumer's own thread, storing each one
 * as a ProcessMemInfo row in the cached memory table. Call init before run; shutdown ends the loop
 * from any thread.
 */
package com.huawei.profiler.core.datahandler.consumer;

import com.google.protobuf.Struct;
import com.huawei.profiler.core.datasources.databases.datatable.enties.ProcessMemInfo;
import com.huawei.profiler.core.utils.LogPrinter;

import ohos.devtools.datasources.transport.grpc.service.MemoryPluginResult;

import java.util.Queue;

/**
 * Takes the memory samples of a live session off its queue and keeps them in the cached table.
 */
public class MemoryDataConsumer extends AbsDataConsumer {
    private static final LogPrinter LOGGER = LogPrinter.createLogger(MemoryDataConsumer.class);
    private Queue<Struct> queue;
    private long localSessionId;
    private long pollDuration;
    /**
     * Read by the loop before each poll, and volatile so that a shutdown from another thread is
     * seen; a sample or sleep already under way still finishes.
     */
    private volatile boolean stopped;

    @Override
    @SuppressWarnings("unchecked")
    public void init(Queue taskQueue, int taskId, long pollDuration) {
        this.queue = taskQueue;
        this.localSessionId = taskId;
        this.pollDuration = pollDuration;
    }

    @Override
    public void shutdown() {
        stopped = true;
    }

    @Override
    public void run() {
        while (!stopped) {
            Struct sample = queue.poll();
            if (sample == null) {
                try {
                    // With nothing queued, the loop sleeps pollDuration milliseconds before
                    // checking the flag again; being interrupted returns at once with the
                    // interrupt flag set again.
                    Thread.sleep(pollDuration);
                } catch (InterruptedException exception) {
                    Thread.currentThread().interrupt();
                    return;
                }
                continue;
            }
            ProcessMemInfo data = new ProcessMemInfo();
            data.setLocalSessionId(localSessionId);
            // The timestamp field holds a double, and the cast drops its fraction, so 1234.9
            // becomes 1234; a sample without this field throws and ends run.
            data.setTimeStamp((long) sample.getFieldsOrThrow("timestamp").getNumberValue());
            data.setData(MemoryPluginResult.AppSummary.parseFrom(sample));
            // Keyed by session and timestamp, so two samples with the same timestamp keep only the
            // later one.
            DBCache.getInstance().getMemoryTable().insert(data);
        }
        LOGGER.info("consumer of session {} stopped", localSessionId);
    }
}
