/*
 * Sends one usage record per call, built from a fixed sid, the IDE full version, an action and a
 * detail, to HarmonyCustomTopic.topic; the two public constants are ready-made action values.
 */
package com.huawei.deveco.doctor.ohos.ide.trace;

import com.huawei.deveco.common.trace.HarmonyCustomTopic;
import com.huawei.deveco.common.trace.TraceDataBean;
import com.huawei.deveco.common.trace.TraceUtil;
import com.intellij.openapi.application.ApplicationInfo;
import com.intellij.openapi.application.ApplicationManager;

public class TraceUtils {
    public static final String ACTION_LAUNCH_DIAGNOSE = "com.huawei.deveco.diagnosis.launchDiagnostics";

    public static final String ACTION_DIAGNOSE_TASK = "com.huawei.deveco.diagnosis.diagnoseTask";

    private static final String SID = "10002";

    public static void trace(String action, String detail) {
        // Queued with invokeLater, so trace returns before the record is built or sent.
        ApplicationManager.getApplication().invokeLater(() -> {
            TraceDataBean data = new TraceDataBean(SID, ApplicationInfo.getInstance().getFullVersion(), action, detail);
            TraceUtil.trace(data, HarmonyCustomTopic.topic);
        });
    }
}
