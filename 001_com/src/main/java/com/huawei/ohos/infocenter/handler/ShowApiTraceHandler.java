/*
 * Records that the result area showed the API reference command as a ShowApiReference trace event,
 * carrying the page's raw query string and the IDE's full version.
 */
package com.huawei.ohos.infocenter.handler;

import com.huawei.deveco.common.trace.HarmonyCustomTopic;
import com.huawei.deveco.common.trace.TraceDataBean;
import com.huawei.deveco.common.trace.TraceUtil;
import com.intellij.openapi.application.ApplicationInfo;

import org.cef.callback.CefQueryCallback;
import org.jetbrains.annotations.NotNull;

/**
 * 在结果区展示API参考指令的埋点统计
 */
public class ShowApiTraceHandler implements CefQueryHandler {
    @Override
    public void onQuery(@NotNull String data, @NotNull CefQueryCallback callback) {
        TraceDataBean traceDataBean = new TraceDataBean(
            "10020",
            ApplicationInfo.getInstance().getFullVersion(),
            "ShowApiReference",
            data
        );
        TraceUtil.trace(traceDataBean, HarmonyCustomTopic.topic);
    }
}
