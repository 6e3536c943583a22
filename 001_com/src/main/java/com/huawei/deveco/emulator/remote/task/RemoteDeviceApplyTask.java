/*
 * Runs as a modal IDE task to request a remote device from the server and start using it. run
 * checks the remaining quota, releases any old device, then calls applyDevice, which posts the
 * device's fields to /device/v4/apply. On success, applyDevice builds an ApplyDataHandler and
 * registers the device with RemoteEmulatorHandler. Success or failure is shown to the user and
 * always reported through TraceUtil with the action and device name.
 */
package com.huawei.deveco.emulator.remote.task;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.common.trace.HarmonyCustomTopic;
import com.huawei.deveco.common.trace.TraceDataBean;
import com.huawei.deveco.common.trace.TraceUtil;
import com.huawei.deveco.emulator.remote.api.RemoteEmulatorHandler;
import com.huawei.deveco.emulator.remote.listener.OnCloseListenerImpl;
import com.huawei.deveco.emulator.remote.ui.RemoteDeviceToolWindow;
import com.huawei.deveco.emulator.remote.util.CommonRequest;
import com.huawei.deveco.emulator.remote.util.EmEventLog;
import com.huawei.deveco.emulator.remote.util.MessageDialogUtil;
import com.huawei.deveco.emulator.remote.util.RemoteEmulatorAPI;
import com.huawei.deveco.emulator.remote.util.RemoteMessageBundle;
import com.huawei.deveco.emulator.remote.util.TimeUtil;
import com.huawei.deveco.hos.login.service.HiAiLoginService;
import com.intellij.openapi.application.ApplicationInfo;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.Task;

import java.io.IOException;
import java.nio.channels.UnresolvedAddressException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * 申请云真机Task
 */
public class RemoteDeviceApplyTask extends Task.Modal {
    private static final Logger LOG = Logger.getInstance(RemoteDeviceApplyTask.class);
    /**
     * Service ID sent with every trace record from this task.
     */
    private static final String SID = "10011";
    /**
     * Minutes requested per apply; it also sets the starting session seconds.
     */
    private static final int APPLY_MINUTE = 120;
    private static final String PHYSICAL_DEVICE = "PHYSICAL";
    private JSONObject deviceObject;
    private boolean remoteDeviceFlag;
    private String action;

    /**
     * 申请云真机Task构造函数
     *
     * @param deviceObject 申请的设备
     * @param action       云真机、在线真机操作
     */
    public RemoteDeviceApplyTask(JSONObject deviceObject, String action) {
        super(null, "", false);
        this.deviceObject = deviceObject;
        this.action = action;
        // True only for the "PHYSICAL" device form, and it selects which message texts are used.
        remoteDeviceFlag = PHYSICAL_DEVICE.equals(deviceObject.getString("deviceForm"));
        setTitle(RemoteMessageBundle.message(remoteDeviceFlag, "REMOTE_EMULATOR_APPLYING"));
    }

    @Override
    public void run(@NotNull ProgressIndicator progressIndicator) {
        JSONObject details = new JSONObject();

        try {
            // 申请前检查剩余时长并释放旧设备
            CommonTask.checkLeftTime(remoteDeviceFlag);
            // The old device is released before applying, so the new device does not overlap it.
            CommonTask.queryAndReleaseOld();
            applyDevice();

            // UI messages are posted to the event thread because run executes under a progress
            // indicator.
            ApplicationManager.getApplication().invokeLater(() -> {
                String message = RemoteMessageBundle.message(remoteDeviceFlag, "REMOTE_EMULATOR_APPLY_DEVICE_SUCCESS");
                if (RemoteDeviceToolWindow.isInWindowType()) {
                    // 窗口方式
                    EmEventLog.info(message);
                } else {
                    // 悬浮窗方式
                    EmEventLog.infoAndFocus(message);
                }
            });
            details.put("isSucceed", true);
        } catch (IOException | UnresolvedAddressException e) {
            LOG.warn(e);
            // Error dialogs appear only for a logged-in user; the failure is still traced either
            // way.
            if (HiAiLoginService.getLoginFlag()) {
                String errorMessage =
                    RemoteMessageBundle.message(remoteDeviceFlag, "REMOTE_EMULATOR_APPLY_DEVICE_ERROR", e.getMessage());
                // Messages that contain this marker are shown in the FAQ-style dialog instead of a
                // plain one.
                if (errorMessage.contains("ide-remote-")) {
                    MessageDialogUtil.showFAQMessage(errorMessage);
                } else {
                    MessageDialogUtil.showMessage(errorMessage);
                }
                EmEventLog.error(errorMessage);
            }
            details.put("isSucceed", false);
            // 埋点只记录错误的大类
            details.put("error", "IOException | UnresolvedAddressException");
        }
        details.put("runDevice", action);
        details.put("device", deviceObject.getString("phoneName"));
        TraceDataBean data = new TraceDataBean(SID, ApplicationInfo.getInstance().getFullVersion(), action, details.toString());
        TraceUtil.trace(data, HarmonyCustomTopic.topic);
    }

    private void applyDevice() throws IOException, UnresolvedAddressException {
        Map<String, Object> params = new HashMap<>();
        params.put("areaIds", getAreaIds(deviceObject));
        params.put("model", deviceObject.getString("model"));
        params.put("emui", deviceObject.getString("emui"));
        params.put("hardware", deviceObject.getString("hardware"));
        // originHarmonySdk holds the server's raw value before RemoteDeviceTask fills in a
        // default, so a defaulted SDK is never sent here.
        if (deviceObject.getString("originHarmonySdk") != null) {
            params.put("harmonySdk", deviceObject.getString("originHarmonySdk"));
        }
        params.put("deviceForm", deviceObject.getString("deviceForm"));
        params.put("timeInMinutes", String.valueOf(APPLY_MINUTE));
        // 调用申请获取会话ID的服务器接口
        JSONObject jsonObject = CommonRequest.post(RemoteEmulatorAPI.getGrsUrl("/device/v4/apply"), params);
        if (jsonObject.containsKey("code") && jsonObject.getIntValue("code") == 0) {
            JSONObject applyObject = jsonObject.getJSONObject("data");
            String historyId = applyObject.getString("historyId");
            ApplyDataHandler applyDataHandler = new ApplyDataHandler(applyObject, historyId, remoteDeviceFlag);
            long time = System.nanoTime();
            int passTime = TimeUtil.getPassSecond(time);
            // 初始化使用时间其实就是申请分钟乘以60
            int totalSeconds = APPLY_MINUTE * 60 - passTime;
            applyDataHandler.setTotalTime(totalSeconds);
            // handle returns the close listener, which is stored with the device so the
            // connections can be torn down later.
            OnCloseListenerImpl onCloseListener = applyDataHandler.handle();
            RemoteEmulatorHandler.setUsingDevice(deviceObject, onCloseListener);
        } else {
            String msg = jsonObject.getString("msg");
            // With no "msg", the code becomes the text; fastjson's getIntValue yields 0 for a
            // missing code, giving "code=0".
            throw new IOException(msg == null ? "code=" + jsonObject.getIntValue("code") : msg);
        }
    }

    private boolean isDeviceShouldUseDefaultStream(JSONObject deviceObject) {
        return deviceObject.getString("model").contains("TET-")
            || deviceObject.getString("model").contains("BAL-")
            || deviceObject.getString("model").contains("GLL-AL00")
            || deviceObject.getString("model").contains("ICSVN61-HI");
    }

    private String getAreaIds(JSONObject deviceObject) {
        List<String> areaIds = new ArrayList<>();
        JSONArray areaArray = deviceObject.getJSONArray("areas");
        // With no areas, the request still sends an empty joined list.
        if (areaArray == null || areaArray.isEmpty()) {
            return String.join(",", areaIds);
        }
        for (int i = 0; i < areaArray.size(); i++) {
            JSONObject areaObject = areaArray.getJSONObject(i);
            // Area ids are sent in array order as one comma-separated string, for example "1,2".
            areaIds.add(areaObject.getString("id"));
        }
        return String.join(",", areaIds);
    }
}
