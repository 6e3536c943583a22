/*
 * Extends the lease of one or more applied devices, identified by history IDs, by 120 minutes
 * each, sending one delay request per ID in list order. The balance is checked before every
 * request. The first failure stops the loop and shows an error dialog and event-log entry, while
 * extensions already granted stay in place. Only after the last ID succeeds is the shared
 * ApplyDataHandler's remaining time increased and success reported.
 */
package com.huawei.deveco.emulator.remote.task;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.emulator.remote.util.CommonRequest;
import com.huawei.deveco.emulator.remote.util.EmEventLog;
import com.huawei.deveco.emulator.remote.util.MessageDialogUtil;
import com.huawei.deveco.emulator.remote.util.RemoteEmulatorAPI;
import com.huawei.deveco.emulator.remote.util.RemoteMessageBundle;
import com.huawei.deveco.emulator.remote.util.TimeUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.Task;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class ExtendTimeTask extends Task.Modal {
    private static final Logger LOG = Logger.getInstance(ExtendTimeTask.class);

    private static final int APPLY_MINUTE = 120;

    private List<String> historyIdList;

    private boolean remoteDeviceFlag;

    /**
     * Holds the countdown that is raised once, after the final extension succeeds.
     */
    private ApplyDataHandler applyDataHandler;

    public ExtendTimeTask(List<String> historyIdList, boolean remoteDeviceFlag, ApplyDataHandler applyDataHandler) {
        super(null, RemoteMessageBundle.message(remoteDeviceFlag, "REMOTE_EMULATOR_EXTENDING"), false);
        this.historyIdList = historyIdList;
        this.remoteDeviceFlag = remoteDeviceFlag;
        this.applyDataHandler = applyDataHandler;
    }

    @Override
    public void run(@NotNull ProgressIndicator progressIndicator) {
        try {
            for (int i = 0; i < historyIdList.size(); i++) {
                String historyId = historyIdList.get(i);

                // 检查余额
                CommonTask.checkLeftTime(remoteDeviceFlag);

                Map<String, Object> params = new HashMap<>();
                params.put("historyId", historyId);
                params.put("timeInMinutes", APPLY_MINUTE);

                // 计算申请耗时
                long time = System.nanoTime();

                JSONObject jsonObject = CommonRequest.post(RemoteEmulatorAPI.getGrsUrl("/device/v3/delay"), params);
                // A missing or non-zero code aborts the remaining IDs through the catch below.
                if (!jsonObject.containsKey("code") || jsonObject.getIntValue("code") != 0) {
                    String msg = jsonObject.getString("msg");
                    throw new IOException(msg == null ? "code=" + jsonObject.getIntValue("code") : msg);
                }
                // True only on the last iteration; an empty list never enters the loop, so no time
                // is added and no message appears.
                if (i >= historyIdList.size() - 1) {
                    // Only the last request's duration is counted, plus one second: for example, 2
                    // seconds elapsed gives passTime 3, so 7200 - 3 = 7197 seconds are added to
                    // the current total.
                    int passTime = TimeUtil.getPassSecond(time) + 1;
                    int totalSeconds = APPLY_MINUTE * 60 - passTime;
                    applyDataHandler.setTotalTime(applyDataHandler.getTotalTime() + totalSeconds);

                    String successMessage =
                        RemoteMessageBundle.message(remoteDeviceFlag, "REMOTE_EMULATOR_EXTEND_SUCCESS");
                    EmEventLog.infoAndFocus(
                        RemoteMessageBundle.message(remoteDeviceFlag, "REMOTE_EMULATOR_EXTEND_SUCCESS_EVENT_MESSAGE"));
                    MessageDialogUtil.showMessage(successMessage);
                }
            }
        } catch (IOException e) {
            LOG.warn(e);
            String errorMessage = RemoteMessageBundle.message(remoteDeviceFlag, "REMOTE_EMULATOR_EXTEND_FAIL");
            MessageDialogUtil.showMessage(errorMessage);
            EmEventLog.errorAndFocus(
                RemoteMessageBundle.message(remoteDeviceFlag, "REMOTE_EMULATOR_EXTEND_FAIL_EVENT_MESSAGE"));
        }
    }
}
