/*
 * Records a click on a search result as a clickSearchResult trace event carrying the page's raw
 * query string and the IDE's full version.
 */
package com.huawei.ohos.infocenter.handler;

import com.huawei.deveco.common.trace.HarmonyCustomTopic;
import com.huawei.deveco.common.trace.TraceDataBean;
import com.huawei.deveco.common.trace.TraceUtil;
import com.intellij.openapi.application.ApplicationInfo;
import com.intellij.openapi.util.text.StringUtil;

import org.cef.callback.CefQueryCallback;
import org.jetbrains.annotations.NotNull;

/**
 * 搜索结果在用户点击后的统计
 */
public class SearchClickHandler implements CefQueryHandler {
    @Override
    public void onQuery(@NotNull String data, @NotNull CefQueryCallback callback) {
        // An empty or whitespace-only string, for example "  ", sends no event at all.
        if (StringUtil.isEmptyOrSpaces(data)) {
            return;
        }
        TraceDataBean traceDataBean = new TraceDataBean(
            "10020",
            ApplicationInfo.getInstance().getFullVersion(),
            "clickSearchResult",
            data
        );
        TraceUtil.trace(traceDataBean, HarmonyCustomTopic.topic);
    }
}
