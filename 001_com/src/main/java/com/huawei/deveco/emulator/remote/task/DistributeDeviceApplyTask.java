/*
 * Applies for a set of distributed remote devices described by a JSON object whose "models" array
 * lists the wanted devices, running as a modal IDE task. The constructor sets remoteDeviceFlag
 * from the first model's deviceForm, and that flag picks the physical-device or emulator wording
 * for every message. run checks the remaining balance, releases any held testbed, then calls
 * applyDevice. applyDevice posts the model list, hands the returned devices to ApplyDataHandler
 * with a countdown, and registers the device object and close listener with RemoteEmulatorHandler.
 * When run finishes normally or through an IOException, it uploads a trace record with the
 * outcome.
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

import org.jetbrains.annotations.NotNull;

/**
 * 分布式设备申请异步
 */
public class DistributeDeviceApplyTask extends Task.Modal {
    private static final Logger LOG = Logger.getInstance(DistributeDeviceApplyTask.class);

    private static final String SID = "10011";

    /**
     * Lease length requested, in minutes; it also seeds the countdown, where 120 * 60 gives 7200
     * seconds before the request time is subtracted.
     */
    private static final int APPLY_MINUTE = 120;

    private final static String PHYSICAL_DEVICE = "PHYSICAL";

    private JSONObject distributeDeviceObject;

    /**
     * True only when the first model's deviceForm is PHYSICAL; it stays false otherwise, including
     * for an empty models array.
     */
    private boolean remoteDeviceFlag;

    public DistributeDeviceApplyTask(JSONObject distributeDeviceObject) {
        super(null, "", false);
        this.distributeDeviceObject = distributeDeviceObject;
        // 判断是远程模拟器还是远程物理机
        JSONArray models = distributeDeviceObject.getJSONArray("models");
        // Only the first model decides the flag, and "models" must be present because isEmpty is
        // called on it directly.
        if (!models.isEmpty()) {
            this.remoteDeviceFlag = PHYSICAL_DEVICE.equals(models.getJSONObject(0).getString("deviceForm"));
        }
        // The title is set after the flag because the message lookup depends on it.
        setTitle(RemoteMessageBundle.message(remoteDeviceFlag, "REMOTE_EMULATOR_APPLYING"));
    }

    @Override
    public void run(@NotNull ProgressIndicator progressIndicator) {
        // Filled in on both the success and the IOException path, then sent as the trace payload
        // at the end of run.
        JSONObject details = new JSONObject();
        try {
            // 检查余额
            CommonTask.checkLeftTime(remoteDeviceFlag);

            // 查询并释放测试床
            CommonTask.queryAndReleaseTestbed();

            // 分布式设备申请
            applyDevice();

            // The success notice is posted to the UI thread; in window type it is only logged,
            // otherwise the event log is also focused.
            ApplicationManager.getApplication().invokeLater(() -> {
                String message = RemoteMessageBundle.message(remoteDeviceFlag,
                    "REMOTE_EMULATOR_APPLY_DISTRIBUTE_SUCCESS");
                if (RemoteDeviceToolWindow.isInWindowType()) {
                    EmEventLog.info(message);
                } else {
                    EmEventLog.infoAndFocus(message);
                }
            });

            // Only IOException is caught below, so any other exception leaves run before the trace
            // is uploaded.
            details.put("isSucceed", true);
        } catch (IOException e) {
            LOG.warn(e);
            // Dialogs and event-log errors appear only while logged in; otherwise the failure is
            // just logged and traced.
            if (HiAiLoginService.getLoginFlag()) {
                String errorMessage = RemoteMessageBundle.message(remoteDeviceFlag,
                    "REMOTE_EMULATOR_APPLY_DISTRIBUTE_ERROR", e.getMessage());
                // Messages containing "ide-remote-" are shown through the FAQ dialog variant
                // instead of the plain one.
                if (errorMessage.contains("ide-remote-")) {
                    MessageDialogUtil.showFAQMessage(errorMessage);
                } else {
                    MessageDialogUtil.showMessage(errorMessage);
                }
                EmEventLog.error(errorMessage);
            }
            details.put("isSucceed", false);
            details.put("error", "IOException");
        }

        // 记录跨设备运行打点（sid:10011）
        details.put("runRemoteCrossDevice", "runRemoteCrossDevice");
        TraceDataBean data =
            new TraceDataBean(SID, ApplicationInfo.getInstance().getFullVersion(), "runRemoteCrossDevice",
                details.toString());

        // 上传打点日志
        TraceUtil.trace(data, HarmonyCustomTopic.topic);
    }

    /**
     * 分布式设备申请
     */
    private void applyDevice() throws IOException {
        JSONObject params = new JSONObject();
        params.put("timeInMinutes", String.valueOf(APPLY_MINUTE));
        JSONArray items = new JSONArray();
        params.put("items", items);

        // 申请设备列表
        JSONArray models = distributeDeviceObject.getJSONArray("models");
        for (int i = 0; i < models.size(); i++) {
            JSONObject itemObject = new JSONObject();

            JSONObject modelObject = models.getJSONObject(i);
            itemObject.put("model", modelObject.getString("model"));
            // originHarmonySdk is the server value saved by DistributeDeviceTask before it fills
            // in a default, so a model that had no SDK sends no harmonySdk rather than the default
            // "3".
            if (modelObject.getString("originHarmonySdk") != null) {
                itemObject.put("harmonySdk", modelObject.getString("originHarmonySdk"));
            }
            itemObject.put("deviceForm", modelObject.getString("deviceForm"));
            items.add(itemObject);
        }

        // 计算申请耗时
        long time = System.nanoTime();
        // The timestamp taken before this request lets the countdown subtract the time the apply
        // took.
        JSONObject jsonObject = CommonRequest.postJson(RemoteEmulatorAPI.getGrsUrl("/compose/v3/apply"), params);
        // A missing or non-zero code fails the apply; for example {"code":5} without msg throws
        // "code=5", and a response with no code gives "code=0".
        if (!jsonObject.containsKey("code") || jsonObject.getIntValue("code") != 0) {
            String msg = jsonObject.getString("msg");
            throw new IOException(msg == null ? "code=" + jsonObject.getIntValue("code") : msg);
        }

        String historyId = jsonObject.getJSONObject("data").getString("historyId");
        JSONArray userDevices = jsonObject.getJSONObject("data").getJSONArray("userDeviceVOS");
        // A reply with no devices counts as failure, with a not-found message; the "data" object
        // itself must be present.
        if (userDevices == null || userDevices.size() <= 0) {
            throw new IOException(RemoteMessageBundle.message(remoteDeviceFlag, "REMOTE_EMULATOR_DISTRIBUTE_NOT_FOUND"));
        }

        ApplyDataHandler applyDataHandler = new ApplyDataHandler(userDevices, historyId, remoteDeviceFlag);
        int passTime = TimeUtil.getPassSecond(time);
        // Example: if 3 seconds passed since the request started, totalSeconds = 7200 - 3 = 7197.
        int totalSeconds = APPLY_MINUTE * 60 - passTime;
        applyDataHandler.setTotalTime(totalSeconds);
        // handle returns the close listener that is registered together with the device object as
        // the device in use.
        OnCloseListenerImpl onCloseListener = applyDataHandler.handle();
        RemoteEmulatorHandler.setUsingDevice(distributeDeviceObject, onCloseListener);
    }

}
