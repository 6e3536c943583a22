/*
 * Describes a term-based boolean search and renders it for two backends: a JSON body for
 * Elasticsearch or a Lucene Query built by CommonUtils. Both paths use the same fieldValues and
 * mode. Only the Elasticsearch body carries sort, search_after and a size taken from the
 * SearchContext.
 */
package com.huawei.bitfun.search.context.req;

import com.huawei.bitfun.search.common.utils.JsonUtils;
import com.huawei.bitfun.search.context.SearchContext;
import com.huawei.bitfun.search.engine.request.ElasticBooleanSearchRequest;
import com.huawei.bitfun.search.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.apache.lucene.search.Query;

@NoArgsConstructor
@AllArgsConstructor
@Builder
@Getter
@Setter
public class BooleanQueryReq extends SearchReq {
    private Map<String, Object> fieldValues;
    private String mode;
    private List<Object> searchAfterValues;
    private List<Map.Entry<String, ElasticBooleanSearchRequest.Order>> sort;

    @Override
    public String createQueryBodyForEs(SearchContext searchContext) {
        Objects.requireNonNull(searchContext, "searchContext must not be null.");
        // Each field/value pair becomes one term clause. fieldValues must be non-null, or this
        // line throws NullPointerException.
        List<ElasticBooleanSearchRequest.SingleTermQuery> teamsQueries = new ArrayList<>(fieldValues.size());
        for (Map.Entry<String, Object> stringObjectEntry : fieldValues.entrySet()) {
            ElasticBooleanSearchRequest.SingleTermQuery teamsQuery = new ElasticBooleanSearchRequest.SingleTermQuery();
            teamsQuery.setTerm(Map.entry(stringObjectEntry.getKey(), stringObjectEntry.getValue()));
            teamsQueries.add(teamsQuery);
        }
        // Only the exact string "and" gives a must bool, where every term has to match; null, "or"
        // or any other value gives should. For example, {"a":1,"b":2} with "and" yields a must
        // holding two term clauses.
        ElasticBooleanSearchRequest.MatchQuery bool = "and".equals(mode)
            ? ElasticBooleanSearchRequest.MustMatch.builder().must(teamsQueries).build()
            : ElasticBooleanSearchRequest.ShouldMatch.builder().should(teamsQueries).build();
        ElasticBooleanSearchRequest.EsBooleanQuery query = ElasticBooleanSearchRequest.EsBooleanQuery.builder()
            .bool(bool).build();
        // size comes from the context's search count, and sort and searchAfter are passed
        // unchanged. For paging, searchAfterValues holds the sort values of the last hit on the
        // previous page.
        ElasticBooleanSearchRequest elasticBooleanSearchRequest = ElasticBooleanSearchRequest.builder().query(query)
            .sort(sort).size(searchContext.getSearchCount()).searchAfter(searchAfterValues).build();
        return JsonUtils.writeValueAsString(elasticBooleanSearchRequest);
    }

    @Override
    public Query createQueryForLucene(SearchContext searchContext) {
        Objects.requireNonNull(searchContext, "searchContext must not be null.");
        // The Lucene path ignores sort, searchAfterValues and the search count; it uses only the
        // field values, the index name and mode.
        return CommonUtils.buildBooleanQuery(fieldValues, searchContext.getIndexName(), mode);
    }
}
