package com.huawei.bitfun.search.engine.response;

import com.huawei.bitfun.search.engine.parser.common.OneHit;

import java.util.Map;

/**
 * search API response
 */
public class SearchResponse extends AbstractResponse {
    /**
     * parsed hit data.
     */
    protected Map<String, OneHit> hitsData;

    /**
     * constructor method with default
     *
     * @param engineType only engineType
     */
    public SearchResponse(String engineType) {
        // No body override, so the rendered body is the original body when it is non-blank.
        // Otherwise it is the common success response. hitsData never appears in it.
        super(engineType);
    }

    /**
     * constructor method with default
     *
     * @param engineType   engineType
     * @param originalBody original body
     */
    public SearchResponse(String engineType, String originalBody) {
        super(engineType, originalBody);
    }

    /**
     * set hit data
     *
     * @param hitsData the hit data
     */
    public void setHitsData(Map<String, OneHit> hitsData) {
        // Stores the given map itself. It stays null until set.
        this.hitsData = hitsData;
    }

    /**
     * get the hit data
     *
     * @return Map of hit data
     */
    public Map<String, OneHit> getHitsData() {
        return hitsData;
    }
}
