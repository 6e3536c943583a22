package com.huawei.bitfun.search.engine.response;

import java.util.Map;

/**
 * slice search API response
 */
public class SliceSearchResponse extends SearchResponse {
    /**
     * slice score map
     */
    protected Map<String, Map<String, Double>> sliceScoreMap;

    /**
     * constructor method with default
     *
     * @param engineType only engineType
     */
    public SliceSearchResponse(String engineType) {
        // Inherits the body rendering of SearchResponse, so sliceScoreMap never appears in the
        // response body.
        super(engineType);
    }

    /**
     * constructor method with default
     *
     * @param engineType   engineType
     * @param originalBody original body
     */
    public SliceSearchResponse(String engineType, String originalBody) {
        super(engineType, originalBody);
    }

    /**
     * Stores the given nested map itself. It stays null until set.
     */
    public void setSliceScoreMap(Map<String, Map<String, Double>> sliceScoreMap) {
        this.sliceScoreMap = sliceScoreMap;
    }

    /**
     * get the slice score map
     *
     * @return sliceScoreMap
     */
    public Map<String, Map<String, Double>> getSliceScoreMap() {
        return sliceScoreMap;
    }
}
