/*
 * Queries the server for the distributed device combinations of one device form and stores the
 * result in RemoteEmulatorHandler. DistributeDeviceApplyTask later reads the "models" arrays from
 * these entries. In each model, the server's harmonySdk is copied to originHarmonySdk, then a null
 * or empty harmonySdk is replaced with a default. On an IOException an empty array is stored, so
 * the earlier list is replaced.
 */
package com.huawei.deveco.emulator.remote.task;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.emulator.remote.api.RemoteEmulatorHandler;
import com.huawei.deveco.emulator.remote.util.CommonRequest;
import com.huawei.deveco.emulator.remote.util.MessageDialogUtil;
import com.huawei.deveco.emulator.remote.util.RemoteEmulatorAPI;
import com.huawei.deveco.emulator.remote.util.RemoteMessageBundle;
import com.huawei.deveco.hos.login.service.HiAiLoginService;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.Task;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * 分布式接口远程调用任务
 */
public class DistributeDeviceTask extends Task.Modal {
    private static final Logger LOG = Logger.getInstance(DistributeDeviceTask.class);

    /**
     * Filled into harmonySdk when the server sends none; the apply request reads originHarmonySdk,
     * so this default is not sent back.
     */
    private static final String DEFAULT_HARMONY_SDK = "3";

    private final static String PHYSICAL_DEVICE = "PHYSICAL";

    private String deviceForm;

    private boolean remoteDeviceFlag;

    public DistributeDeviceTask(String deviceForm) {
        super(null, "", false);
        this.deviceForm = deviceForm;
        this.remoteDeviceFlag = PHYSICAL_DEVICE.equals(deviceForm);
        setTitle(RemoteMessageBundle.message(remoteDeviceFlag, "REMOTE_EMULATOR_QUERYING"));
    }

    @Override
    public void run(@NotNull ProgressIndicator progressIndicator) {
        // The IDE task path always allows an error dialog; calling run(false) directly refreshes
        // the list without one.
        run(true);
    }

    public void run(boolean showDialog) {
        try {
            JSONObject jsonObject =
                CommonRequest.get(RemoteEmulatorAPI.getGrsUrl("/compose/v3/list") + "?deviceForm=" + deviceForm);
            // The same rule as the apply request: a missing or non-zero code becomes an
            // IOException carrying msg or "code=N".
            if (!jsonObject.containsKey("code") || jsonObject.getIntValue("code") != 0) {
                String msg = jsonObject.getString("msg");
                throw new IOException(msg == null ? "code=" + jsonObject.getIntValue("code") : msg);
            }
            JSONArray deviceArray = jsonObject.getJSONArray("data");
            // 遍历设备数组并添加 harmonySdk 字段
            for (int i = 0; i < deviceArray.size(); i++) {
                JSONObject distributeObject = deviceArray.getJSONObject(i);
                JSONArray models = distributeObject.getJSONArray("models");
                for (int j = 0; j < models.size(); j++) {
                    JSONObject deviceObject = models.getJSONObject(j);
                    // The copy is made before defaulting; for example, a model without harmonySdk
                    // gets originHarmonySdk null and harmonySdk "3".
                    deviceObject.put("originHarmonySdk", deviceObject.getString("harmonySdk"));
                    if (deviceObject.getString("harmonySdk") == null || deviceObject.getString("harmonySdk").isEmpty()) {
                        deviceObject.put("harmonySdk", DEFAULT_HARMONY_SDK);
                    }
                }
            }
            RemoteEmulatorHandler.setDistributeDeviceArray(deviceArray);
        } catch (IOException e) {
            LOG.warn(e);
            // The dialog needs both the caller's permission and an active login; the failure is
            // logged in every case.
            if (showDialog && HiAiLoginService.getLoginFlag()) {
                String errorMessage = RemoteMessageBundle.message(remoteDeviceFlag,
                    "REMOTE_EMULATOR_QUERY_DISTRIBUTE_ERROR", e.getMessage());
                MessageDialogUtil.showMessage(errorMessage);
            }
            RemoteEmulatorHandler.setDistributeDeviceArray(new JSONArray());
        }
    }
}
