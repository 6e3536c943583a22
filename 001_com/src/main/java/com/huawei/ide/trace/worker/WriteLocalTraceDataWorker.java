/*
 * Appends one trace event to the current local trace file and, on the first run, starts the
 * periodic uploader. run holds the static write lock while writing, the same lock
 * BatchUploadTraceDataWorker takes for reading, so writing and uploading never overlap within this
 * process, while an exclusive FileLock guards the file itself. Each event is converted, serialized
 * to JSON, encrypted with the cached local key and appended as one line. The first run then
 * creates the single upload worker and schedules it on a one-thread executor.
 */
package com.huawei.ide.trace.worker;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.ParserConfig;
import com.huawei.ide.trace.conf.Configuration;
import com.huawei.ide.trace.factory.IProcess;
import com.huawei.ide.trace.factory.InitUtil;
import com.huawei.ide.trace.factory.ProcessFactory;
import com.huawei.ide.trace.module.EventBean;
import com.huawei.deveco.common.trace.TraceDataBean;
import com.huawei.ide.trace.util.Entiy;
import com.huawei.ide.trace.util.FileUtils;
import com.huawei.ide.trace.util.TraceData2Events;
import com.huawei.ide.trace.util.TraceFileUtils;
import com.intellij.openapi.diagnostic.Logger;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class WriteLocalTraceDataWorker implements Runnable {
    /**
     * Shared with BatchUploadTraceDataWorker.uploadFile, which takes the read lock.
     */
    public static final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    private static final Logger LOG = Logger.getInstance(WriteLocalTraceDataWorker.class);

    private static ScheduledExecutorService scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();

    private static BatchUploadTraceDataWorker batch;

    /**
     * Schedule period in minutes, read only when the uploader is first scheduled, so later changes
     * do not alter a running schedule; zero at that moment becomes 5.
     */
    private static int uploadSleepIntervalTime;

    /**
     * Initial delay in minutes before the first upload.
     */
    private static int uploadDelayTime = 1;

    private TraceDataBean traceData;

    private EventBean eventBean;

    private IProcess aesCipher = ProcessFactory.getInstance().getCrypto(ProcessFactory.CryptType.AES);

    public WriteLocalTraceDataWorker(TraceDataBean traceData) {
        this.traceData = traceData;
    }

    public static int getUploadSleepIntervalTime() {
        return uploadSleepIntervalTime;
    }

    public static void setUploadSleepIntervalTime(int uploadSleepIntervalTime) {
        WriteLocalTraceDataWorker.uploadSleepIntervalTime = uploadSleepIntervalTime;

    }

    public static BatchUploadTraceDataWorker getBatchUploadTraceDataWorker() {
        return batch;
    }

    public static void setBatchUploadTraceDataWorker(String millis) {
        // run passes the current time in milliseconds as the worker name.
        batch = new BatchUploadTraceDataWorker(millis);
    }

    @Override
    public void run() {
        // Turns off fastjson autoType for the whole process, on every run.
        ParserConfig.getGlobalInstance().setAutoTypeSupport(false);
        try {
            lock.writeLock().lock();
            writeLocal(traceData);
        } finally {
            // unlock
            lock.writeLock().unlock();
        }
        // The class-level lock and the null check ensure the upload is scheduled once, even with
        // concurrent writers; with delay 1 and the default period 5, uploads start one minute
        // after the first event and repeat every five minutes.
        synchronized (WriteLocalTraceDataWorker.class) {
            // The batch upload thread is started only once.
            if (batch == null) {
                setBatchUploadTraceDataWorker("" + System.currentTimeMillis());
                if (uploadSleepIntervalTime == 0) {
                    // Default periodic upload time
                    setUploadSleepIntervalTime(5);
                }
                // The scheduledExecutorService executes batch operations at a fixed time on regular intervals
                scheduledExecutorService.scheduleAtFixedRate(batch, uploadDelayTime, uploadSleepIntervalTime,
                    TimeUnit.MINUTES);
            }
        }
    }

    /**
     * Write to local trace data (one line of data at a time, push within the thread)
     *
     * @param traceData trace data to write
     */
    private void writeLocal(TraceDataBean traceData) {
        String filePath = TraceFileUtils.getCurrentWriteFilePath();
        // When no write path is available, the event is dropped.
        if (filePath.length() < 1) {
            LOG.info("Failed to obtain the path of the file to be written.");
            return;
        }
        File file = FileUtils.getFile(filePath);
        if (file == null) {
            LOG.info("The write file is null.");
            return;
        }

        // check file length
        if (!FileUtils.isValidFileLength(file)) {
            // When the file is over the allowed length, the event is dropped.
            LOG.info("localWriteTraceFile data  is too large!");
            return;
        }

        try (RandomAccessFile writeFiles = new RandomAccessFile(file, "rw");
            FileLock fileLock = writeFiles.getChannel().lock()) {
            if (fileLock != null) {
                eventBean = TraceData2Events.covert(traceData).get();
                String jsonContent = JSONObject.toJSONString(eventBean);
                // Aes Encryption
                String encodeContent = aesCipher.encrypt(InitUtil.getCacheLocalKey(), jsonContent)
                        + Configuration.SEPARATOR_LINE;
                // Seeking to the end appends the encrypted line after the existing ones; the
                // uploader reads them back one line per readLine.
                writeFiles.seek(writeFiles.length());
                // Written as UTF-8 bytes, which the uploader restores after readLine.
                writeFiles.write(encodeContent.getBytes("utf-8"));
            }
        } catch (IOException e) {
            // An IO error drops the event and is logged only when the debug switch is on.
            if (Entiy.isDebugSwitch()) {
                LOG.info("Write local trace data happen error!");
            }
        }
    }
}
