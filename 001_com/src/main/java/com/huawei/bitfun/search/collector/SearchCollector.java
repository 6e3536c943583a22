/*
 * Search-specific collector. It counts a request as successful when at least one engine succeeded,
 * and it builds the response body by mixing hits through a shared default strategy from the
 * attached search context, not from the collected success map. setSearchContext must be called
 * before any body or result list is built.
 */
package com.huawei.bitfun.search.collector;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.huawei.bitfun.search.common.utils.JsonUtils;
import com.huawei.bitfun.search.context.SearchContext;
import com.huawei.bitfun.search.engine.mix.DefaultSearchMixStrategy;
import com.huawei.bitfun.search.engine.mix.MixResult;
import com.huawei.bitfun.search.engine.mix.SearchMixStrategy;
import com.huawei.bitfun.search.engine.response.SearchResponse;

import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 搜索请求收集器
 */
public class SearchCollector extends AbstractHttpCollector<SearchResponse> {
    private static final Logger log = LoggerFactory.getLogger(SearchCollector.class);

    private static final SearchMixStrategy SEARCH_MIX_STRATEGY = new DefaultSearchMixStrategy();

    private SearchContext searchContext;

    @Override
    protected CollectorResult getResponse() {
        // This is looser than the parent rule: one success is enough, even if other engines failed
        // or threw. For example, one success and one exception give true.
        if (this.getSuccessSize() == 0) {
            return new CollectorResult(false, getFailureResponse());
        } else {
            return new CollectorResult(true, getSuccessResponse());
        }
    }

    @Override
    protected String getSuccessResponse() {
        // The body comes from the search context's mixed data. The per-engine response bodies
        // gathered by collectSuccess are not read here.
        Body body = new Body(searchContext);

        return JsonUtils.writeValueAsString(body);
    }

    public List<Object> getResultList() {
        // Each call runs the mix strategy again. The list is not cached between this method and
        // getSuccessResponse.
        Body body = new Body(searchContext);
        return body.getHits();
    }

    public SearchContext getSearchContext() {
        return searchContext;
    }

    public void setSearchContext(SearchContext searchContext) {
        this.searchContext = searchContext;
    }

    /**
     * NON_NULL leaves total, or hits, out of the JSON when the mix result gives null for it.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private static class Body {
        private final Integer total;

        private final List<Object> hits;

        public Body(SearchContext searchContext) {
            // Fails fast with a clear message when setSearchContext was never called.
            Objects.requireNonNull(searchContext, "searchContext must not be null.");

            MixResult mixResult = SEARCH_MIX_STRATEGY.mix(searchContext);

            this.total = mixResult.getTotal();
            this.hits = mixResult.getMixDataList();
        }

        public Integer getTotal() {
            return total;
        }

        public List<Object> getHits() {
            return hits;
        }
    }
}
