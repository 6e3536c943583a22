/*
 * Reports whether the Java preview is enabled as a trace event. traceCheckedJavaPreview puts the
 * flag in a JSON body and wraps it in a TraceDataBean with SID, the IDE's full version and the
 * action name. It then sends the bean to HarmonyCustomTopic.topic through TraceUtil. The
 * constructor only hands the project to Trace; the public action names are for callers.
 */
package com.huawei.deveco.previewer.hos.trace;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.common.trace.HarmonyCustomTopic;
import com.huawei.deveco.common.trace.TraceDataBean;
import com.huawei.deveco.common.trace.TraceUtil;
import com.huawei.deveco.previewer.hos.experimental.DevEcoExperimentConfigPanel;
import com.huawei.deveco.previewer.ohos.core.PreviewInterruptedException;
import com.huawei.deveco.previewer.ohos.trace.Trace;
import com.intellij.openapi.application.ApplicationInfo;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

/**
 * trace class
 */
public class HosTrace extends Trace {
    /**
     * action_start_debug
     */
    public static final String ACTION_START_DEBUG = "StartPreviewDebug";

    /**
     * action_start_running
     */
    public static final String ACTION_START_RUNNING = "StartPreviewRunning";

    /**
     * action_preview_qualifiers
     */
    public static final String ACTION_PREVIEW_QUALIFIERS = "PreviewQualifiers";

    /**
     * ACTION_CHECKED_JAVA_PREVIEW
     */
    private static final String ACTION_CHECKED_JAVA_PREVIEW = "CheckedJavaPreview";

    /**
     * Service id, passed as the first argument of the TraceDataBean built below.
     */
    private static final String SID = "10007";

    /**
     * Preview constructor with param
     *
     * @param project previewer project
     */
    protected HosTrace(@NotNull final Project project) {
        super(project);
    }

    /**
     * Report whether to enable the Java preview
     *
     * @param isEnableJavaPreview enable java preview
     */
    public static void traceCheckedJavaPreview(boolean isEnableJavaPreview) {
        ApplicationInfo appInfo = ApplicationInfo.getInstance();
        // Without ApplicationInfo there is no version string for the bean, so nothing is reported.
        if (appInfo == null) {
            return;
        }

        JSONObject statusJson = new JSONObject();
        // The body is a single field; for example, true gives {"Status":true}.
        statusJson.put("Status", isEnableJavaPreview);

        try {
            TraceDataBean checkedJavaPreviewData = new TraceDataBean(SID, appInfo.getFullVersion(),
                ACTION_CHECKED_JAVA_PREVIEW, statusJson.toString());
            TraceUtil.trace(checkedJavaPreviewData, HarmonyCustomTopic.topic);
        } catch (PreviewInterruptedException runtimeException) {
            Logger.getInstance(DevEcoExperimentConfigPanel.class)
                .info("There is runtime exception in trace interface.");
        }
    }
}
