package com.huawei.bitfun.search.engine.response;

import com.huawei.bitfun.search.common.utils.JsonUtils;
import com.huawei.bitfun.search.engine.parser.common.IndexQueryResult;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Describe: the response for get index api for specify engine
 */
public class GetIndexResponse extends AbstractResponse {
    /**
     * index data that store in a map, key is index name
     */
    private Map<String, IndexQueryResult> indexQueryResults;

    /**
     * constructor method with default
     *
     * @param engineType only engineType
     */
    public GetIndexResponse(String engineType) {
        // indexQueryResults stays null until set. A successful body then cannot be rendered,
        // because getSuccessBody calls size() on it.
        super(engineType);
    }

    /**
     *  constructor method with default
     *
     * @param engineType engineType
     * @param originalBody original body
     */
    public GetIndexResponse(String engineType, String originalBody) {
        super(engineType, originalBody);
    }

    @Override
    protected String getSuccessBody() {
        // The LinkedHashMap keeps "count" ahead of "indexes". With two indexes:
        // {"count":2,"indexes":[resultA,resultB]}. Index names (the map keys) are not written.
        Map<Object, Object> objectObjectHashMap = new LinkedHashMap<>();
        objectObjectHashMap.put("count", indexQueryResults.size());
        objectObjectHashMap.put("indexes", indexQueryResults.values());
        return JsonUtils.writeValueAsString(objectObjectHashMap);
    }

    public void setIndexQueryResults(Map<String, IndexQueryResult> indexQueryResults) {
        // Stores the given map itself; it is not copied.
        this.indexQueryResults = indexQueryResults;
    }

    public Map<String, IndexQueryResult> getIndexQueryResults() {
        return indexQueryResults;
    }
}
