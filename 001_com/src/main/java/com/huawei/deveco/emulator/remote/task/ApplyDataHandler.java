/*
 * Sets up a remote device session from one or more device entries. For each entry it makes an
 * HdcWebSocketHandler for the clientDebugUrl, then a RemoteDevicePanel and a
 * ScreenWebSocketHandler for the clientUrl. It then starts a countdown of the remaining seconds, a
 * repeating screen redraw and a keep-alive thread, and shows the tool window. Both constructors
 * fill deviceArray and call init, which gives the handler lists, timer and keep-alive thread to
 * one close listener. That listener is returned by handle and is called on failure or when the
 * countdown reaches zero; near the end the user may be asked up to twice to extend the time.
 */
package com.huawei.deveco.emulator.remote.task;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.emulator.remote.bean.Device;
import com.huawei.deveco.emulator.remote.bean.UsingType;
import com.huawei.deveco.emulator.remote.listener.OnCloseListenerImpl;
import com.huawei.deveco.emulator.remote.ui.RemoteDevicePanel;
import com.huawei.deveco.emulator.remote.ui.RemoteDeviceToolWindow;
import com.huawei.deveco.emulator.remote.ui.UpdatableConfirmDialog;
import com.huawei.deveco.emulator.remote.util.EmEventLog;
import com.huawei.deveco.emulator.remote.util.FormatUtil;
import com.huawei.deveco.emulator.remote.util.LinkLanguageUtil;
import com.huawei.deveco.emulator.remote.util.MessageDialogUtil;
import com.huawei.deveco.emulator.remote.util.RemoteMessageBundle;
import com.huawei.deveco.emulator.remote.util.TimeUtil;
import com.huawei.deveco.emulator.remote.vnc.rfb.protocol.VncProtocol;
import com.huawei.deveco.emulator.remote.vnc.transport.WsTransport;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProgressManager;

import java.io.IOException;
import java.nio.channels.UnresolvedAddressException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JComponent;

import org.apache.commons.lang.StringUtils;

public class ApplyDataHandler {
    private static final Logger LOG = Logger.getInstance(ApplyDataHandler.class);

    /**
     * Countdown floor: the panels are updated while totalTime is at or above it, and the session
     * is closed once totalTime is at or below it.
     */
    private static final int NO_TIME = 0;

    // 5分钟的提醒
    private static final int WARN_TIME = 300;

    // 延时提醒最多弹出两次
    private static final int TOTAL_EXTEND_TIME = 2;

    /**
     * 倒计时是否已结束
     */
    private volatile boolean isCountingCompleted = false;

    /**
     * Each element is a JSON object read for clientDebugUrl, clientUrl, displayName, model,
     * deviceType, deviceForm, streamType and historyId. The single-device constructor wraps its
     * object in a one-element array, so every later loop works the same way.
     */
    private final JSONArray deviceArray;

    private final String historyId;

    private final UsingType usingType;

    /**
     * Passed by reference to onCloseListener in init, so handlers added later in handleApplyObject
     * are visible to the listener.
     */
    private final List<ScreenWebSocketHandler> screenHandlerList = new ArrayList<>();

    private final List<HdcWebSocketHandler> hdcHandlerList = new ArrayList<>();

    private final OnCloseListenerImpl onCloseListener = new OnCloseListenerImpl();

    /**
     * A java.util.Timer runs CountTimerTask and ShowImageTimerTask on its one background thread;
     * the same timer is also handed to onCloseListener.
     */
    private final Timer timer = new Timer();

    /**
     * Created in init but only started in handle, after both timer tasks are scheduled.
     */
    private KeepAliveThread keepAliveThread;

    // 剩余时长，单位是秒
    private int totalTime;

    // 判断是否是远程设备的标志位
    private final boolean remoteDeviceFlag;

    // 标识确认弹窗
    private UpdatableConfirmDialog confirmDialog;

    /**
     * Number of extend prompts already started; askExtendTime stops once it reaches
     * TOTAL_EXTEND_TIME.
     */
    private int confirmShowTime;

    private static final String STREAM_TYPE_VNC = "vnc";

    private static final String STREAM_TYPE_DEFAULT = "default";

    /**
     * 构造函数，分布式调用
     *
     * @param deviceArray    deviceArray
     * @param historyId      historyId
     * @param remoteDeviceFlag remoteDeviceFlag
     */
    public ApplyDataHandler(JSONArray deviceArray, String historyId, boolean remoteDeviceFlag) {
        this.deviceArray = deviceArray;
        this.historyId = historyId;
        this.usingType = UsingType.USING_TYPE_DISTRIBUTE;
        this.remoteDeviceFlag = remoteDeviceFlag;
        init();
    }

    /**
     * 构造函数，单端调用
     *
     * @param deviceObject   deviceObject
     * @param historyId      historyId
     * @param remoteDeviceFlag remoteDeviceFlag
     */
    public ApplyDataHandler(JSONObject deviceObject, String historyId, boolean remoteDeviceFlag) {
        deviceArray = new JSONArray();
        deviceArray.add(deviceObject);
        this.historyId = historyId;
        this.usingType = UsingType.USING_TYPE_SINGLE;
        this.remoteDeviceFlag = remoteDeviceFlag;
        init();
    }

    /**
     * Called from each constructor after the final fields are assigned, because the listener is
     * given historyId, usingType and remoteDeviceFlag here.
     */
    private void init() {
        keepAliveThread = new KeepAliveThread(this);
        onCloseListener.setScreenHandlerList(screenHandlerList);
        onCloseListener.setHdcHandlerList(hdcHandlerList);
        onCloseListener.setHistoryId(historyId);
        onCloseListener.setUsingType(usingType);
        onCloseListener.setTimer(timer);
        onCloseListener.setKeepAliveThread(keepAliveThread);
        onCloseListener.setRemoteDeviceFlag(remoteDeviceFlag);
    }

    /**
     * handle方法
     *
     * @return OnCloseListenerImpl onCloseListenerImpl
     * @throws IOException IOException
     * @throws UnresolvedAddressException UnresolvedAddressException
     */
    public OnCloseListenerImpl handle() throws IOException, UnresolvedAddressException {
        // totalTime must already hold the granted seconds through setTotalTime, because the
        // connect time is subtracted from it. For example, 3600 granted with 4 seconds spent
        // connecting leaves 3596. If it was never set, it turns negative and the first count tick
        // closes the session.
        try {
            // 开始时间，用于扣除建立连接所耗费的时长
            long time = System.nanoTime();
            String token = CommonTask.getRefreshToken();
            List<RemoteDevicePanel> remoteDevicePanelList = new ArrayList<>();
            List<JComponent> components = new ArrayList<>();
            // Builds one panel per entry in order. If one fails part way, handlers made for
            // earlier entries are already in the shared lists when the catch block calls onClose.
            for (int i = 0; i < deviceArray.size(); i++) {
                JSONObject applyObject = deviceArray.getJSONObject(i);
                RemoteDevicePanel remoteDevicePanel = handleApplyObject(applyObject, token);
                remoteDevicePanelList.add(remoteDevicePanel);
                components.add(remoteDevicePanel);
            }
            int passTime = TimeUtil.getPassSecond(time);
            totalTime -= passTime;
            // Runs before the window is shown, so panels whose device type repeats already carry
            // their updated names.
            judgeShowPort(remoteDevicePanelList);
            // Waits for a previous tool window to finish closing before showing the new one. An
            // interrupt ends the wait and is passed on to the handler below.
            while (RemoteDeviceToolWindow.isIsClosing()) {
                try {
                    Thread.sleep(50L);
                } catch (InterruptedException e) {
                    // 当一个线程sleep之后被interrupt方法打断了，就会抛出InterruptedException，恢复中断标志后交给外层处理
                    Thread.currentThread().interrupt();
                    throw e;
                }
            }
            // 总共两个任务，一个是时间倒记计时，另一个是更新图片
            addTimerTask(remoteDevicePanelList);
            keepAliveThread.start();
            RemoteDeviceToolWindow.setIsCreating(true);
            ApplicationManager.getApplication().invokeLater(() -> {
                RemoteDeviceToolWindow.showToolWindow(components, remoteDeviceFlag);
            });
            // The signature notice is only shown for remote devices, after the window has been
            // queued on the UI thread.
            if (remoteDeviceFlag) {
                MessageDialogUtil.showMessage(LinkLanguageUtil
                    .getLanguageLink(RemoteMessageBundle.message("REMOTE_DEVICE_SIGNATURE_TIPS")),
                    RemoteMessageBundle.message("REMOTE_DEVICE_SIGNATURE_TIPS_TITLE"));
            }
            return onCloseListener;
        } catch (Throwable e) {
            // 线程经过InterruptedException或其他异常过程，默认传递到此处，这里关闭连接后重新抛异常，上一层进行处理
            onCloseListener.onClose();
            // IOExceptions pass through unchanged. Anything else, including the
            // InterruptedException rethrown above and an UnresolvedAddressException, is logged and
            // replaced by an IOException with a generic network message.
            if (e instanceof IOException) {
                throw (IOException) e;
            } else {
                LOG.error(e);
                throw new IOException(RemoteMessageBundle.message("REMOTE_EMULATOR_NETWORK_ERROR_TRY"));
            }
        }
    }

    private void addTimerTask(List<RemoteDevicePanel> remoteDevicePanelList) {
        // 秒刷新，用于展示剩余时长
        timer.scheduleAtFixedRate(new CountTimerTask(remoteDevicePanelList), 1000, 1000);

        // 画面刷新，用于刷新图像
        timer.scheduleAtFixedRate(new ShowImageTimerTask(remoteDevicePanelList), 0, 83);
    }

    /**
     * Counts devices per lower-cased deviceType, then turns on the port display and refreshes the
     * name of every panel whose type occurs more than once. Example: types Phone, phone and watch
     * give phone=2 and watch=1, so only the two phone panels show their port.
     */
    private void judgeShowPort(List<RemoteDevicePanel> remoteDevicePanelList) {
        Map<String, Integer> deviceTypeMap = new HashMap<>();
        for (RemoteDevicePanel remoteDevicePanel : remoteDevicePanelList) {
            Device device = remoteDevicePanel.getDevice();
            String deviceType = device.getDeviceType().toLowerCase(Locale.ENGLISH);
            Integer count = deviceTypeMap.getOrDefault(deviceType, 0);
            deviceTypeMap.put(deviceType, count + 1);
        }
        for (RemoteDevicePanel remoteDevicePanel : remoteDevicePanelList) {
            Device device = remoteDevicePanel.getDevice();
            String deviceType = device.getDeviceType().toLowerCase(Locale.ENGLISH);
            Integer count = deviceTypeMap.getOrDefault(deviceType, 0);
            if (count > 1) {
                device.setShowPort(true);
                remoteDevicePanel.updateName();
            }
        }
    }

    /**
     * Non-static so that each tick reaches this handler's totalTime, dialog and listener through
     * countTime.
     */
    private class CountTimerTask extends TimerTask {
        private final List<RemoteDevicePanel> remoteDevicePanelList;

        public CountTimerTask(List<RemoteDevicePanel> remoteDevicePanelList) {
            this.remoteDevicePanelList = remoteDevicePanelList;
        }

        @Override
        public void run() {
            countTime(remoteDevicePanelList);
        }
    }

    /**
     * Runs once per second on the timer thread and decrements before formatting. For example, 3726
     * becomes 3725 and is shown as 01:02:05 (3725/3600=1, 125/60=2, 3725%60=5).
     */
    private void countTime(List<RemoteDevicePanel> remoteDevicePanelList) {
        totalTime--;
        String hour = addZero(totalTime / 3600);
        String minute = addZero((totalTime % 3600) / 60);
        String second = addZero(totalTime % 60);
        String timeLeft = hour + ":" + minute + ":" + second;
        // Display and prompts happen only while the count is not negative; zero itself is still
        // shown as 00:00:00 before the close below runs.
        if (totalTime >= NO_TIME) {
            isCountingCompleted = false;
            for (RemoteDevicePanel remoteDevicePanel : remoteDevicePanelList) {
                remoteDevicePanel.setTimeLeft(timeLeft);
            }
            // Fires only on the tick that lands exactly on 300, so a session whose count starts
            // below 300 is never prompted.
            if (totalTime == WARN_TIME) {
                EmEventLog.warn(RemoteMessageBundle.message(remoteDeviceFlag, "REMOTE_EMULATOR_EXPIRE_WARNING"));
                askExtendTime(minute, second);
            }
            // Below 300 seconds an open prompt's text is refreshed on every tick with the mm:ss
            // left; the hour part is always 00 here, so it is left out.
            if (totalTime < WARN_TIME) {
                if (confirmDialog != null) {
                    confirmDialog.updateContent(
                        RemoteMessageBundle.message(
                            remoteDeviceFlag,
                            "REMOTE_EMULATOR_EXTEND_ASK",
                            minute + ":" + second
                        )
                    );
                }
            }
        }
        // Holds on every tick while the count stays at or below zero, so onClose is called each
        // time the timer still runs it. The flag tells a pending prompt not to appear.
        if (totalTime <= NO_TIME) {
            onCloseListener.onClose();
            isCountingCompleted = true;
        }
    }

    /**
     * Runs on the timer thread, and the count is checked here, so at most TOTAL_EXTEND_TIME
     * prompts are ever started, even if the count reaches 300 again.
     */
    private void askExtendTime(String minute, String second) {
        if (confirmShowTime >= TOTAL_EXTEND_TIME) {
            // 用于确保延时只提醒两次
            return;
        } else {
            confirmShowTime++;
        }
        // The dialog work goes to the UI thread from a new thread, so the timer thread does not
        // wait on it and the countdown keeps ticking while the dialog is up.
        Thread thread = new Thread(() -> {
            ApplicationManager.getApplication().invokeAndWait(() -> {
                if (isCountingCompleted) {
                    // 这里是针对并发问题的兜底处理，防止倒计时结束了还进行界面展示
                    return;
                }
                // Kept in the field so countTime can update its text, and also given to
                // onCloseListener.
                confirmDialog = new UpdatableConfirmDialog(
                    RemoteMessageBundle.message(
                        remoteDeviceFlag,
                        "REMOTE_EMULATOR_EXTEND_ASK_TITLE"
                    ),
                    RemoteMessageBundle.message(
                        remoteDeviceFlag,
                        "REMOTE_EMULATOR_EXTEND_ASK",
                        minute + ":" + second
                    )
                );
                this.onCloseListener.setConfirmDialog(confirmDialog);
                confirmDialog.setConfirmAction(() -> {
                    // Collects each entry's own historyId rather than this handler's historyId
                    // field. The extension task runs through ProgressManager with this handler
                    // passed in.
                    List<String> historyIdList = new ArrayList<>();
                    for (int i = 0; i < deviceArray.size(); i++) {
                        historyIdList.add(deviceArray.getJSONObject(i).getString("historyId"));
                    }
                    ExtendTimeTask delayTask = new ExtendTimeTask(historyIdList, remoteDeviceFlag, this);
                    // 运行延时任务
                    ProgressManager.getInstance().run(delayTask);
                });
                confirmDialog.show();
            });
        });
        // A failure on this thread is only logged, as the thread name plus message.
        thread.setUncaughtExceptionHandler((uncaughtThread, exception) -> {
            LOG.error(uncaughtThread.getName() + ": " + exception.getMessage());
        });
        thread.setName(RemoteMessageBundle.message(remoteDeviceFlag, "REMOTE_EMULATOR_TOOL_WINDOW_NAME"));
        thread.start();
    }

    /**
     * Pads to two digits: 7 gives 07, 12 gives 12, and values of 10 or more are returned as they
     * are.
     */
    private String addZero(int num) {
        if (num < 10) {
            return "0" + num;
        } else {
            return "" + num;
        }
    }

    /**
     * Static because it needs only the panel list; every 83 ms it asks each panel in turn to show
     * its image.
     */
    private static class ShowImageTimerTask extends TimerTask {
        private final List<RemoteDevicePanel> remoteDevicePanelList;

        public ShowImageTimerTask(List<RemoteDevicePanel> remoteDevicePanelList) {
            this.remoteDevicePanelList = remoteDevicePanelList;
        }

        @Override
        public void run() {
            for (RemoteDevicePanel remoteDevicePanel : remoteDevicePanelList) {
                remoteDevicePanel.showImage();
            }
        }
    }

    /**
     * Builds one device. The Hdc handler comes first because its local port is stored on the
     * Device, then the panel and the screen handler are made. Both URLs get the token as a query
     * parameter, and each handler joins its shared list as soon as it is made.
     */
    private RemoteDevicePanel handleApplyObject(JSONObject applyObject, String token)
            throws IOException, UnresolvedAddressException {
        String clientDebugUrl = applyObject.getString("clientDebugUrl");
        // Logs only the text up to the first '/' after the first "com", so the path is left out;
        // this runs before the token is appended.
        String clientDebugUrlLog = clientDebugUrl.substring(0, clientDebugUrl.indexOf("/", clientDebugUrl.indexOf("com")));
        LOG.info(FormatUtil.formatString("clientDebugUrl={}", clientDebugUrlLog));
        clientDebugUrl += ("?token=" + token);
        HdcWebSocketHandler hdcHandler = new HdcWebSocketHandler(clientDebugUrl, onCloseListener, remoteDeviceFlag);
        hdcHandlerList.add(hdcHandler);
        Device device = new Device(applyObject.getString("displayName"));
        device.setModel(applyObject.getString("model"));
        device.setDeviceType(applyObject.getString("deviceType"));
        device.setLocalPort(hdcHandler.getLocalPort());
        device.setDeviceForm(applyObject.getString("deviceForm"));
        device.setRemoteDeviceFlag(remoteDeviceFlag);
        String screenStreamType = applyObject.getString("streamType");
        // A missing or empty streamType falls back to default.
        if (StringUtils.isEmpty(screenStreamType)) {
            // 未指定流类型时使用默认的屏幕流协议
            LOG.info("stream type is empty");
            screenStreamType = STREAM_TYPE_DEFAULT;
        }
        LOG.info("screen stream type: " + screenStreamType);
        RemoteDevicePanel remoteDevicePanel = new RemoteDevicePanel(device, screenStreamType);
        WsTransport wsTransport = null;
        // Only the vnc stream type gets a WsTransport whose VncProtocol draws into the panel's
        // phone view. For other types wsTransport is still null when passed to the screen handler.
        if (screenStreamType.equals(STREAM_TYPE_VNC)) {
            wsTransport = new WsTransport();
            wsTransport.init();
            VncProtocol workingProtocol = new VncProtocol(wsTransport);
            workingProtocol.setPhoneViewPanel(remoteDevicePanel.getPhoneViewPanel());
            wsTransport.setWorkingProtocol(workingProtocol);
        }
        String screenClientUrl = applyObject.getString("clientUrl");
        screenClientUrl += ("?token=" + token + "&res=540");
        String screenClientUrlLog = screenClientUrl.substring(0, screenClientUrl.indexOf("/", screenClientUrl.indexOf("com")));
        LOG.info(FormatUtil.formatString("screenClientUrl={}", screenClientUrlLog));
        ScreenWebSocketHandler handler = new ScreenWebSocketHandler(screenClientUrl, remoteDevicePanel, onCloseListener, screenStreamType, wsTransport);
        screenHandlerList.add(handler);
        // The handler links the vnc transport to itself before connecting; the panel's loading state is cleared.
        if (screenStreamType.equals(STREAM_TYPE_VNC)) {
            remoteDevicePanel.getPhoneViewPanel().setIsLoading(false);
        }
        return remoteDevicePanel;
    }

    public List<ScreenWebSocketHandler> getScreenHandlerList() {
        return screenHandlerList;
    }

    public List<HdcWebSocketHandler> getHdcHandlerList() {
        return hdcHandlerList;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }
}
