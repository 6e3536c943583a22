/*
 * Reacts to the Java-uninstall message by turning its apiVersion parameter into the SDK name
 * IdeHarmonySdk uses and removing the table entry with that name.
 */
package com.huawei.deveco.projectmgmt.hos.sdk;

import com.huawei.deveco.common.message.sdkmanager.Context;
import com.huawei.deveco.common.message.sdkmanager.SdkJavaUninstallListener;
import com.intellij.openapi.diagnostic.Logger;

import java.util.Map;

/**
 * java sdk包卸载前的监听类
 */
public class JavaUninstallListener implements SdkJavaUninstallListener {
    /**
     * 日志
     */
    private static final Logger LOGGER = Logger.getInstance(JavaUninstallListener.class);

    @Override
    public void actionPerformed(Context sdk) {
        LOGGER.info("receive java uninstall notification");
        final Map<String, Object> paramMap = sdk.getParams();
        // An empty map returns without touching the success flag, unlike a missing apiVersion key,
        // which marks the context failed.
        if (paramMap.isEmpty()) {
            return;
        }
        Object apiVersionObj = paramMap.get("apiVersion");
        if (apiVersionObj == null) {
            sdk.setSuccess(false);
            LOGGER.warn("apiVersion is null");
            return;
        }
        final String apiVersion = apiVersionObj.toString();

        // toString lets an Integer 7 or a String "7" both give "SDK(API Version 7)"; if no entry
        // has that name, nothing is removed.
        final String sdkName = IdeHarmonySdk.getSdkName(apiVersion);

        // 删除sdk
        IdeHarmonySdk.getInstance().removeSdkByName(sdkName);
    }
}
