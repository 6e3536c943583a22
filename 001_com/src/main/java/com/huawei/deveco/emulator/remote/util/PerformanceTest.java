/*
 * Provides optional diagnostics for a remote video stream, switched on by three booleans read at
 * construction from config.json in the video-cache folder under the IDE system directory. When
 * enabled, it logs the gap between successive frames, logs up and down action times, and appends
 * raw frame bytes to a new .h264 file. Frames pass from recodeVideoInfo into a queue of at most 30
 * buffers, and one pooled background thread drains that queue into the file. The output stream is
 * shared through lock by that thread, close and initRecodeFile. close stops the drain thread and
 * closes the file, and changeResolution then opens a fresh file.
 */
package com.huawei.deveco.emulator.remote.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PerformanceTest {
    private static final Logger LOGGER = Logger.getInstance(PerformanceTest.class);

    private static final String VIDEO_CACHE_PATH = "video-cache";
    private static final String CONFIG = "config.json";
    private static final String RECODE_H264 = "recodeH264";
    private static final String FRAME_GAP = "frameGap";
    private static final String RECODE_ACTION = "recodeAction";

    private boolean isRecodeFrameGap = false;
    private boolean isRecodeAction = false;
    private boolean isRecodeH264Stream = false;
    /**
     * Starts at 0, so the first gap logged is the raw System.nanoTime value in milliseconds rather
     * than a real interval between two frames.
     */
    private long lastVideoStreamTime = 0;

    private FileOutputStream h264OutputStream;
    /**
     * Guards h264OutputStream, which the drain thread, recodeH264 callers, close and
     * initRecodeFile all touch.
     */
    private final Object lock = new Object();

    /**
     * isEnterRecode marks that a drain thread is running, and isClose tells it to exit; both are
     * volatile because they are read and written on different threads.
     */
    private volatile boolean isEnterRecode = false;
    private volatile boolean isClose = false;

    private final BlockingQueue<ByteBuffer> byteBlockQueue;

    public PerformanceTest() {
        // initConfig has to run first, because initRecodeFile returns at once unless the config
        // has turned H.264 recording on.
        this.initConfig();
        this.initRecodeFile();
        // 缓存最多为30帧
        this.byteBlockQueue = new ArrayBlockingQueue<>(30);
    }

    private void initRecodeFile() {
        if (!isRecodeH264Stream) {
            return;
        }
        File h264File = getH264File();
        synchronized (lock) {
            try {
                FileUtil.createIfDoesntExist(h264File);
                // Opens the file in append mode. The file name carries a millisecond count, so
                // each call normally gets a new file.
                h264OutputStream = new FileOutputStream(h264File, true);
            } catch (IOException ioException) {
                LOGGER.warn("create h264 file error..");
                // With a null stream, recodeH264 drops every write without any error.
                h264OutputStream = null;
            }
        }
    }

    @NotNull
    private File getH264File() {
        long currentTime = System.nanoTime();
        String systemPath = PathManager.getSystemPath();
        // The number comes from System.nanoTime, whose origin is arbitrary, so it is not a
        // calendar time. For example, a nanoTime of 5,000,123,456 gives raw-5000.h264.
        String name = "raw-" + TimeUnit.NANOSECONDS.toMillis(currentTime) + ".h264";
        Path path = Paths.get(systemPath, VIDEO_CACHE_PATH, name);
        return path.toFile();
    }

    @NotNull
    private File getConfigFile() {
        String systemPath = PathManager.getSystemPath();
        Path path = Paths.get(systemPath, VIDEO_CACHE_PATH, CONFIG);
        return path.toFile();
    }

    private void initConfig() {
        // All flags are reset first, so a missing file, an empty file or an absent key leaves that
        // recording off.
        this.isRecodeH264Stream = false;
        this.isRecodeFrameGap = false;
        this.isRecodeAction = false;
        try {
            JSONObject configObject = parseConfig();
            if (configObject == null) {
                return;
            }
            if (configObject.containsKey(RECODE_H264)) {
                // If a JSONException is raised while reading these keys, it is caught below, and
                // any flags read before it keep their new values.
                this.isRecodeH264Stream = configObject.getBoolean(RECODE_H264);
            }

            if (configObject.containsKey(FRAME_GAP)) {
                this.isRecodeFrameGap = configObject.getBoolean(FRAME_GAP);
            }

            if (configObject.containsKey(RECODE_ACTION)) {
                this.isRecodeAction = configObject.getBoolean(RECODE_ACTION);
            }
        } catch (JSONException jsonException) {
            LOGGER.warn("parse remote debug config failed..");
        }
    }

    @Nullable
    private JSONObject parseConfig() {
        File configFile = getConfigFile();
        if (configFile.exists()) {
            try {
                String text = FileUtil.loadFile(configFile);
                // Null or empty text is treated the same as a missing file.
                if (!StringUtil.isNotEmpty(text)) {
                    return null;
                }
                return JSON.parseObject(text);
            } catch (IOException | JSONException exception) {
                LOGGER.warn("load video cache config error...");
                return null;
            }
        }
        return null;
    }

    public void recodeVideoInfo(ByteBuffer buffer) {
        this.recodeFrameGap();
        if (this.isRecodeH264Stream) {
            try {
                // Blocks while 30 buffers are already queued, so the caller waits for the drain
                // thread. If the thread is interrupted, this frame is dropped and only logged.
                byteBlockQueue.put(buffer);
            } catch (InterruptedException e) {
                LOGGER.error("error , byteBufferBlockingQueue put error");
            }
            // Starts a drain thread only when none is running. It clears isClose so that the new
            // thread does not exit at once after an earlier close.
            if (!this.isEnterRecode) {
                this.isEnterRecode = true;
                this.isClose = false;
                ApplicationManager.getApplication().executeOnPooledThread(this::recodeVideo);
            }
        }

    }

    private void recodeVideo() {
        while (true) {
            if (this.isClose) {
                // Clearing this lets the next recodeVideoInfo call start a new drain thread.
                this.isEnterRecode = false;
                return;
            }
            ByteBuffer videoBuffer = null;
            // Checking the size first keeps the loop coming back to the isClose check, instead of
            // blocking inside take() while nothing arrives.
            if (byteBlockQueue.size() == 0) {
                continue;
            }
            try {
                videoBuffer = byteBlockQueue.take();
            } catch (InterruptedException e) {
                LOGGER.warn("decode video stream take buffer error...");
                continue;
            }
            // array() returns the whole backing array, whatever the buffer's position and limit
            // are. This requires a heap buffer whose array is accessible.
            byte[] h264Buffer = videoBuffer.array();
            this.recodeH264(h264Buffer);
        }
    }

    public void recodeH264(byte[] h264Byte) {
        synchronized (lock) {
            if (h264OutputStream == null) {
                return;
            }
            try {
                h264OutputStream.write(h264Byte);
                // Flushes after every frame, so the file holds each frame as soon as it is
                // written.
                h264OutputStream.flush();
            } catch (IOException exception) {
                LOGGER.warn("flush h264 stream to file error...");
            }
        }

    }

    public void changeResolution() {
        // close signals the drain thread and closes the current file, then a differently named
        // file is opened. The next frame restarts the drain thread once the old one has exited.
        this.close();
        this.initRecodeFile();
    }

    /**
     * Synchronized on this rather than on lock, so that reading and updating lastVideoStreamTime
     * stay one step. For example, a previous time of 2,000,000,000 and a current time of
     * 2,033,000,000 log 33.
     */
    public synchronized void recodeFrameGap() {
        if (this.isRecodeFrameGap) {
            long current = System.nanoTime();
            String info = "video interFrame gap : " + TimeUnit.NANOSECONDS.toMillis(current - lastVideoStreamTime);
            LOGGER.info(info);
            lastVideoStreamTime = current;
        }
    }

    public void recodeUpActionTimeInfo() {
        if (this.isRecodeAction) {
            // Times are nanoTime values in milliseconds, so they compare with each other but not
            // with the wall clock.
            String info = "up action at : " + TimeUnit.NANOSECONDS.toMillis(System.nanoTime());
            LOGGER.info(info);
        }
    }

    public void recodeDownActionTimeInfo() {
        if (this.isRecodeAction) {
            String info = "down action at : " + TimeUnit.NANOSECONDS.toMillis(System.nanoTime());
            LOGGER.info(info);
        }
    }

    public void close() {
        // Set before taking the lock, so the drain thread can see it and stop even while a write
        // is holding the lock.
        this.isClose = true;
        synchronized (lock) {
            if (h264OutputStream != null) {
                try {
                    h264OutputStream.close();
                } catch (IOException exception) {
                    LOGGER.warn("close h264 raw file error");
                }
            }
        }
    }

}
