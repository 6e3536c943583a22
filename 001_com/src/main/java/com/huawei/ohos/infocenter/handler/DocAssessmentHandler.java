/*
 * Records a quick document evaluation from the web page as a quickEvaluation trace event, with the
 * page's raw query string as the payload and the running IDE's full version attached.
 */
package com.huawei.ohos.infocenter.handler;

import com.huawei.deveco.common.trace.HarmonyCustomTopic;
import com.huawei.deveco.common.trace.TraceDataBean;
import com.huawei.deveco.common.trace.TraceUtil;
import com.intellij.openapi.application.ApplicationInfo;

import org.cef.callback.CefQueryCallback;
import org.jetbrains.annotations.NotNull;

/**
 * 文档反馈打点
 */
public class DocAssessmentHandler implements CefQueryHandler {
    @Override
    public void onQuery(@NotNull String data, @NotNull CefQueryCallback callback) {
        TraceDataBean traceDataBean = new TraceDataBean(
            "10020",
            ApplicationInfo.getInstance().getFullVersion(),
            "quickEvaluation",
            data
        );
        TraceUtil.trace(traceDataBean, HarmonyCustomTopic.topic);
    }
}
