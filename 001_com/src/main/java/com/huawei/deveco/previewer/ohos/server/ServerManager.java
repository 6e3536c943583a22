/*
 * Starts and supervises a preview server that runs as a Node script in a child process, and relays
 * commands to it over a Socket that connects back on a chosen port. restartProcess tears down the
 * previous socket and process and submits startProcess to a shared pool. It then has checkProcess
 * poll for up to ten seconds until either the socket opens or the start task ends. startProcess
 * holds its pool thread for the child's whole life, piping stdout and stderr through
 * ServerStreamHandler threads that share this manager's log pattern map, block list and white
 * list. The pid and socket fields are written by the starting, connecting and calling threads, so
 * each run clears only the values it set itself.
 */
package com.huawei.deveco.previewer.ohos.server;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.previewer.ohos.data.ProjectDataController;
import com.huawei.deveco.previewer.ohos.trace.Trace;
import com.huawei.deveco.previewer.ohos.util.FileUtil;
import com.huawei.deveco.previewer.ohos.util.ProcessUtil;
import com.huawei.deveco.previewer.ohos.util.PropertyUtil;
import com.huawei.deveco.previewer.ohos.util.SecureRandomUtil;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 服务器
 */
public final class ServerManager implements Disposable {
    private static final Logger LOG = Logger.getInstance(ServerManager.class);
    /**
     * checkProcess waits at most 10 000 ms in total; its poll first runs after 300 ms and then
     * repeats every 10 ms.
     */
    private static final int SERVER_START_TIME_LIMIT = 10 * 1000;
    private static final int TRY_SOCKET_CHECK_TIME = 10;
    private static final int DELAY_CHECK_TIME = 300;
    private static final int UPPER_LIMIT_THREAD = 6;
    /**
     * One pool for all projects: six fixed threads with an unbounded queue, so a further start is
     * queued rather than rejected, and each running server holds one thread until its child exits.
     */
    private static final ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(UPPER_LIMIT_THREAD,
        UPPER_LIMIT_THREAD, 5L, TimeUnit.SECONDS, new LinkedBlockingDeque<>());
    private static final int DEFAULT_PID = -1;
    /**
     * Pid of the running child, or -1 when none; startProcess clears it only through
     * compareAndSet, so an ended run cannot wipe a newer run's pid.
     */
    private final AtomicLong pid;
    private volatile Socket socket;
    private final Project project;
    private String externalPath;
    private String projectType;
    private volatile ServerStateEnum serverState;
    /**
     * A concurrent map because stream handler threads iterate it while subscribeLogHandler and
     * reset modify it.
     */
    private final Map<Pattern, Function<String, String>> logPatterns;
    private final List<String> logBlockList;
    private final List<String> logWhiteList;
    /**
     * Regenerated on every restart and passed both to the server as -sid and to
     * Socket.createAndConnect, tying the connection to the current run.
     */
    private String sid;

    private ServerManager(@NotNull Project project) {
        pid = new AtomicLong(DEFAULT_PID);
        serverState = ServerStateEnum.INITIAL;
        logPatterns = new ConcurrentHashMap<>();
        logBlockList = new ArrayList<>();
        logWhiteList = new ArrayList<>();
        this.project = project;
        ServerStreamHandler.resetDefaultLogPatterns(logPatterns);
    }

    /**
     * 获取对象实例
     *
     * @param project 项目
     * @return 服务对象
     */
    public static @NotNull Optional<ServerManager> getInstance(@NotNull Project project) {
        // A disposed project is not asked for services; callers get an empty Optional instead.
        if (project.isDisposed()) {
            return Optional.empty();
        }
        return Optional.ofNullable(project.getService(ServerManager.class));
    }

    /**
     * 重启进程
     *
     * @return 进程状态
     */
    public synchronized ServerStateEnum restartProcess() {
        LOG.info("restart server process.");
        // State goes back to INITIAL first so isAlive is false during the restart; the new sid
        // must exist before startProcess builds its command and connects; destroy(true) clears the
        // socket field so the poll cannot mistake the old, still-open socket for the new one.
        serverState = ServerStateEnum.INITIAL;
        sid = SecureRandomUtil.getSecureRandom();
        destroy(true);
        Future<ServerStateEnum> startFuture = EXECUTOR.submit((Callable<ServerStateEnum>) this::startProcess);
        // Runs while holding this object's monitor, so the caller and any sendCommand on this
        // manager wait up to about ten seconds.
        serverState = checkProcess(startFuture);
        return serverState;
    }

    private ServerStateEnum checkProcess(Future<ServerStateEnum> startFuture) {
        LOG.info("check process start.");
        AtomicBoolean result = new AtomicBoolean(false);
        ScheduledExecutorService scheduledExecutor = Executors.newSingleThreadScheduledExecutor();
        // Shutting down the scheduled executor cancels this periodic task, which makes the get
        // below throw CancellationException; that catch is the normal exit when the socket opens
        // or the start task ends.
        ScheduledFuture<?> scheduledFuture = scheduledExecutor.scheduleAtFixedRate(() -> {
            if (startFuture.isDone()) {
                LOG.warn("server start failed.");
                scheduledExecutor.shutdown();
            }
            if (socket != null && socket.isOpen()) {
                LOG.info("connected to server.");
                result.set(true);
                scheduledExecutor.shutdown();
            }
        }, DELAY_CHECK_TIME, TRY_SOCKET_CHECK_TIME, TimeUnit.MILLISECONDS);
        try {
            // A periodic task's future never completes normally, so this returns only by
            // cancellation, timeout or interruption.
            scheduledFuture.get(SERVER_START_TIME_LIMIT, TimeUnit.MILLISECONDS);
        } catch (CancellationException e) {
            LOG.info("scheduled executor is aborted.");
        } catch (InterruptedException | ExecutionException | TimeoutException e) {
            LOG.warn("Start server exception: " + e.getClass().getName());
        } finally {
            if (socket != null) {
                socket.interrupt();
            }
            scheduledExecutor.shutdown();
        }
        LOG.info("check process finished.");
        // A finished start task means the child already exited or never started, so its own result
        // (NO_AVAILABLE_PORT or START_FAILED) wins; otherwise the child is still running and
        // success depends on the socket. Example: socket open at 800 ms with the child alive gives
        // START_SUCCEED; no socket within 10 s gives START_FAILED although the child keeps
        // running.
        if (startFuture.isDone()) {
            try {
                return startFuture.get();
            } catch (InterruptedException | ExecutionException e) {
                LOG.warn("get server start state exception.");
                return ServerStateEnum.START_FAILED;
            }
        } else {
            return result.get() ? ServerStateEnum.START_SUCCEED : ServerStateEnum.START_FAILED;
        }
    }

    /**
     * Sends an "exit" command and closes the socket, then kills the process tree of the recorded
     * pid. The local copy keeps targeting the same socket even after the field is cleared; dispose
     * passes false, leaving the field set.
     */
    private void destroy(boolean needResetSocket) {
        if (socket != null) {
            Socket socketToDestroy = socket;
            if (needResetSocket) {
                socket = null;
            }
            socketToDestroy.send(decorateCommand("exit", null).toJSONString());
            socketToDestroy.close();
        }
        long pidValue = pid.get();
        if (pidValue != DEFAULT_PID) {
            ProcessUtil.killProcessTree(pidValue);
        }
    }

    /**
     * 启动预览服务
     *
     * @return 服务状态
     */
    private ServerStateEnum startProcess() {
        LOG.info("start a new server process.");
        // Stays -1 until the child starts, so the cleanup in finally cannot reset another run's
        // pid.
        long startedPid = DEFAULT_PID;
        AtomicReference<Socket> ownSocket = new AtomicReference<>();
        try {
            int port = PortUtil.getServerInstance().getAvailablePort();
            if (port == -1) {
                LOG.warn("cannot find an available port for server.");
                return ServerStateEnum.NO_AVAILABLE_PORT;
            }
            ProcessBuilder builder = getProcessBuilder(port);
            if (builder == null) {
                return ServerStateEnum.START_FAILED;
            }
            // Connects on a separate pooled thread started before the child, because this thread
            // will block in waitFor; ownSocket records the result for cleanup, while only a
            // non-null socket is published to the shared field.
            ApplicationManager.getApplication()
                .executeOnPooledThread(() -> {
                    Socket connected = Socket.createAndConnect(project, port, sid);
                    ownSocket.set(connected);
                    if (connected != null) {
                        socket = connected;
                    }
                });
            Process process = builder.start();
            startedPid = process.pid();
            pid.set(startedPid);
            // Each stream is drained on its own thread so the child cannot stall on a full pipe;
            // the flag marks the error stream.
            Thread outputStream = new Thread(new ServerStreamHandler(project, process.getInputStream(), logPatterns,
                false));
            Thread errorStream = new Thread(new ServerStreamHandler(project, process.getErrorStream(), logPatterns,
                true));
            outputStream.setUncaughtExceptionHandler((thread, throwable) -> LOG
                .warn("Exception in output stream" + " thread, exception message: " + throwable.getMessage()));
            errorStream.setUncaughtExceptionHandler((thread, throwable) -> LOG
                .warn("Exception in output stream" + " thread, exception message: " + throwable.getMessage()));
            outputStream.start();
            errorStream.start();
            // Blocks until the server exits; whatever the exit code, the method then ends with
            // START_FAILED, since reaching the end means the server is no longer running.
            int exitCode = process.waitFor();
            if (exitCode != 0) {
                LOG.warn("Server process exit error: " + exitCode);
            }
            outputStream.join();
            errorStream.join();
        } catch (IOException | InterruptedException | InvalidPathException e) {
            LOG.warn("Run manage server process error, exception: " + e.getMessage());
        } finally {
            // Clears the pid and socket only if they still belong to this run, so a newer
            // restart's values survive.
            pid.compareAndSet(startedPid, DEFAULT_PID);
            if (socket != null && socket == ownSocket.get()) {
                socket = null;
            }
        }
        return ServerStateEnum.START_FAILED;
    }

    /**
     * Builds "<nodePath>/node <serverRoot>/index.js" followed by flag and value pairs, run from
     * the server folder under the plugin path; returns null when the node path is empty or any
     * argument is null.
     */
    private ProcessBuilder getProcessBuilder(int port) {
        ProcessBuilder builder = new ProcessBuilder();
        String serverRoot = Path.of(PropertyUtil.getPluginPath(), "openharmony-preview-server").toString();
        builder.directory(new File(serverRoot));
        List<String> commands = new ArrayList<>();
        String nodePath = ProjectDataController.getInstance(project).getNodePath();
        if (StringUtil.isEmpty(nodePath)) {
            LOG.warn("get nodePath failed.");
            return null;
        }
        commands.add(FileUtil.joinWithPlatform(nodePath, "node"));
        commands.add(FileUtil.joinWithPlatform(serverRoot, "index.js"));
        for (Map.Entry<String, String> entry : getDefaultArgs(port).entrySet()) {
            commands.add(entry.getKey());
            commands.add(entry.getValue());
        }
        builder.command(commands);
        // 日志中隐藏会话标识
        List<String> logCommands = new ArrayList<>(commands);
        int sidIndex = logCommands.indexOf("-sid");
        if (sidIndex >= 0 && sidIndex + 1 < logCommands.size()) {
            logCommands.set(sidIndex + 1, "******");
        }
        LOG.info(String.format(Locale.ENGLISH, "Start server command: [%s]", String.join(" ", logCommands)));
        // Checked after logging, so the logged command shows "null" where a value was missing.
        if (commands.contains(null)) {
            LOG.warn("process commands contains null.");
            return null;
        }
        return builder;
    }

    /**
     * A HashMap gives no fixed order of flags, but getProcessBuilder appends each key with its
     * value, so pairs stay adjacent. -sid, -hosp and -projectType are left out when unset or
     * empty; -pjd is empty when no Trace instance exists.
     */
    private Map<String, String> getDefaultArgs(int port) {
        Map<String, String> res = new HashMap<>();
        if (sid != null) {
            res.put("-sid", sid);
        }
        res.put("-p", Integer.toString(port));
        res.put("-pjd", Trace.getInstance(project).map(Trace::getProjectId).orElse(""));
        res.put("-c", PathManager.getLogPath());
        res.put("-i", Path.of(project.getBasePath(), ".idea").toString());
        res.put("-tpn", ProjectDataController.getInstance(project).getPipeName());
        if (StringUtil.isNotEmpty(externalPath)) {
            res.put("-hosp", externalPath);
        }
        if (StringUtil.isNotEmpty(projectType)) {
            res.put("-projectType", projectType);
        }
        return res;
    }

    public void setExternalPath(String externalPath) {
        this.externalPath = externalPath;
    }

    public void setProjectType(String projectType) {
        this.projectType = projectType;
    }

    public void setLoadingFailed() {
        serverState = ServerStateEnum.LOADING_FAILED;
    }

    /**
     * True when all six pool threads are busy and this project has no running child, that is, a
     * start here would be queued behind other servers.
     */
    public boolean isExecutorFull() {
        return EXECUTOR.getActiveCount() >= UPPER_LIMIT_THREAD && pid.get() == DEFAULT_PID;
    }

    public boolean isAlive() {
        return serverState == ServerStateEnum.START_SUCCEED && socket != null && socket.isOpen();
    }

    /**
     * Returns -1 when no socket exists, the same sentinel used for a missing port.
     */
    public int getPort() {
        if (socket == null) {
            return -1;
        }
        return socket.getPort();
    }

    public String getSid() {
        return sid;
    }

    /**
     * Wraps a command as {"name":"plugin","command":...,"args":...}, omitting args when null;
     * destroy sends decorateCommand("exit", null) as {"name":"plugin","command":"exit"}.
     */
    public static JSONObject decorateCommand(@NotNull String command, @Nullable JSONObject args) {
        JSONObject res = new JSONObject();
        res.put("name", "plugin");
        res.put("command", command);
        if (args != null) {
            res.put("args", args);
        }
        return res;
    }

    public void sendCommand(@NotNull JSONObject command) {
        syncRun(current -> current.send(command.toJSONString()));
    }

    public void sendCommand(@NotNull String command) {
        syncRun(current -> current.send(command));
    }

    public void subScribeCommandListener(@NotNull Consumer<JSONObject> listener) {
        syncRun(current -> current.subscribe(listener));
    }

    /**
     * Shares the monitor with restartProcess, so actions wait out a restart. The field is read
     * once so a concurrent clear cannot change it mid-call; with no socket the action is dropped
     * with a warning.
     */
    private synchronized void syncRun(Consumer<Socket> action) {
        Socket current = socket;
        if (current == null) {
            LOG.warn("Websocket has not been initialized.");
            return;
        }
        if (action != null) {
            action.accept(current);
        }
    }

    /**
     * 添加日志监听器
     *
     * @param pattern  正则
     * @param converter 转换函数
     */
    public void subscribeLogHandler(@NotNull Pattern pattern, @Nullable Function<String, String> converter) {
        // A null converter is stored as identity since a ConcurrentHashMap rejects null values;
        // the same pattern replaces its earlier converter.
        logPatterns.put(pattern, converter == null ? Function.identity() : converter);
    }

    /**
     * 添加日志屏蔽
     *
     * @param logBlock 日志模板
     */
    public void addLogBlockList(@NotNull String logBlock) {
        // Skips duplicates; the getters hand out this live list, which stream handler threads read
        // for every line.
        if (!logBlockList.contains(logBlock)) {
            logBlockList.add(logBlock);
        }
    }

    /**
     * 添加日志白名单
     *
     * @param logWhite 日志模板
     */
    public void addLogWhiteList(@NotNull String logWhite) {
        if (!logWhiteList.contains(logWhite)) {
            logWhiteList.add(logWhite);
        }
    }

    public List<String> getLogBlockList() {
        return logBlockList;
    }

    public List<String> getLogWhiteList() {
        return logWhiteList;
    }

    /**
     * Restores only the default server-log pattern and drops socket listeners; block and white
     * lists are kept.
     */
    public void reset() {
        ServerStreamHandler.resetDefaultLogPatterns(logPatterns);
        if (socket != null) {
            syncRun(Socket::clearListeners);
        }
    }

    @Override
    public void dispose() {
        // Runs destroy on a pooled thread so sending exit and killing the process do not hold up
        // disposal.
        ApplicationManager.getApplication().executeOnPooledThread(() -> destroy(false));
    }
}
