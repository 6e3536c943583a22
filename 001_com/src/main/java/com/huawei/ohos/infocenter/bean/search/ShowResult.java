/*
 * Pairs a collector search result string with a trace id. Jackson writes the trace id under the
 * key trace_id and skips unknown keys when reading.
 */
package com.huawei.ohos.infocenter.bean.search;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Collect search return values, including Collector search results and trace id
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ShowResult {
    /**
     * Search result collected by collector
     */
    private String collectorResult;

    /**
     * trace id
     */
    @JsonProperty("trace_id")
    private String traceId;

    /**
     * The second argument, named uuid, is stored as traceId; no other constructor is declared, so
     * both fields start with the caller's values.
     */
    public ShowResult(String collectorResult, String uuid) {
        this.collectorResult = collectorResult;
        this.traceId = uuid;
    }

    public String getCollectorResult() {
        return collectorResult;
    }

    public void setCollectorResult(String collectorResult) {
        this.collectorResult = collectorResult;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }
}
