/*
 * Records that the user searched the API reference as a SearchApiReference trace event, with the
 * page's raw query string as the payload and the IDE's full version attached.
 */
package com.huawei.ohos.infocenter.handler;

import com.huawei.deveco.common.trace.HarmonyCustomTopic;
import com.huawei.deveco.common.trace.TraceDataBean;
import com.huawei.deveco.common.trace.TraceUtil;
import com.intellij.openapi.application.ApplicationInfo;

import org.cef.callback.CefQueryCallback;
import org.jetbrains.annotations.NotNull;

/**
 * 搜索API参考的埋点统计
 */
public class SearchApiTraceHandler implements CefQueryHandler {
    @Override
    public void onQuery(@NotNull String data, @NotNull CefQueryCallback callback) {
        TraceDataBean traceDataBean = new TraceDataBean(
            "10020",
            ApplicationInfo.getInstance().getFullVersion(),
            "SearchApiReference",
            data
        );
        TraceUtil.trace(traceDataBean, HarmonyCustomTopic.topic);
    }
}
