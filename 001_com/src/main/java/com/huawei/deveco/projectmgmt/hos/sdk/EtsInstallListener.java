/*
 * Reacts to ETS installation events from two listener interfaces, HarmonyOS and UniOh, and both
 * hand the event context to one shared handler. The handler reads the installed API version from
 * the context parameters. It then asks the HarmonyOS SDK tag manager singleton to load its tags
 * for "ets" at that version.
 */
package com.huawei.deveco.projectmgmt.hos.sdk;

import com.huawei.deveco.common.message.sdkmanager.Context;
import com.huawei.deveco.common.message.sdkmanager.hos.HosEtsInstallListener;
import com.huawei.deveco.common.message.sdkmanager.unioh.UniOhEtsInstallListener;

import java.util.Map;

/**
 * The handling class for when the ets is installed
 *
 */
public class EtsInstallListener {
    private static void installPerformed(Context context) {
        Map<String, Object> params = context.getParams();
        Object apiVersion = params.get("apiVersion");
        // A missing or non-Integer "apiVersion" ends the handling silently, so nothing is loaded.
        if (!(apiVersion instanceof Integer)) {
            return;
        }

        HosSdkTagManager sdkTagManager = HosSdkTagManager.getInstance();
        sdkTagManager.loadWhenSdkInstall("ets", (Integer) apiVersion);
    }

    /**
     * The listener of installing harmonyos ets
     *
     */
    public static class HosInstallListener implements HosEtsInstallListener {
        @Override
        public void actionPerformed(Context context) {
            installPerformed(context);
        }
    }

    /**
     * The listener of installing unioh ets
     *
     */
    public static class UniOhInstallListener implements UniOhEtsInstallListener {
        @Override
        public void actionPerformed(Context context) {
            installPerformed(context);
        }
    }
}
