/*
 * Turns the major engine's get-document response into typed high-reliability documents. It takes
 * each hit's raw value and binds the list to HighReliabilityDocument through a JSON round trip.
 */
package com.huawei.ohos.infocenter.service.search;

import com.fasterxml.jackson.core.type.TypeReference;
import com.huawei.bitfun.search.collector.GenericCollector;
import com.huawei.bitfun.search.common.utils.JsonUtils;
import com.huawei.bitfun.search.engine.parser.common.OneHit;
import com.huawei.bitfun.search.engine.response.GetDocumentResponse;
import com.huawei.bitfun.search.settings.EngineSettings;
import com.huawei.ohos.infocenter.bean.search.HighReliabilityDocument;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/**
 * get documents collector.
 */
public class GetDocumentsCollector extends GenericCollector<GetDocumentResponse> {
    /**
     * collect engine response.
     *
     * @return documents
     */
    public List<HighReliabilityDocument> documents() {
        // Results from other engines are never read. Without a successful response from the major
        // engine, the method returns an empty list.
        if (!successResults.containsKey(EngineSettings.INSTANCE.getMajorEngine())) {
            return Collections.emptyList();
        }
        final List<Object> values = successResults.get(EngineSettings.INSTANCE.getMajorEngine()).getHitsData().values()
                .stream().map(OneHit::getHit).collect(Collectors.toList());
        // Writing the untyped hit objects to a JSON string and reading it back maps their fields
        // onto HighReliabilityDocument beans.
        return JsonUtils.readValue(JsonUtils.writeValueAsString(values),
                new TypeReference<List<HighReliabilityDocument>>() {
        });
    }
}
