/*
 * Locates the hdc executable in the newest locally installed toolchains SDK and runs hdc commands
 * against an emulator port. The output of those commands is used to connect, disconnect, check and
 * restore a device, or toggle its power. Every public operation builds its command from
 * RemoteMessageBundle and passes it to executeHdcCommand. That method resolves the executable
 * again on each call, starts it as a child process and returns its output as one string, or an
 * empty string when the executable is missing, the process times out or reading fails.
 */
package com.huawei.deveco.emulator.remote.util;

import com.huawei.deveco.sdkmanager.core.api.PathAndApiVersion;
import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.hos.idea.api.HosIdeaSdkInfoHandler;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.SystemInfo;

import io.netty.channel.Channel;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * hdc 相关操作执行器
 *
 */
public class HdcUtils {
    private static final Logger LOG = Logger.getInstance(HdcUtils.class);

    /**
     * Seconds to wait, first for the hdc process to exit and then for its output reader to finish.
     */
    private static final int TIME_OUT = 10;

    /**
     * 获取hdc的文件
     *
     * @return hdc的文件
     */
    public static File getHdcFile() {
        // 查看是目录下所有的sdk
        HosIdeaSdkInfoHandler sdkInfoHandler = new HosIdeaSdkInfoHandler();
        // Local SDKs keyed by path and API version; only entries under the toolchains path are
        // considered below.
        Map<PathAndApiVersion, Component> localSdks = sdkInfoHandler.getLocalSdks();
        int maxVersion = 0;
        int api9 = 9;
        boolean isExistApi9 = false;
        // Picks the highest toolchains API version other than 9. For installed versions 8, 9 and
        // 10 the result is 10, and API 9 is only remembered as a fallback.
        for (Map.Entry<PathAndApiVersion, Component> entry : localSdks.entrySet()) {
            PathAndApiVersion apiVersion = entry.getKey();
            String path = apiVersion.getPath();
            int version = apiVersion.getApiVersion();
            if ("toolchains".equals(path)) {
                if (version == api9) {
                    isExistApi9 = true;
                } else {
                    // 取非9版本中的最大值
                    maxVersion = Math.max(version, maxVersion);
                }
            }
        }

        // With only version 9 installed the choice becomes 9. With no toolchains entry at all,
        // maxVersion stays 0 and the lookup below finds nothing unless a version-0 entry exists.
        if (maxVersion == 0 && isExistApi9) {
            // 说明只有api9，那么选择9
            maxVersion = api9;
        }
        // Looks the chosen version up again through the handler; a missing entry makes the method
        // return null.
        Component sdkComponent = sdkInfoHandler.getLocalSdks().get(new PathAndApiVersion("toolchains", maxVersion));
        String hdc = "hdc.exe";
        if (SystemInfo.isLinux || SystemInfo.isMac) {
            hdc = "hdc";
        }

        if (sdkComponent == null) {
            return null;
        }
        return new File(sdkComponent.getLocation().normalize().toString(), hdc);
    }

    /**
     * 执行hdc命令连接设备
     * @param port 连接的端口
     * @throws IOException 连接异常
     */
    public static void connectSever(int port) throws IOException {
        String portString = "" + port;
        // An empty result, which executeHdcCommand returns on a missing executable, a timeout or
        // an error, also fails the success check and raises the IOException.
        String result = executeHdcCommand(RemoteMessageBundle.message("REMOTE_EMULATOR_CMD_HDC_CONNECT", portString));
        if (!result.contains(RemoteMessageBundle.message("REMOTE_EMULATOR_CMD_HDC_SUCCESS", portString))) {
            LOG.warn(RemoteMessageBundle.message("REMOTE_EMULATOR_HDC_COMMAND_ERROR"));
            throw new IOException(RemoteMessageBundle.message("REMOTE_EMULATOR_HDC_COMMAND_ERROR_IOEXCEPTION"));
        }
    }

    /**
     * 取消hdc连接设备
     * @param port 取消连接的端口
     */
    public static void disConnectSever(int port) {
        String portString = "" + port;
        executeHdcCommand(RemoteMessageBundle.message("REMOTE_EMULATOR_CMD_HDC_DISCONNECT", portString));
    }

    /**
     * 校验当前的设备是否存在，不存在则重连
     * @param port 端口
     * @param channel 与设备连接的channel
     */
    public static void checkAlive(int port, Channel channel) {
        String portString = "" + port;
        String result = executeHdcCommand(RemoteMessageBundle.message("REMOTE_EMULATOR_CMD_HDC_LIST"));
        // Tabs in the target list become spaces before the list is compared with the expected
        // entries from the message bundle.
        result = result.replace("\t", " ");
        // 列表中不存在
        if (!result.contains(RemoteMessageBundle.message("REMOTE_EMULATOR_CMD_HDC_EXIST", portString))) {
            LOG.warn("list targets result=" + result);
            // A target shown as offline for this port has its channel closed and is disconnected
            // before reconnecting; a target missing from the list is reconnected directly.
            if (result.contains(RemoteMessageBundle.message("REMOTE_EMULATOR_CMD_HDC_OFFLINE", portString))) {
                // 存在但不可用
                if (channel != null && channel.isOpen()) {
                    channel.close();
                }
                // 先断开
                disConnectSever(port);
            }
            // 重连
            result = executeHdcCommand(RemoteMessageBundle.message("REMOTE_EMULATOR_CMD_HDC_CONNECT", portString));
            LOG.warn("reconnect result=" + result);
        }
    }

    /**
     * Runs hdc with the given arguments and returns everything it printed, with lines joined
     * without separators. Returns an empty string when the executable is absent, the process does
     * not exit within TIME_OUT seconds, or reading fails or is interrupted.
     */
    private static String executeHdcCommand(String hdcCommand) {
        File hdcFile = getHdcFile();
        String commandResult = "";
        if (hdcFile != null && hdcFile.exists()) {
            Process process = null;
            try {
                String[] command = {hdcFile.getCanonicalPath()};
                // Arguments are split on single spaces, so no argument can itself contain a space,
                // and two adjacent spaces yield an empty argument.
                String[] params = hdcCommand.split(" ");
                ProcessBuilder processBuilder = new ProcessBuilder(ArrayUtils.addAll(command, params));
                // 将错误流合并到标准输出流
                processBuilder.redirectErrorStream(true);
                process = processBuilder.start();
                Process processFinal = process;
                StringBuilder builder = new StringBuilder();
                // Output is drained on a pooled thread while this thread waits, so a full output
                // pipe cannot stop the child process from exiting.
                Future<?> readTask = ApplicationManager.getApplication().executeOnPooledThread(() -> {
                    // Hands a Redirector for the error stream to the shared single-thread pool,
                    // which keeps that pool's only thread busy until the stream ends.
                    ThreadPoolBase.getSingleThreadPool().execute(new Redirector(processFinal.getErrorStream(), System.err));
                    try (BufferedReader br =
                                 new BufferedReader(new InputStreamReader(processFinal.getInputStream(), StandardCharsets.UTF_8))) {
                        String line;
                        while ((line = br.readLine()) != null) {
                            builder.append(line);
                        }
                    } catch (IOException ignored) {
                        LOG.warn(ignored);
                    }
                });
                // Waits up to 10 seconds for exit. On timeout the process is destroyed and an
                // empty string is returned, discarding any partial output.
                if (!process.waitFor(TIME_OUT, TimeUnit.SECONDS)) {
                    LOG.warn("hdcCommand=" + hdcCommand + " time out!");
                    process.destroy();
                    return commandResult;
                }
                // After exit, allows up to another 10 seconds for the reader to reach end of
                // stream before the builder is read.
                readTask.get(TIME_OUT, TimeUnit.SECONDS);
                commandResult = builder.toString();
            } catch (IOException | ExecutionException | TimeoutException ignored) {
                LOG.warn(ignored);
            } catch (InterruptedException ignored) {
                // Restores the interrupt flag so callers can still see the interruption.
                Thread.currentThread().interrupt();
                LOG.warn(ignored);
            } finally {
                // Destroys a still-running process on every exit path, including exceptions thrown
                // after start.
                if (process != null && process.isAlive()) {
                    try{
                        process.destroy();
                    } catch (Throwable e) {
                        LOG.warn(e);
                    }
                }
            }
        }
        return commandResult;
    }

    /**
     * 通过远程shell执行power是 执行黑屏和亮屏操作
     * @param port 调用命令的实列端口
     */
    public static void remoteDevicePower(int port) {
        String portString = "" + port;
        String result = executeHdcCommand(RemoteMessageBundle.message("REMOTE_EMULATOR_CMD_HDC_POWER", portString));
        if (StringUtils.isNotEmpty(result) || result.contains("error") || result.contains("fail")) {
            EmEventLog.info(RemoteMessageBundle.message("REMOTE_EMULATOR_CMD_HDC_POWER_FAIL"));
        }
    }

    /**
     * 将输入流重定向到输出流
     */
    public static class Redirector implements Runnable {
        private final InputStream myInput;
        private final PrintStream myOutput;

        public Redirector(InputStream input, PrintStream output) {
            myInput = input;
            myOutput = output;
        }

        /**
         * Copies the stream to the output one character at a time, decoded as UTF-8, until read
         * returns -1, so the running thread stays occupied until the stream closes.
         */
        @Override
        public void run() {
            Reader reader = new InputStreamReader(myInput, StandardCharsets.UTF_8);
            while (true) {
                int ch = 0;
                try {
                    ch = reader.read();
                } catch (IOException e) {
                    LOG.warn(e);
                }
                if (ch == -1) {
                    return;
                }
                myOutput.print((char) ch);
            }
        }
    }

    /**
     * 线程池单例对象
     */
    public static class ThreadPoolBase {

        /**
         * 核心线程池大小
         */
        private static final int SINGLE_CORE_POOL_SIZE = 1;

        /**
         * 最大线程池大小
         */
        private static final int SINGLE_MAX_POOL_SIZE = 1;

        /**
         * 连接池中空闲线程的存活时间，单位为毫秒
         */
        private static final long SINGLE_KEEP_ALIVE_TIME = 0L;

        /**
         * 任务队列最大长度
         */
        private static final int SINGLE_BLOCKING_QUEUE_SIZE = 100;

        /**
         *  单线程池实例
         */
        private static volatile ThreadPoolExecutor singleThreadPoolInstance = null;

        /**
         * 获取线程池实例
         * @return 单线程池
         */
        public static ThreadPoolExecutor getSingleThreadPool() {
            // Double-checked locking on the volatile field creates the executor once, even when
            // several threads call at the same time.
            if (singleThreadPoolInstance == null) {
                synchronized (ThreadPoolBase.class) {
                    if (singleThreadPoolInstance == null) {
                        // One thread with a queue of 100, so tasks run one after another. Once 100
                        // are waiting behind a busy thread, further execute calls are rejected by
                        // the executor's default policy.
                        BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>(SINGLE_BLOCKING_QUEUE_SIZE);
                        singleThreadPoolInstance = new ThreadPoolExecutor(SINGLE_CORE_POOL_SIZE, SINGLE_MAX_POOL_SIZE,
                            SINGLE_KEEP_ALIVE_TIME, TimeUnit.MILLISECONDS, workQueue);
                    }
                }
            }
            return singleThreadPoolInstance;
        }
    }
}
