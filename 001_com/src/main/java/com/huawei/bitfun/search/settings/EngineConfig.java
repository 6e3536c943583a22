/*
 * A mutable bean with defaults that holds one engine's settings. EngineSettings keeps one of these
 * per engine name, reads order to pick the major engine, and fills a blank dataPath from its own
 * data path. check validates three numeric bounds.
 */
package com.huawei.bitfun.search.settings;

import com.huawei.bitfun.search.common.utils.CheckerUtils;
import com.huawei.bitfun.search.engine.OpType;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class EngineConfig implements Settings {
    public EngineConfig() {
    }

    /**
     * Each value goes to CheckerUtils.checkRange with its bounds: 1..10 for clientPoolSize,
     * 10..300 for refreshIntervalSeconds and 100..1024 for maxBufferedDocs. The defaults of 10, 30
     * and 1024 all sit inside these bounds.
     */
    @Override
    public void check() {
        CheckerUtils.checkRange(clientPoolSize, 1, 10, "EngineSettings.yml中的clientPoolSize必须大于等于1小于等于10");
        CheckerUtils.checkRange(refreshIntervalSeconds, 10, 300, "EngineSettings.yml中的refreshIntervalSeconds必须大于等于10小于等于300");
        CheckerUtils.checkRange(maxBufferedDocs, 100, 1024, "EngineSettings.yml中的maxBufferedDocs必须大于等于100小于等于1024");
    }

    /**
     * EngineSettings uses this as the sort key for the major engine: the lowest value among active
     * engines wins. Two active engines may not share a value, so leaving several of them at the
     * default -1 fails class initialization.
     */
    private int order = -1;

    /**
     * This stays null unless it is set, because no default HighlightConfig is created.
     */
    private HighlightConfig highlight;

    /**
     * The getters return these collections themselves, so a caller that changes them changes this
     * config.
     */
    private Map<String, String> headers = new HashMap<>();

    /**
     * When this is blank, EngineSettings replaces it with its global data path, a separator and
     * this engine's key.
     */
    private String dataPath;

    private String oldDataPath;

    private Set<OpType> asynOpTypes = new HashSet<>();

    private EnginePriorityConfig engineSortPriority;

    private int clientPoolSize = 10;

    private boolean needAdapter = true;

    private boolean needParser = true;

    private int refreshIntervalSeconds = 30;

    private int maxBufferedDocs = 1024;

    public int getOrder() {
        return order;
    }

    public HighlightConfig getHighlight() {
        return highlight;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getDataPath() {
        return dataPath;
    }

    public String getOldDataPath() {
        return oldDataPath;
    }

    public Set<OpType> getAsynOpTypes() {
        return asynOpTypes;
    }

    public EnginePriorityConfig getEngineSortPriority() {
        return engineSortPriority;
    }

    public int getClientPoolSize() {
        return clientPoolSize;
    }

    public boolean isNeedAdapter() {
        return needAdapter;
    }

    public boolean isNeedParser() {
        return needParser;
    }

    public int getRefreshIntervalSeconds() {
        return refreshIntervalSeconds;
    }

    public int getMaxBufferedDocs() {
        return maxBufferedDocs;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setHighlight(HighlightConfig highlight) {
        this.highlight = highlight;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public void setDataPath(String dataPath) {
        this.dataPath = dataPath;
    }

    public void setOldDataPath(String oldDataPath) {
        this.oldDataPath = oldDataPath;
    }

    public void setAsynOpTypes(Set<OpType> asynOpTypes) {
        this.asynOpTypes = asynOpTypes;
    }

    public void setEngineSortPriority(EnginePriorityConfig engineSortPriority) {
        this.engineSortPriority = engineSortPriority;
    }

    public void setClientPoolSize(int clientPoolSize) {
        this.clientPoolSize = clientPoolSize;
    }

    public void setNeedAdapter(boolean needAdapter) {
        this.needAdapter = needAdapter;
    }

    public void setNeedParser(boolean needParser) {
        this.needParser = needParser;
    }

    public void setRefreshIntervalSeconds(int refreshIntervalSeconds) {
        this.refreshIntervalSeconds = refreshIntervalSeconds;
    }

    public void setMaxBufferedDocs(int maxBufferedDocs) {
        this.maxBufferedDocs = maxBufferedDocs;
    }
}
