/*
 * Plugin-side WebSocket client for the preview server. The constructor connects and subscribes two
 * listeners. One passes every message to PropertyUtil.handleUploadEvent, and the other sets
 * isEngineRunning when an engine message reports a successful launch. Outgoing commands are
 * wrapped as {"name":"plugin","command":...,"args":...}, and every send is dropped while the
 * socket is closed. Restarts are throttled to one per second, with a single pending timer.
 */
package com.huawei.deveco.previewer.hos.simulator;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.previewer.ohos.server.Socket;
import com.huawei.deveco.previewer.ohos.util.PropertyUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

import java.time.LocalDateTime;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.java_websocket.exceptions.WebsocketNotConnectedException;

/**
 * SimulatorClientSocket
 *
 */
public class SimulatorClientSocket {
    private static final Logger LOG = Logger.getInstance(SimulatorClientSocket.class);
    private static final String COMMAND = "command";
    private static final String COMMAND_RESTART = "restart";
    private static final String SECTION = "section";
    private static final String SECTION_ENGINE = "engine";
    private static final String ACTION = "action";
    private static final String ACTION_LAUNCH = "launch";
    private static final String STATUS = "status";
    private static final String STATUS_SUCCESS = "success";
    private static final String ARGS = "args";
    /**
     * Total time in milliseconds that waitSimulatorStarted polls for the engine.
     */
    private static final int ENGINE_TIME_OUT = 10000;
    /**
     * Minimum gap in milliseconds between two restart commands.
     */
    private static final long SERVER_RESPONSE_INTERVAL = 1000;

    /**
     * Written by the socket listener thread and read by polling callers, hence volatile.
     */
    private volatile boolean isEngineRunning;
    // 最后一次重启js时间
    private long lastRestartJs = -1;
    // 计划重启js执行时间
    private long planToRestartJs = -1;
    private final Project project;
    private final String deviceType;
    private Socket socket;

    /**
     * SimulatorClientSocket构造函数。
     *
     * @param port 端口
     * @param project 项目
     * @param deviceType 设备类型
     * @param sid 客户端标识
     */
    public SimulatorClientSocket(int port, Project project, String deviceType, String sid) {
        String message = String.format(Locale.ENGLISH,
                "[Previewer Plugin] WebSocket plugin client create: %d, %S", port, deviceType);
        SimulatorClientSocket.LOG.info(message);
        this.project = project;
        this.socket = Socket.createAndConnect(this.project, port, sid);
        this.deviceType = deviceType;
        this.isEngineRunning = false;
        // Without a socket no listeners exist, isStartedPreviewServer stays false and every send
        // is skipped.
        if (null == this.socket) {
            LOG.error("create socket fail.");
            return;
        }
        this.socket.subscribe(jsonObject -> PropertyUtil.handleUploadEvent(jsonObject, this.project, this.deviceType));
        this.socket.subscribe(jsonObject -> {
            String type = jsonObject.getString(SECTION);
            if (SECTION_ENGINE.equals(type)) {
                resolveEngineEvent(jsonObject);
            }
        });
    }

    /**
     * 是否启动server
     *
     * @return boolean 是否启动成功
     */
    public boolean isStartedPreviewServer() {
        if (null != this.socket) {
            return this.socket.isOpen();
        } else {
            return false;
        }
    }

    /**
     * isSimulatorStarted
     *
     * @return boolean
     */
    public boolean isSimulatorStarted() {
        return this.isEngineRunning;
    }

    /**
     * 关闭Server
     */
    public void stopPreviewServer() {
        // The flag is cleared before the exit command is sent, and the listeners are cleared
        // before closing, so a late launch message cannot set it again.
        this.isEngineRunning = false;
        send("exit", null);
        if (this.socket != null) {
            this.socket.clearListeners();
            this.socket.close();
        }
    }

    /**
     * setTheme
     */
    public void setTheme(boolean isDark) {
        JSONObject object = new JSONObject();
        object.put("data", isDark);
        send("darkMode", object);
    }

    /**
     * 等待模拟器启动
     *
     * @return 模拟器启动结果
     */
    public boolean waitSimulatorStarted() {
        if (isEngineRunning) {
            return true;
        }
        // Polls every 100 ms, at most 100 times, and stops early once the engine runs or the
        // socket closes. An interrupt is logged and polling carries on.
        for (int totalTime = ENGINE_TIME_OUT; totalTime > 0 && !isEngineRunning && isStartedPreviewServer();
             totalTime -= 100) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                LOG.warn(e.getMessage());
            }
        }
        return isEngineRunning;
    }

    /**
     * 告知模拟器关闭并重启
     *
     * @param isStreamPrinted 是否输出日志
     */
    public void stopSimulator(boolean isStreamPrinted) {
        this.isEngineRunning = false;
        // Clearing the pending mark lets the next restartSimulator call through instead of
        // dropping it.
        this.planToRestartJs = -1;
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("isStreamPrinted", String.valueOf(isStreamPrinted));
        send("stopSimulator", jsonObject);
    }

    /**
     * Wraps a named command for the server. A closed socket or a dropped connection only logs a
     * warning.
     */
    private void send(String command, JSONObject args) {
        if (!isStartedPreviewServer()) {
            LOG.warn(String.format(Locale.ENGLISH, "socket is not open, send %s fail.", command));
            return;
        }
        try {
            socket.send(populateJson(command, args).toString());
        } catch (WebsocketNotConnectedException e) {
            LOG.warn(e.getMessage());
        }
    }

    /**
     * Launch模拟器
     *
     * @param args 模拟器参数
     */
    public void launchJsSimulator(JSONObject args) {
        if (!isStartedPreviewServer()) {
            LOG.warn("socket is not open, launchJsSimulator fail.");
            return;
        }
        try {
            LOG.info(String.format(Locale.ENGLISH, "launchJsSimulator %s", args.toJSONString()));
            // Unlike send, the arguments go out as given, without the plugin envelope.
            socket.send(args.toJSONString());
        } catch (WebsocketNotConnectedException e) {
            LOG.warn(e.getMessage());
        }
    }

    /**
     * 告知模拟器重启
     *
     * @param jsBundle jsBundle路径
     * @param deviceType 设备类型
     * @param pagePath 页面路径
     */
    public synchronized void restartSimulator(String jsBundle, String deviceType, String pagePath) {
        JSONObject args = new JSONObject();
        args.put("jsBundle", jsBundle);
        args.put("deviceType", deviceType);
        args.put("url", pagePath);
        // While a delayed restart is pending, further calls are dropped together with their
        // arguments.
        if (planToRestartJs != -1) {
            LOG.debug("restartSimulator interrupted.");
            return;
        }
        long currentTime = new Date().getTime();
        // Example: the last restart was at 1000 ms and the call comes at 1400 ms, so delay is 600,
        // the timer fires at 2000 and planToRestartJs is 2000. A call at 2500 would be sent at
        // once.
        if (lastRestartJs != -1 && currentTime - lastRestartJs < SERVER_RESPONSE_INTERVAL) {
            long delay = SERVER_RESPONSE_INTERVAL - (currentTime - lastRestartJs);
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The one-shot timer cancels itself so its thread ends after this run.
                    timer.cancel();
                    SimulatorClientSocket.this.restartJs(args);
                }
            }, delay);
            planToRestartJs = currentTime + delay;
        } else {
            restartJs(args);
        }
    }

    /**
     * Synchronized with restartSimulator, so the timestamps cannot change between its check and
     * its schedule.
     */
    private synchronized void restartJs(JSONObject args) {
        lastRestartJs = new Date().getTime();
        planToRestartJs = -1;
        send(COMMAND_RESTART, args);
        String localTime = LocalDateTime.now().toString();
        // Cuts the ISO local time to 23 characters, down to millisecond precision.
        String message = String.format(Locale.ENGLISH, "[Previewer Plugin][time stamp][%s] Notify Server.",
                localTime.length() > 23
                        ? localTime.substring(0, 23)
                        : localTime);
        LOG.info(message);
    }

    /**
     * Example: ("exit", null) gives {"name":"plugin","command":"exit"}, with no args key.
     */
    private JSONObject populateJson(String command, JSONObject jsonObject) {
        JSONObject ret = new JSONObject();
        ret.put("name", "plugin");
        ret.put(COMMAND, command);
        if (jsonObject != null) {
            ret.put(ARGS, jsonObject);
        }
        return ret;
    }

    private void resolveEngineEvent(JSONObject jsonObject) {
        if (isEngineLaunchSuccessfully(jsonObject)) {
            this.isEngineRunning = true;
        }
    }

    private boolean isEngineLaunchSuccessfully(JSONObject jsonObject) {
        // True only when action is "launch" and status is "success". Other engine messages leave
        // the flag as it is.
        return ACTION_LAUNCH.equals(jsonObject.getString(ACTION)) && STATUS_SUCCESS
            .equals(jsonObject.getString(STATUS));
    }
}
