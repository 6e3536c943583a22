/*
 * Gives two listener types, one for the HarmonyOS and one for the unified HarmonyOS JS-install
 * message, the same handling: read apiVersion and ask HosSdkTagManager to load the "js" entries
 * for that version.
 */
package com.huawei.deveco.projectmgmt.hos.sdk;

import com.huawei.deveco.common.message.sdkmanager.Context;
import com.huawei.deveco.common.message.sdkmanager.hos.HosJsInstallListener;
import com.huawei.deveco.common.message.sdkmanager.unioh.UniOhJsInstallListener;

import java.util.Map;

public class JsInstallListener {
    private static void installPerformed(Context sdk) {
        // 通用的sdk安装消息，监听鸿蒙和统一鸿蒙SDK的安装
        final Map<String, Object> paramMap = sdk.getParams();
        Object apiVersion = paramMap.get("apiVersion");
        // Only an Integer value is used; a missing key, or a value such as the String "7", is
        // ignored without any report.
        if (!(apiVersion instanceof Integer)) {
            return;
        }
        HosSdkTagManager sdkTagManager = HosSdkTagManager.getInstance();
        sdkTagManager.loadWhenSdkInstall("js", (Integer) apiVersion);
    }

    public static class HosInstallListener implements HosJsInstallListener {
        @Override
        public void actionPerformed(Context context) {
            installPerformed(context);
        }
    }

    public static class UniOhInstallListener implements UniOhJsInstallListener {
        @Override
        public void actionPerformed(Context context) {
            installPerformed(context);
        }
    }
}
