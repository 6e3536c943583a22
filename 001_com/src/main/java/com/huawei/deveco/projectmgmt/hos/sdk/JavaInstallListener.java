/*
 * Reacts to the SDK manager's Java-install message by reading the SDK location from its parameters
 * and handing it to IdeHarmonySdk.createHwSdk to rebuild the IDE's SDK entries.
 */
package com.huawei.deveco.projectmgmt.hos.sdk;

import com.huawei.deveco.common.message.sdkmanager.Context;
import com.huawei.deveco.common.message.sdkmanager.SdkJavaInstallListener;
import com.intellij.openapi.diagnostic.Logger;

import java.io.File;
import java.util.Map;

/**
 * java sdk包安装完成后的监听类
 */
public class JavaInstallListener implements SdkJavaInstallListener {
    /**
     * 日志
     */
    private static final Logger LOGGER = Logger.getInstance(JavaInstallListener.class);

    @Override
    public void actionPerformed(Context sdk) {
        LOGGER.info("receive java install notification");
        final Map<String, Object> paramMap = sdk.getParams();
        // An empty parameter map ends handling without marking the context as failed.
        if (paramMap.isEmpty()) {
            return;
        }
        Object sdkPath = paramMap.get("huawei.sdk.location");
        if (sdkPath == null) {
            sdk.setSuccess(false);
            LOGGER.warn("SdkPath is null");
            return;
        }
        // Any object is accepted here; its toString form is used as the folder path.
        final String path = sdkPath.toString();

        // 新增sdk
        IdeHarmonySdk.getInstance().createHwSdk(new File(path));
    }
}
