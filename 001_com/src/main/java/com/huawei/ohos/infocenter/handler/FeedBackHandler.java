/*
 * Records user feedback from the web page as a userFeedBack trace event carrying the raw query
 * string and the IDE's full version, then reports success to the page.
 */
package com.huawei.ohos.infocenter.handler;

import com.huawei.deveco.common.trace.HarmonyCustomTopic;
import com.huawei.deveco.common.trace.TraceDataBean;
import com.huawei.deveco.common.trace.TraceUtil;
import com.huawei.ohos.infocenter.common.ErrorCode;
import com.intellij.openapi.application.ApplicationInfo;

import org.cef.callback.CefQueryCallback;
import org.jetbrains.annotations.NotNull;

/**
 * 用户反馈打点
 */
public class FeedBackHandler implements CefQueryHandler {
    @Override
    public void onQuery(@NotNull String data, @NotNull CefQueryCallback callback) {
        TraceDataBean traceDataBean = new TraceDataBean(
            "10020",
            ApplicationInfo.getInstance().getFullVersion(),
            "userFeedBack",
            data
        );
        TraceUtil.trace(traceDataBean, HarmonyCustomTopic.topic);
        // The reply is the string form of ErrorCode.UPLOAD_FEEDBACK_SUCCESS, sent once the trace
        // call has returned.
        callback.success(ErrorCode.UPLOAD_FEEDBACK_SUCCESS.toString());
    }
}
