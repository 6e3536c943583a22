/*
 * Runs a search for the page's query and reports the outcome both to the page and as a
 * showSearchResult trace event. onQuery builds a ShowSearchTrace and a search context, and
 * SearchUtils.search hands the filled collector to handleSearchResult, which sorts the outcome
 * into empty, found or failed. Each outcome fills the trace with a fail reason or the shown ids,
 * plus the milliseconds elapsed since onQuery started, then sends it through
 * importSearchShowTrace, logs it and answers the callback. A BitFunException takes the same path
 * with the OTHERS reason.
 */
package com.huawei.ohos.infocenter.handler;

import com.alibaba.fastjson.JSON;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.huawei.bitfun.search.collector.CollectorResult;
import com.huawei.bitfun.search.collector.SearchCollector;
import com.huawei.bitfun.search.common.exception.BitFunException;
import com.huawei.bitfun.search.common.utils.JsonUtils;
import com.huawei.bitfun.search.context.SearchContext;
import com.huawei.deveco.common.trace.HarmonyCustomTopic;
import com.huawei.deveco.common.trace.TraceDataBean;
import com.huawei.deveco.common.trace.TraceUtil;
import com.huawei.ohos.infocenter.bean.search.ShowResult;
import com.huawei.ohos.infocenter.bean.search.ShowSearchTrace;
import com.huawei.ohos.infocenter.common.CacheType;
import com.huawei.ohos.infocenter.common.ErrorCode;
import com.huawei.ohos.infocenter.common.FaqSearchErrorType;
import com.huawei.ohos.infocenter.service.search.SearchService;
import com.huawei.ohos.infocenter.util.ContextUtils;
import com.huawei.ohos.infocenter.util.JsonUtil;
import com.huawei.ohos.infocenter.util.SearchUtils;
import com.intellij.openapi.application.ApplicationInfo;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.text.StringUtil;

import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.stream.Collectors;

import org.cef.callback.CefQueryCallback;
import org.jetbrains.annotations.NotNull;

/**
 * 搜索结果在展示后的统计
 */

public class SearchShowHandler implements CefQueryHandler {
    private static final Logger LOGGER = Logger.getInstance(SearchShowHandler.class);

    @Override
    public void onQuery(@NotNull String data, @NotNull CefQueryCallback callback) {
        // Empty or whitespace-only data ends the call before any search or trace.
        if (StringUtil.isEmptyOrSpaces(data)) {
            return;
        }
        long startTime = System.currentTimeMillis();
        String query = JsonUtil.parseObject(data).getString("query");
        ShowSearchTrace showSearchTrace = new ShowSearchTrace();
        showSearchTrace.setQuery(query);
        // The index searched depends on the read type from SearchService, mapped through
        // CacheType.
        String indexName = CacheType.getCacheByKey(SearchService.getSearchReadType()).getIndexName();
        // The query goes in with the field list title^4, content and errorCode, a true flag and
        // that index name.
        SearchContext searchContext = ContextUtils.buildSearchContext(
            query,
            List.of("title^4", "content", "errorCode"),
            true,
            indexName
        );
        try {
            SearchUtils.search(searchContext, context -> {
                // handleSearchResult runs only when the context's collector is a SearchCollector;
                // otherwise the lambda returns and no trace is recorded.
                if (!(searchContext.getSearchCollector() instanceof SearchCollector)) {
                    return;
                }
                handleSearchResult((SearchCollector) searchContext.getSearchCollector(),
                    showSearchTrace, startTime, callback);
            });
        } catch (BitFunException exception) {
            showSearchTrace.setFailReason(FaqSearchErrorType.OTHERS.getKey());
            showSearchTrace.setSearchTime(System.currentTimeMillis() - startTime);
            importSearchShowTrace(showSearchTrace);
            LOGGER.info(String.format("search failed, exception is %s, error type is %s",
                exception.getMessage(), FaqSearchErrorType.OTHERS.getValue()));
            callback.failure(ErrorCode.SEARCH_FAIL.getCode(), ErrorCode.SEARCH_FAIL.getMessage());
        }
    }

    private void handleSearchResult(SearchCollector searchCollector, ShowSearchTrace showSearchTrace,
                                    Long startTime, CefQueryCallback callback) {
        CollectorResult collectorResult = searchCollector.getCollectResult();
        // A fresh random id goes to the page in every ShowResult, but it is stored as the trace id
        // only when results were found.
        String uuid = UUID.randomUUID().toString();
        // A successful search with no hits still answers success, so the page gets the body; the
        // trace gets the empty-result reason and no shown ids.
        if (collectorResult.isSuccess() && searchCollector.getResultList().isEmpty()) {
            showSearchTrace.setFailReason(FaqSearchErrorType.SEARCH_EMPTY_RESULT.getKey());
            showSearchTrace.setSearchTime(System.currentTimeMillis() - startTime);
            importSearchShowTrace(showSearchTrace);
            LOGGER.info(String.format("search ends, empty result, error type is %s",
                FaqSearchErrorType.SEARCH_EMPTY_RESULT.getValue()));
            ShowResult showResult = new ShowResult(collectorResult.getBody(), uuid);
            callback.success(JsonUtils.writeValueAsString(showResult));
        } else if (collectorResult.isSuccess()) {
            // Each hit is read as a Jackson ObjectNode and its _id text is collected in order; for
            // hits with ids a, b and c, showIds is [a, b, c] and the log reports size 3.
            showSearchTrace.setShowIds(searchCollector.getResultList().stream()
                .map(result -> ((ObjectNode) result).get("_id").asText()).collect(Collectors.toList()));
            showSearchTrace.setTraceId(uuid);
            showSearchTrace.setSearchTime(System.currentTimeMillis() - startTime);
            importSearchShowTrace(showSearchTrace);
            LOGGER.info(String.format(Locale.ROOT, "search success, result size is %d",
                searchCollector.getResultList().size()));
            ShowResult showResult = new ShowResult(collectorResult.getBody(), uuid);
            callback.success(JsonUtils.writeValueAsString(showResult));
        } else {
            showSearchTrace.setFailReason(FaqSearchErrorType.SEARCH_FAIL.getKey());
            showSearchTrace.setSearchTime(System.currentTimeMillis() - startTime);
            importSearchShowTrace(showSearchTrace);
            LOGGER.info(String.format("search failed, error type is %s", FaqSearchErrorType.SEARCH_FAIL.getValue()));
            // On failure the collector body is sent as the error message with the SEARCH_FAIL
            // code, whereas the exception path sends that code's own message.
            callback.failure(ErrorCode.SEARCH_FAIL.getCode(), collectorResult.getBody());
        }
    }

    private void importSearchShowTrace(ShowSearchTrace showSearchTrace) {
        // The trace object is serialized to JSON with fastjson and becomes the payload of the
        // showSearchResult event.
        TraceDataBean traceDataBean = new TraceDataBean(
            "10020",
            ApplicationInfo.getInstance().getFullVersion(),
            "showSearchResult",
            JSON.toJSONString(showSearchTrace)
        );
        TraceUtil.trace(traceDataBean, HarmonyCustomTopic.topic);
    }
}
