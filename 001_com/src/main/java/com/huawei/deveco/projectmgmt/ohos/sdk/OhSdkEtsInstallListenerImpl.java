/*
 * Handles an ets SDK install event by passing its apiVersion to the tag manager's install-time
 * loading for ets.
 */
package com.huawei.deveco.projectmgmt.ohos.sdk;

import com.huawei.deveco.common.message.sdkmanager.Context;
import com.huawei.deveco.common.message.sdkmanager.ohos.OhSdkEtsInstallListener;
import com.huawei.deveco.projectmgmt.ohos.sdk.tag.OhSdkTagManager;

import java.util.Map;

/**
 * Oh sdk ets安装监听实现类
 *
 */
public class OhSdkEtsInstallListenerImpl implements OhSdkEtsInstallListener {
    @Override
    public void actionPerformed(Context context) {
        Map<String, Object> params = context.getParams();
        Object apiVersion = params.get("apiVersion");
        // A missing or non-Integer apiVersion makes the event a no-op.
        if (!(apiVersion instanceof Integer)) {
            return;
        }
        OhSdkTagManager sdkTagManager = OhSdkTagManager.getInstance();
        sdkTagManager.loadWhenSdkInstall("ets", (Integer) apiVersion);
    }
}
