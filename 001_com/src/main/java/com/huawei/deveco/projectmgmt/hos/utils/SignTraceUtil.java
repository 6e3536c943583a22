/*
 * Reports the outcome of an automatic signing run as a trace event. The public method builds a
 * JSON detail record, and the private overload wraps it in a TraceDataBean carrying the
 * installation ID and sends it on the general custom topic.
 */
package com.huawei.deveco.projectmgmt.hos.utils;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.common.trace.GeneralCustomTopic;
import com.huawei.deveco.common.trace.TraceDataBean;
import com.huawei.deveco.common.trace.TraceUtil;
import com.huawei.deveco.projectmgmt.hos.signature.jcefsign.service.SignManager;
import com.intellij.openapi.application.PermanentInstallationID;
import com.intellij.openapi.util.text.StringUtil;

import java.util.UUID;

/**
 * 签名数据埋点
 *
 */
public class SignTraceUtil {
    private static final String SIGNATURE_TRACE_ACTION = "AutomaticSignature_Test";
    private static final String SIGNATURE_SID = "10017";

    /**
     * trace
     *
     * @param errorMessage 错误信息
     * @param bundleName bundleName
     * @param taskDuration taskDuration
     */
    public static void trace(String errorMessage, String bundleName, long taskDuration) {
        // Each call gets a fresh random UUID, so repeated reports never share an id.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", UUID.randomUUID().toString());
        jsonObject.put("errorMessage", errorMessage);
        jsonObject.put("taskDuration", taskDuration);
        String result = "success";
        // The result is "failed" whenever errorMessage is non-empty, so null or "" counts as
        // success.
        if (!StringUtil.isEmpty(errorMessage)) {
            result = "failed";
        }
        jsonObject.put("result", result);
        jsonObject.put("bundleName", bundleName);
        // The project type is read from the SignManager singleton at call time rather than passed
        // in.
        jsonObject.put("projectType", SignManager.getInstance().isInstallFree() ? "Atomic Service" : "Application");
        jsonObject.put("deveco", HosCommonConstant.HOS);
        trace(SIGNATURE_TRACE_ACTION, jsonObject.toString());
    }

    private static void trace(String action, String detail) {
        TraceDataBean traceDataBean = new TraceDataBean(SIGNATURE_SID, "", action, detail);
        // The event's uid is the IDE's permanent installation ID, which ties events to this
        // installation.
        traceDataBean.setUid(PermanentInstallationID.get());
        TraceUtil.trace(traceDataBean, GeneralCustomTopic.topic);
    }
}
