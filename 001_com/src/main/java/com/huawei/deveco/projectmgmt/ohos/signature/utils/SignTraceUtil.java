/*
 * Reports the outcome of a signing run as a JSON trace event. Both public entry points build the
 * same record and differ only in the deveco field, oh or oh debug. The record is then sent with a
 * fixed action and SID and tagged with this installation's permanent ID.
 */
package com.huawei.deveco.projectmgmt.ohos.signature.utils;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.common.trace.GeneralCustomTopic;
import com.huawei.deveco.common.trace.TraceDataBean;
import com.huawei.deveco.common.trace.TraceUtil;
import com.huawei.deveco.projectmgmt.ohos.signature.common.SignConfigManager;
import com.intellij.openapi.application.PermanentInstallationID;
import com.intellij.openapi.util.text.StringUtil;

import java.util.UUID;

public class SignTraceUtil {
    private static final String SIGNATURE_TRACE_ACTION = "AutomaticSignature_Test";
    private static final String SIGNATURE_SID = "10017";

    /**
     * trace signature info
     *
     * @param errorMessage error message
     * @param bundleName bundle name
     * @param taskDuration task duration
     */
    public static void trace(String errorMessage, String bundleName, long taskDuration) {
        JSONObject jsonObject = setTraceData(errorMessage, bundleName, taskDuration);
        jsonObject.put("deveco", "oh");
        trace(SIGNATURE_TRACE_ACTION, jsonObject.toString());
    }

    /**
     * trace debug signature info
     *
     * @param errorMessage error message
     * @param bundleName bundle name
     * @param taskDuration task duration
     */
    public static void debugSignTrace(String errorMessage, String bundleName, long taskDuration) {
        JSONObject jsonObject = setTraceData(errorMessage, bundleName, taskDuration);
        jsonObject.put("deveco", "oh debug");
        trace(SIGNATURE_TRACE_ACTION, jsonObject.toString());
    }

    /**
     * result is success only when errorMessage is null or empty. Each call also gets a fresh
     * random id, and projectType reflects SignConfigManager's installation-free flag at the time
     * of the call.
     */
    private static JSONObject setTraceData(String errorMessage, String bundleName, long taskDuration) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", UUID.randomUUID().toString());
        jsonObject.put("errorMessage", errorMessage);
        jsonObject.put("taskDuration", taskDuration);
        String result = "success";
        if (!StringUtil.isEmpty(errorMessage)) {
            result = "failed";
        }
        jsonObject.put("result", result);
        jsonObject.put("bundleName", bundleName);
        jsonObject.put("projectType",
            SignConfigManager.getInstance().isInstallationFree() ? "Atomic Service" : "Application");
        return jsonObject;
    }

    private static void trace(String action, String detail) {
        // The second constructor argument is passed as an empty string, and the uid is the same
        // for every event sent from one installation.
        TraceDataBean traceDataBean = new TraceDataBean(SIGNATURE_SID, "", action, detail);
        traceDataBean.setUid(PermanentInstallationID.get());
        TraceUtil.trace(traceDataBean, GeneralCustomTopic.topic);
    }
}
