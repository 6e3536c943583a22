package com.huawei.bitfun.search.engine.response;

import com.huawei.bitfun.search.common.utils.JsonUtils;
import com.huawei.bitfun.search.engine.parser.common.OneHit;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Describe: the response for get document api for specify engine
 */
public class GetDocumentResponse extends AbstractResponse {
    /**
     * Starts empty so getSuccessBody works without setHitsData. Passing null to setHitsData makes
     * getSuccessBody throw.
     */
    private Map<String, OneHit> hitsData = new HashMap<>();

    /**
     * Stays null until setTotal, and is then written under "total" as null.
     */
    private Integer total;

    /**
     * constructor method with default
     *
     * @param engineType only engine Type
     */
    public GetDocumentResponse(String engineType) {
        super(engineType);
    }

    /**
     * constructor method with default
     *
     * @param engineType   only engine Type
     * @param originalBody the original response body
     */
    public GetDocumentResponse(String engineType, String originalBody) {
        super(engineType, originalBody);
    }

    @Override
    protected String getSuccessBody() {
        // The LinkedHashMap keeps "total" ahead of "data", e.g. {"total":2,"data":[hitA,hitB]}.
        Map<Object, Object> objectObjectHashMap = new LinkedHashMap<>();
        objectObjectHashMap.put("total", total);
        // Only each hit's getHit value is written; the map keys are dropped. Order follows the
        // map's iteration order, which a HashMap does not fix.
        objectObjectHashMap.put("data", hitsData.values().stream().map(OneHit::getHit).collect(Collectors.toList()));
        return JsonUtils.writeValueAsString(objectObjectHashMap);
    }

    public void setHitsData(Map<String, OneHit> hitsData) {
        // Stores the given map itself, so later changes by the caller show up in the body.
        this.hitsData = hitsData;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }

    public Map<String, OneHit> getHitsData() {
        return hitsData;
    }
}
