/*
 * Moves a live session's cpu samples from its queue into the cached cpu table on the consumer's
 * own thread, turning each sample into a ProcessCpuData row. init must run before run, and
 * shutdown may be called from any thread to end the loop.
 */
package com.huawei.profiler.core.datahandler.consumer;

import com.google.protobuf.Struct;
import com.huawei.profiler.core.datasources.databases.datatable.enties.ProcessCpuData;
import com.huawei.profiler.core.utils.LogPrinter;

import ohos.devtools.datasources.transport.grpc.service.CpuPluginResult;

import java.util.Queue;

/**
 * Takes the cpu samples of a live session off its queue and keeps them in the cached table.
 */
public class CpuDataConsumer extends AbsDataConsumer {
    private static final LogPrinter LOGGER = LogPrinter.createLogger(CpuDataConsumer.class);
    private Queue<Struct> queue;
    private long localSessionId;
    private long pollDuration;
    /**
     * Volatile so a shutdown call from another thread is seen by the loop; it is checked only
     * between samples, so the current sample or sleep completes first.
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
                    // An empty queue waits pollDuration milliseconds instead of spinning; an
                    // interrupt restores the flag and ends the consumer at once, skipping the stop
                    // log.
                    Thread.sleep(pollDuration);
                } catch (InterruptedException exception) {
                    Thread.currentThread().interrupt();
                    return;
                }
                continue;
            }
            ProcessCpuData data = new ProcessCpuData();
            data.setLocalSessionId(localSessionId);
            data.setTimeStamp((long) sample.getFieldsOrThrow("timestamp").getNumberValue());
            data.setData(CpuPluginResult.CpuData.parseFrom(sample));
            // Rows are keyed by session and timestamp, so a later sample with the same timestamp
            // replaces the earlier one.
            DBCache.getInstance().getCpuTable().insert(data);
        }
        LOGGER.info("consumer of session {} stopped", localSessionId);
    }
}
