/*
 * Describes a keyword search over several fields and builds it as either an Elasticsearch JSON
 * body or a Lucene query. The check method applies the inherited paging bounds and then this
 * class's query and field rules.
 */
package com.huawei.bitfun.search.context.req;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.type.TypeReference;
import com.huawei.bitfun.search.common.utils.CheckerUtils;
import com.huawei.bitfun.search.common.utils.JsonUtils;
import com.huawei.bitfun.search.context.SearchContext;
import com.huawei.bitfun.search.engine.request.ElasticSearchRequest;
import com.huawei.bitfun.search.settings.EngineSettings;
import com.huawei.bitfun.search.utils.CommonUtils;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.SuperBuilder;

import org.apache.lucene.search.Query;

@Getter
@SuperBuilder
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class MultiFieldQueryReq extends SearchReq {
    /**
     * 搜索关键字
     */
    @JsonProperty("q")
    private String query;
    /**
     * 搜索字段
     */
    @JsonProperty("fields")
    private List<String> fields;

    /**
     * Builds a multi-match query and an optional highlight block, then serializes the request with
     * JsonUtils. The result size comes from the context's search count, not from offset or limit.
     */
    @Override
    public String createQueryBodyForEs(SearchContext searchContext) {
        Objects.requireNonNull(searchContext, "searchContext must not be null.");
        // A null fields list falls back to the single pattern "*", so the query spans all fields.
        // An empty list is passed through unchanged.
        ElasticSearchRequest.MultiMatch multiMatch = ElasticSearchRequest.MultiMatch.builder()
                .query(query)
                .fields(fields == null ? Stream.of("*").collect(Collectors.toList()) : fields)
                .build();
        ElasticSearchRequest.EsQuery esQuery = ElasticSearchRequest.EsQuery.builder()
                .multiMatch(multiMatch)
                .build();
        // Highlighting is added only when the request carries a Highlight. Fragment size and count
        // are read from the elasticsearch engine config and spliced into JSON keyed by "*", so the
        // same limits apply to every field.
        ElasticSearchRequest.Highlight highLight = super.getHighlight() == null ? null
                : ElasticSearchRequest.Highlight.builder()
                        .preTags(Collections.singletonList(super.getHighlight().getPreTag()))
                        .postTags(Collections.singletonList(super.getHighlight().getPostTag()))
                        .order("score")
                        .fields(JsonUtils.readValue(
                                "{\"*\": {\"fragment_size\": " + EngineSettings.INSTANCE.getEngineConfigs()
                                        .get("elasticsearch").getHighlight().getFragmentLength()
                                        + ",\"number_of_fragments\": " + EngineSettings.INSTANCE.getEngineConfigs()
                                        .get("elasticsearch").getHighlight().getFragmentNumber() + "}}",
                                new TypeReference<Map<String, Object>>() {
                                }))
                        .build();
        ElasticSearchRequest elasticsearchRequest = ElasticSearchRequest.builder()
                .query(esQuery)
                .highlight(highLight)
                .size(searchContext.getSearchCount())
                .build();
        return JsonUtils.writeValueAsString(elasticsearchRequest);
    }

    /**
     * Passes the fields, the context's index name and the query text to CommonUtils. This path
     * does no "*" substitution of its own.
     */
    @Override
    public Query createQueryForLucene(SearchContext searchContext) {
        Objects.requireNonNull(searchContext, "searchContext must not be null.");
        return CommonUtils.buildMultiFieldQuery(this.getFields(), searchContext.getIndexName(), query);
    }

    @Override
    public void check() {
        super.check();
        // Query length must be 1 to 100. This runs after the base paging checks, so paging errors
        // surface first.
        CheckerUtils.checkLength(query, 1, 100, "query参数必须存在，且非空白字符，长度必须在1-100之间");
        if (Objects.isNull(fields)) {
            return;
        }
        // Each field starts with a letter and has 3 to 20 letters, digits or underscores, with an
        // optional ^ weight of 1 to 99. For example, "title^5" passes, while "ab" and "title^0"
        // fail.
        for (String field : fields) {
            CheckerUtils.checkPatternMatcher("^[a-zA-Z]{1}[_a-zA-Z0-9]{2,19}(\\^[1-9][0-9]?)?$",
                    field, "权重字段需要存在于索引字段中才能发挥作用。fields的权重值限制为1-99的正整数");
        }
    }
}
