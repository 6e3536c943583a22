/*
 * Runs a background loop that wakes every 5 seconds to keep the connections of an ApplyDataHandler
 * alive. After each sleep it sends heartbeats through every HDC handler, runs checkAlive on them,
 * then sends heartbeats through every screen handler. Each action is skipped once cancel has been
 * called or while the handler's total time is not above 60. The loop ends only after a full pass
 * in which close is seen set.
 */
package com.huawei.deveco.emulator.remote.task;

import com.alibaba.fastjson.JSONObject;
import com.intellij.openapi.diagnostic.Logger;

/**
 * 云真机保活线程
 */
public class KeepAliveThread extends Thread {
    private static final Logger LOG = Logger.getInstance(KeepAliveThread.class);
    /**
     * Milliseconds to sleep between passes.
     */
    private static final long KEEP_ALIVE_CHECK_INTERVAL = 5000;
    private static final int KEEP_ALIVE_MIN_TIME = 60;
    private final String keepAliveMessage;
    private final ApplyDataHandler applyDataHandler;
    /**
     * volatile so a cancel from another thread is seen by the loop without locking.
     */
    private volatile boolean close = false;

    /**
     * 构造函数
     *
     * @param applyDataHandler 申请云真机的响应信息处理器
     */
    public KeepAliveThread(ApplyDataHandler applyDataHandler) {
        super.setName("KeepAliveThread");
        this.applyDataHandler = applyDataHandler;
        JSONObject keepAliveObject = new JSONObject();
        keepAliveObject.put("type", "EVENT_LOOP");
        keepAliveObject.put("message", "LOOP");
        // The heartbeat JSON is built once and reused by every handler on every pass.
        keepAliveMessage = keepAliveObject.toJSONString();
    }

    @Override
    public void run() {
        while (true) {
            try {
                Thread.sleep(KEEP_ALIVE_CHECK_INTERVAL);
            } catch (InterruptedException e) {
                // An interrupt does not end the thread; only cancel does, after the current pass.
                LOG.warn(e);
            }
            for (HdcWebSocketHandler hdcWebSocketHandler : applyDataHandler.getHdcHandlerList()) {
                // The time and the close flag are read again for each handler, so a cancel stops
                // the rest of the pass.
                if (applyDataHandler.getTotalTime() > KEEP_ALIVE_MIN_TIME && !close) {
                    hdcWebSocketHandler.sendKeepAlive(keepAliveMessage);
                }
            }
            for (HdcWebSocketHandler hdcWebSocketHandler : applyDataHandler.getHdcHandlerList()) {
                if (applyDataHandler.getTotalTime() > KEEP_ALIVE_MIN_TIME && !close) {
                    hdcWebSocketHandler.checkAlive();
                }
            }
            for (ScreenWebSocketHandler screenWebSocketHandler : applyDataHandler.getScreenHandlerList()) {
                if (applyDataHandler.getTotalTime() > KEEP_ALIVE_MIN_TIME && !close) {
                    screenWebSocketHandler.sendKeepAlive(keepAliveMessage);
                }
            }
            if (close) {
                break;
            }
        }
    }

    /**
     * 取消保活线程
     */
    public void cancel() {
        close = true;
    }
}
