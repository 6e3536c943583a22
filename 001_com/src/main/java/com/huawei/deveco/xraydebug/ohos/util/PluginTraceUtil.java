/*
 * Sends one usage trace event when the X-Ray debugger starts. traceStart builds a fastjson object
 * holding the project type and a language label picked from the session listener's simple class
 * name. trace then wraps that JSON text in a TraceDataBean with the fixed service id, the IDE's
 * full version and the action name, and passes it to TraceUtil on the Harmony custom topic.
 */
package com.huawei.deveco.xraydebug.ohos.util;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.common.trace.HarmonyCustomTopic;
import com.huawei.deveco.common.trace.TraceDataBean;
import com.huawei.deveco.common.trace.TraceUtil;
import com.huawei.deveco.xraydebug.ohos.debug.listener.AbstractBaseDebugSessionListener;
import com.intellij.openapi.application.ApplicationInfo;

/**
 * Trace utils for lc statistics
 */
public class PluginTraceUtil {
    /**
     * specified project
     */
    public static final String OHOS_DEVECO = "oh";

    /**
     * specified project
     */
    public static final String HOS_DEVECO = "hos";

    /**
     * Key of the language label inside the details JSON.
     */
    private static final String LANGUAGE = "language";

    /**
     * Fixed id placed first in every TraceDataBean sent from here.
     */
    private static final String SID = "10004";

    private static final String ACTION_START= "Start X-Ray Debugger";

    private static final String DEVECO = "deveco";

    /**
     * trace start of xray debugger
     *
     * @param debugSessionListener debug session listener
     * @param projectType project type, include ohos and hos
     */
    public static void traceStart(AbstractBaseDebugSessionListener debugSessionListener, String projectType) {
        JSONObject details = new JSONObject();
        details.put(DEVECO, projectType);
        // A null listener gets its own label, set apart from an unrecognised listener class.
        if (debugSessionListener != null) {
            String className = debugSessionListener.getClass().getSimpleName();

            // Matching is on the simple class name only, so a subclass or a renamed listener falls
            // to the default label. E.g. NativeDebugProcessListener with projectType "hos" gives
            // details with deveco "hos" and language "C/C++".
            switch (className) {
                case "DAPXDebugProcessListener":
                    details.put(LANGUAGE, "JavaScript");
                    break;
                case "NativeDebugProcessListener":
                    details.put(LANGUAGE, "C/C++");
                    break;
                default:
                    details.put(LANGUAGE, "Unknown(Error occur)");
                    break;
            }
        } else {
            details.put(LANGUAGE, "Unknown(Debug session not started)");
        }

        trace(ACTION_START, details.toString());
    }

    private static void trace(String action, String details) {
        ApplicationInfo info = ApplicationInfo.getInstance();
        // With no application info there is no version to report, so nothing is sent.
        if (info == null) {
            return;
        }
        TraceDataBean data = new TraceDataBean(SID, info.getFullVersion(), action, details);
        TraceUtil.trace(data, HarmonyCustomTopic.topic);
    }
}
