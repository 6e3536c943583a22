/*
 * Routes a crash report according to the user's settings. Outside the "CN" region nothing happens.
 * When sending by default is enabled, the zip upload runs on a pooled thread so the caller does
 * not block. Otherwise the confirmation dialog is created and shown later on the UI thread, where
 * Swing work belongs.
 */
package com.huawei.ide.lemon.utils;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.common.country.setting.CountryRegionSetting;
import com.huawei.deveco.previewer.ohos.upload.UploadLog;
import com.huawei.deveco.previewer.ohos.upload.setting.SendErrorReportSettingState;
import com.huawei.ide.lemon.bean.CrashBean;
import com.intellij.openapi.application.ApplicationManager;

/**
 * 错误上报类
 */
public class ErrorReport implements UploadLog {
    @Override
    public void upload(JSONObject jsonObject) {
        String countryRegion = CountryRegionSetting.getInstance().getUserCountryRegion();
        if (!"CN".equals(countryRegion)) {
            return;
        }

        if (SendErrorReportSettingState.getInstance().isSendByDefault()) {
            TraceCrashFileUtils traceCrashFileUtils = new TraceCrashFileUtils();
            ApplicationManager.getApplication().executeOnPooledThread((() -> {
                traceCrashFileUtils.uploadCrashZipFile(new CrashBean(jsonObject));
            }));
        } else {
            ApplicationManager.getApplication().invokeLater(() -> {
                new ErrorReportDialog(jsonObject).show();
            });
        }
    }
}
