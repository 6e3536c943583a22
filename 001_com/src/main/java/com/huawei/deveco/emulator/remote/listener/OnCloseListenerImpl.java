/*
 * Tears down a remote emulator or device session, running the teardown once however many times
 * close is signalled. Callers first supply the session's type, history id, socket handlers, timer
 * and keep-alive task through the setters. onClose closes each screen and hdc handler, asks for
 * the reservation to be released by history id, and waits briefly while the tool window is still
 * being created. It then closes the window, clears the using device, and logs and traces the
 * outcome. The first reason given through setReason wins; an empty reason is reported as a normal
 * release and a non-empty one as an error.
 */
package com.huawei.deveco.emulator.remote.listener;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.common.trace.HarmonyCustomTopic;
import com.huawei.deveco.common.trace.TraceDataBean;
import com.huawei.deveco.common.trace.TraceUtil;
import com.huawei.deveco.emulator.remote.api.RemoteEmulatorHandler;
import com.huawei.deveco.emulator.remote.bean.UsingType;
import com.huawei.deveco.emulator.remote.task.CommonTask;
import com.huawei.deveco.emulator.remote.task.HdcWebSocketHandler;
import com.huawei.deveco.emulator.remote.task.KeepAliveThread;
import com.huawei.deveco.emulator.remote.task.ScreenWebSocketHandler;
import com.huawei.deveco.emulator.remote.ui.RemoteDeviceToolWindow;
import com.huawei.deveco.emulator.remote.ui.UpdatableConfirmDialog;
import com.huawei.deveco.emulator.remote.util.EmEventLog;
import com.huawei.deveco.emulator.remote.util.RemoteMessageBundle;
import com.intellij.openapi.application.ApplicationInfo;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;

import java.io.IOException;
import java.util.List;
import java.util.Timer;

import org.apache.commons.lang3.StringUtils;

public class OnCloseListenerImpl implements OnCloseListener {
    private final static Logger LOG = Logger.getInstance(OnCloseListenerImpl.class);

    /**
     * Service id passed to TraceDataBean when the close is traced.
     */
    private static final String SID = "10011";

    private UsingType usingType;

    /**
     * Checked and set under synObject in onClose, so only the first call runs the teardown.
     */
    private boolean handleClose = false;

    private final Object synObject = new Object();

    private String historyId;

    private List<ScreenWebSocketHandler> screenHandlerList;

    private List<HdcWebSocketHandler> hdcHandlerList;

    private Timer timer;

    private KeepAliveThread keepAliveThread;

    private boolean remoteDeviceFlag;

    /**
     * Null until a reason is set; onClose turns null into an empty string, which also makes later
     * setReason calls fail.
     */
    private String reason;

    private final Object synReasonObject = new Object();

    private UpdatableConfirmDialog confirmDialog;

    @Override
    public boolean setReason(String reason) {
        synchronized (synReasonObject) {
            // The first caller wins, and a second reason is refused with false so the original
            // cause is kept.
            if (this.reason != null) {
                return false;
            }
            this.reason = reason;
            return true;
        }
    }

    @Override
    public void onClose() {
        // The dialog is disposed before the once-only guard, so this step runs on every onClose
        // call.
        if (confirmDialog != null) {
            confirmDialog.dispose();
        }

        // Fixing the reason before teardown stops setReason from changing it later; an empty
        // reason means a normal release in logSuccess.
        synchronized (synReasonObject) {
            if (reason == null) {
                reason = "";
            }
        }

        synchronized (synObject) {
            // Only the first call goes on; the timer and keep-alive task are cancelled under the
            // same lock their setters use.
            if (handleClose) {
                return;
            }
            handleClose = true;
            closeTimer();
        }

        if (screenHandlerList != null) {
            for (ScreenWebSocketHandler screenWebSocketHandler : screenHandlerList) {
                screenWebSocketHandler.close();
            }
        }

        if (hdcHandlerList != null) {
            for (HdcWebSocketHandler hdcWebSocketHandler : hdcHandlerList) {
                hdcWebSocketHandler.close();
            }
        }

        try {
            // The single type releases through releaseOld and every other type, including
            // distribute, through releaseOldTestbed. An IOException is only logged, so closing
            // continues.
            if (usingType == UsingType.USING_TYPE_SINGLE) {
                CommonTask.releaseOld(historyId);
            } else {
                CommonTask.releaseOldTestbed(historyId);
            }
        } catch (IOException e) {
            LOG.warn(e);
        }

        // Polls at most 101 times at 50 ms each, about five seconds, while the tool window reports
        // it is still being created. An interrupt is logged and the loop keeps going.
        int timeOutRate = 100;
        int curRate = 0;
        while (RemoteDeviceToolWindow.getIsCreating() && curRate <= timeOutRate) {
            try {
                curRate++;
                Thread.sleep(50);
            } catch (InterruptedException e) {
                LOG.warn(e);
            }
        }

        RemoteDeviceToolWindow.setIsClosing(true);
        // Closing the tool window is queued to the application thread rather than run on this one.
        ApplicationManager.getApplication().invokeLater(RemoteDeviceToolWindow::closeToolWindow);

        RemoteEmulatorHandler.setUsingDevice(null, null);

        logSuccess();
    }

    private void closeTimer() {
        if (timer != null) {
            timer.cancel();
        }
        if (keepAliveThread != null) {
            keepAliveThread.cancel();
        }
    }

    private void logSuccess() {
        synchronized (synReasonObject) {
            JSONObject details = new JSONObject();
            // The action depends on both flags: a distribute session with remoteDeviceFlag true
            // gives stopRemoteCrossDevice, and a single one with it false gives
            // stopRemoteEmulator.
            String action = remoteDeviceFlag ? "stopRemoteDevice" : "stopRemoteEmulator";
            if (usingType == UsingType.USING_TYPE_DISTRIBUTE) {
                action = remoteDeviceFlag ? "stopRemoteCrossDevice" : "stopRemoteCrossEmulator";
            }
            details.put(action, action);
            // An empty reason logs a success message. A non-empty one logs the reason, then a
            // focused error message, and adds the reason to the trace details.
            if (StringUtils.isEmpty(reason)) {
                if (usingType == UsingType.USING_TYPE_SINGLE) {
                    EmEventLog.info(RemoteMessageBundle.message(remoteDeviceFlag, "REMOTE_EMULATOR_RELEASE_DEVICE_SUCCESS"));
                } else {
                    EmEventLog.info(RemoteMessageBundle.message(remoteDeviceFlag, "REMOTE_EMULATOR_RELEASE_DISTRIBUTE_SUCCESS"));
                }
                details.put("isSucceed", true);
            } else {
                EmEventLog.error(reason);
                if (usingType == UsingType.USING_TYPE_SINGLE) {
                    EmEventLog.errorAndFocus(RemoteMessageBundle.message(remoteDeviceFlag, "REMOTE_EMULATOR_REMOTE_DEVICE_RELEASED"));
                } else {
                    EmEventLog.errorAndFocus(RemoteMessageBundle.message(remoteDeviceFlag, "REMOTE_EMULATOR_DISTRIBUTE_DEVICE_RELEASED"));
                }
                details.put("isSucceed", false);
                details.put("error", reason);
            }

            // Copied into a final local because the lambda below needs an effectively final
            // variable.
            String finalAction = action;
            // The trace is built and sent later on the application thread, using the details
            // gathered here.
            ApplicationManager.getApplication().invokeLater(() -> {
                TraceDataBean data = new TraceDataBean(SID, ApplicationInfo.getInstance().getFullVersion(), finalAction, details.toString());
                TraceUtil.trace(data, HarmonyCustomTopic.topic);
            });
        }
    }

    public UsingType getUsingType() {
        return usingType;
    }

    public void setUsingType(UsingType usingType) {
        this.usingType = usingType;
    }

    public void setHistoryId(String historyId) {
        this.historyId = historyId;
    }

    public void setScreenHandlerList(List<ScreenWebSocketHandler> screenHandlerList) {
        this.screenHandlerList = screenHandlerList;
    }

    public void setHdcHandlerList(List<HdcWebSocketHandler> hdcHandlerList) {
        this.hdcHandlerList = hdcHandlerList;
    }

    /**
     * Takes synObject so the assignment cannot interleave with the check and cancel in onClose.
     */
    public void setTimer(Timer timer) {
        synchronized (synObject) {
            this.timer = timer;
        }
    }

    public void setKeepAliveThread(KeepAliveThread keepAliveThread) {
        synchronized (synObject) {
            this.keepAliveThread = keepAliveThread;
        }
    }

    public boolean getRemoteDeviceFlag() {
        return remoteDeviceFlag;
    }

    public void setRemoteDeviceFlag(boolean remoteDeviceFlag) {
        this.remoteDeviceFlag = remoteDeviceFlag;
    }

    public void setConfirmDialog(UpdatableConfirmDialog confirmDialog) {
        this.confirmDialog = confirmDialog;
    }
}
