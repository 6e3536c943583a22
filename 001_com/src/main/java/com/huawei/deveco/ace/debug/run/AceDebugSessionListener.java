/*
 * Reports how long a debugger launch took and removes per-session hooks when the session ends. The
 * creator passes in a start timestamp and a paused flag. On the first pause, the elapsed
 * milliseconds are traced with the device type and runtime labels, and the flag then blocks
 * further reports. On stop, the device change listener is unregistered from the connector and a
 * stop trace is sent for the package.
 */
package com.huawei.deveco.ace.debug.run;

import com.huawei.deveco.ace.debug.utils.TraceUtil;
import com.huawei.deveco.hdclib.ohos.hdc.HarmonyDebugConnector;
import com.intellij.xdebugger.XDebugSessionListener;

import java.util.concurrent.atomic.AtomicBoolean;

public class AceDebugSessionListener implements XDebugSessionListener {
    private final DeviceChangeListenerImpl deviceChangeListener;
    /**
     * The creator builds this flag and passes it in. Once it is true, later pauses report nothing.
     * The setter replaces the flag object itself, not its value.
     */
    private AtomicBoolean paused;
    /**
     * Epoch milliseconds taken when the launch began. For example, a start of 1000 and a first
     * pause at 4500 give a traced time of 3500.
     */
    private long startTime;
    private boolean isDual;
    private boolean isEts;
    private String deviceType;
    private String packageName;

    public AceDebugSessionListener(DeviceChangeListenerImpl deviceChangeListener,
        AtomicBoolean paused, long startTime, boolean isDual, boolean isEts, String deviceType, String packageName) {
        this.deviceChangeListener = deviceChangeListener;
        this.paused = paused;
        this.startTime = startTime;
        this.isDual = isDual;
        this.isEts = isEts;
        this.deviceType = deviceType;
        this.packageName = packageName;
    }

    public AtomicBoolean getPaused() {
        return paused;
    }

    public void setPaused(AtomicBoolean paused) {
        this.paused = paused;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public boolean isDual() {
        return isDual;
    }

    public void setDual(boolean dual) {
        isDual = dual;
    }

    public boolean isEts() {
        return isEts;
    }

    public void setEts(boolean ets) {
        isEts = ets;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public void sessionStopped() {
        // After this call the connector no longer delivers device events to the listener of a
        // finished session.
        HarmonyDebugConnector.removeDeviceChangeListener(deviceChangeListener);
        TraceUtil.traceStop(packageName);
    }

    @Override
    public void sessionPaused() {
        // Only the first pause of a session reaches the trace, because the flag is set right after
        // it.
        if (!paused.get()) {
            long time = System.currentTimeMillis() - startTime;
            trace(time);
            paused.set(true);
        }
    }

    private void trace(long time) {
        // These two flags only choose label texts for the trace; neither one changes the measured
        // time.
        String aceType = isDual ? "Dual (Js + Native)" : "Js Only";
        String runtimeType = isEts ? "Ace2.0" : "Ace1.0";
        TraceUtil.traceLaunchDebugger(time, deviceType, aceType, runtimeType, "Ark");
    }

}
