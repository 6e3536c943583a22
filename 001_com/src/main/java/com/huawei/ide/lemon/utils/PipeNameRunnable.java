/*
 * Creates a native named pipe and keeps serving it. The JNI library for the current platform is
 * loaded when the class initialises. run() retries pipe creation with increasing counters until it
 * gets a positive handle, then publishes the resulting name through PipeNameUtil. After that it
 * loops forever accepting clients, handing each accepted connection to a ProcessThread through
 * ThreadUtil.excute so the accept loop is free again.
 */
package com.huawei.ide.lemon.utils;

import com.huawei.deveco.common.trace.PipeNameUtil;
import com.huawei.ide.trace.util.ThreadUtil;
import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.SystemInfo;

import java.io.File;
import java.io.IOException;

import org.apache.commons.lang3.RandomUtils;

/**
 * pipe name runnable
 */
public class PipeNameRunnable implements Runnable {
    /**
     * 管道消息类别标志-文本消息消息
     */
    public static final int TRANS_MESSAGE = 1;

    /**
     * 创建命名管道的访问标志-可读可写
     */
    public static final int READ_WRITE = 2;

    private static final Logger LOG = Logger.getInstance(PipeNameRunnable.class);

    private static final String WIN_PATH =
            PathManager.getHomePath() + File.separator + "plugins" + File.separator + "ohos-trace" + File.separator
                    + "lib" + File.separator + "ide_pipe_jni.dll";

    private static final String MAC_PATH =
            PathManager.getHomePath() + File.separator + "plugins" + File.separator + "ohos-trace" + File.separator
                    + "lib" + File.separator + "libide_pipe_jni.dylib";

    private static final String MAC_AARCH64_PATH =
            PathManager.getHomePath() + File.separator + "plugins" + File.separator + "ohos-trace" + File.separator
                    + "lib" + File.separator + "libide_pipe_jni_aarch64.dylib";

    private static final String OS_ARCH_ARM = "aarch64";

    private String tracePre = "trace_";

    private String tradcePos = "_commandPipe";

    static {
        // Loads the Windows dll on Windows; otherwise loadMacPipe loads the macOS dylib matching
        // the CPU architecture, and any other system loads nothing.
        if (SystemInfo.isWindows) {
            System.load(WIN_PATH);
        } else {
            loadMacPipe();
        }
    }

    private static void loadMacPipe() {
        if (SystemInfo.isMac) {
            if (SystemInfo.OS_ARCH.contains(OS_ARCH_ARM)) {
                System.load(MAC_AARCH64_PATH);
            } else {
                System.load(MAC_PATH);
            }
        }
    }

    @Override
    public void run() {
        LocalReadAndWriteByNativeService server = new LocalReadAndWriteByNativeService();
        long socketHandle = -1L;
        // Starts at a random counter from 0 to 99999 (the upper bound is exclusive) and steps up
        // by one after every attempt until a handle above zero is returned.
        int count = RandomUtils.nextInt(0, 100000);
        while (socketHandle <= 0) {
            try {
                socketHandle = server.createNamePipe("trace", READ_WRITE, TRANS_MESSAGE, count);
            } catch (IOException e) {
                LOG.info("Unable to create pipe.");
            }
            count++;
        }
        String socketFileName = null;
        // count was incremented after the successful call as well, so count - 1 is the value that
        // worked. Starting at 42 and succeeding on the first try gives count 43 and the name
        // "trace_42_commandPipe".
        socketFileName = tracePre + (count - 1) + tradcePos;
        PipeNameUtil instance = PipeNameUtil.getInstance();
        instance.setPipeName(socketFileName);
        // This loop never returns; a failed accept is logged and waiting starts again on the same
        // pipe handle.
        while (true) {
            try {
                consumData(server, socketHandle);
            } catch (IOException e) {
                LOG.info("WaitForConnect failure!");
            }
        }
    }

    private void consumData(LocalReadAndWriteByNativeService server, long socketHandle) throws IOException {
        // 监听连接
        long acceptSocket = server.waitForConnect(socketHandle);
        // Only a positive handle counts as a connection; any other value is closed and reported to
        // run() as an IOException.
        if (acceptSocket > 0) {
            ProcessThread processThread = new ProcessThread(server, acceptSocket);
            ThreadUtil.excute(processThread);
        } else {
            server.closeHandle(acceptSocket);
            throw new IOException("WaitForConnect failure!");
        }
    }
}
