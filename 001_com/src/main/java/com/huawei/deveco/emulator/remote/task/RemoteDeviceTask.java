/*
 * Runs as a modal IDE task or a direct call to fetch the available device models of one device
 * form from /device/v4/models and publish them through RemoteEmulatorHandler.setDeviceArray. Each
 * model keeps its raw harmonySdk as originHarmonySdk, and a missing or empty harmonySdk is then
 * shown as "3". For the "PHYSICAL" form, only models with a harmonyVersion are kept. On a failure
 * with dialogs on and a logged-in user, the error is shown, the exception flag is set and an empty
 * list is published. Otherwise the error is only logged.
 */
package com.huawei.deveco.emulator.remote.task;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.emulator.remote.api.RemoteEmulatorHandler;
import com.huawei.deveco.emulator.remote.util.CommonRequest;
import com.huawei.deveco.emulator.remote.util.EmEventLog;
import com.huawei.deveco.emulator.remote.util.MessageDialogUtil;
import com.huawei.deveco.emulator.remote.util.RemoteEmulatorAPI;
import com.huawei.deveco.emulator.remote.util.RemoteMessageBundle;
import com.huawei.deveco.hos.login.service.HiAiLoginService;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.Task;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;

/**
 * 查询云真机Task
 */
public class RemoteDeviceTask extends Task.Modal {
    private static final Logger LOG = Logger.getInstance(RemoteDeviceTask.class);
    private static final String DEFAULT_HARMONY_SDK = "3";
    /**
     * One page of up to 1000 models is requested; pageNum "0" is the first page, and later pages
     * are never fetched.
     */
    private static final String PAGE_SIZE = "1000";
    private static final String PAGE_NUM = "0";
    private static final String PHYSICAL_DEVICE = "PHYSICAL";
    private String deviceForm;
    private boolean remoteDeviceFlag;

    /**
     * 构造函数
     *
     * @param deviceForm 设备形态，如云真机，在线真机
     */
    public RemoteDeviceTask(String deviceForm) {
        super(null, "", false);
        this.deviceForm = deviceForm;
        remoteDeviceFlag = PHYSICAL_DEVICE.equals(deviceForm);
        setTitle(RemoteMessageBundle.message(remoteDeviceFlag, "REMOTE_EMULATOR_QUERYING"));
    }

    @Override
    public void run(@NotNull ProgressIndicator progressIndicator) {
        // The IDE task path always allows error dialogs; call run(false) directly for a silent
        // query.
        run(true);
    }

    /**
     * 执行查询云真机逻辑
     *
     * @param showDialog 是否展示错误弹窗
     */
    public void run(boolean showDialog) {
        try {
            Map<String, Object> params = new HashMap<>();
            params.put("pageSize", PAGE_SIZE);
            params.put("pageNum", PAGE_NUM);
            params.put("deviceForm", deviceForm);

            JSONObject jsonObject = CommonRequest.post(RemoteEmulatorAPI.getGrsUrl("/device/v4/models"), params);
            if (jsonObject.containsKey("code") && jsonObject.getIntValue("code") == 0) {
                JSONArray deviceArray = jsonObject.getJSONObject("data").getJSONArray("content");
                JSONArray deviceArrayResult = new JSONArray();
                for (int i = 0; i < deviceArray.size(); i++) {
                    JSONObject deviceObject = deviceArray.getJSONObject(i);
                    // This is copied before the default is applied, so RemoteDeviceApplyTask can
                    // tell a real SDK value from the default "3".
                    deviceObject.put("originHarmonySdk", deviceObject.getString("harmonySdk"));
                    if (deviceObject.getString("harmonySdk") == null || deviceObject.getString("harmonySdk").isEmpty()) {
                        deviceObject.put("harmonySdk", DEFAULT_HARMONY_SDK);
                    }
                    // For other forms, every returned model is kept unchanged apart from the SDK
                    // default.
                    if (remoteDeviceFlag) {
                        // 在线真机：只展示harmonyVersion非空的设备
                        if (StringUtils.isNotEmpty(deviceObject.getString("harmonyVersion"))) {
                            deviceArrayResult.add(deviceObject);
                        }
                    } else {
                        deviceArrayResult.add(deviceObject);
                    }
                }

                RemoteEmulatorHandler.setDeviceArray(deviceArrayResult);
            } else {
                String msg = jsonObject.getString("msg");
                // Failure codes and server messages are turned into IOException so the single
                // catch below handles them with network errors.
                throw new IOException(msg == null ? "code=" + jsonObject.getIntValue("code") : msg);
            }
        } catch (IOException e) {
            LOG.warn(e);
            // Without a dialog or a login, the previously published device array is left as it
            // was.
            if (showDialog && HiAiLoginService.getLoginFlag()) {
                String errorMessage =
                    RemoteMessageBundle.message(remoteDeviceFlag, "REMOTE_EMULATOR_QUERY_DEVICE_ERROR", e.getMessage());
                MessageDialogUtil.showMessage(errorMessage);
                EmEventLog.error(errorMessage);
                RemoteEmulatorHandler.setIsOccurException(true);
                // An empty array replaces the old list, so the UI shows no devices after the
                // reported error.
                RemoteEmulatorHandler.setDeviceArray(new JSONArray());
            }
        }
    }
}
