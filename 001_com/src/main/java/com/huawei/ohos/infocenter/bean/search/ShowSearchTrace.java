/*
 * Records one search for tracing: the query text, the ids of the results shown, a trace id, a
 * failure reason code and the time the search took. fastjson writes the last four fields under
 * snake_case keys, such as show_ids and search_time. The query keeps its own name.
 */
package com.huawei.ohos.infocenter.bean.search;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * search maintenance request
 *
 */
public class ShowSearchTrace {


    /**
     * search content
     */
    private String query;

    /**
     * search results
     */
    @JSONField(name = "show_ids")
    private List<String> showIds;

    /**
     * trace log id
     */
    @JSONField(name = "trace_id")
    private String traceId;

    /**
     * failure reason
     */
    @JSONField(name = "fail_reason")
    private int failReason;

    /**
     * the length of time spent on search
     */
    @JSONField(name = "search_time")
    private long searchTime;

    /**
     * Fills all five fields at once. showIds is kept by reference, so later changes to that list
     * show in this object.
     */
    public ShowSearchTrace(String query, List<String> showIds, String traceId,
                           int failReason, long searchTime) {
        this.query = query;
        this.showIds = showIds;
        this.traceId = traceId;
        this.failReason = failReason;
        this.searchTime = searchTime;
    }

    /**
     * Leaves query, showIds and traceId null and failReason and searchTime at 0, to be set later
     * through the setters.
     */
    public ShowSearchTrace() {
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public List<String> getShowIds() {
        return showIds;
    }

    public void setShowIds(List<String> showIds) {
        this.showIds = showIds;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public int getFailReason() {
        return failReason;
    }

    public void setFailReason(int failReason) {
        this.failReason = failReason;
    }

    public long getSearchTime() {
        return searchTime;
    }

    public void setSearchTime(long searchTime) {
        this.searchTime = searchTime;
    }
}
