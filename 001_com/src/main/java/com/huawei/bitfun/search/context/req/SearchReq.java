/*
 * Holds the paging, engine-selection and highlight settings shared by search requests, and leaves
 * each subclass to build its Elasticsearch and Lucene queries. Builder-made instances default to
 * the bootstrap engine types, offset 0 and limit 20. A new Highlight defaults its tags to <em> and
 * </em>.
 */
package com.huawei.bitfun.search.context.req;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.huawei.bitfun.search.bootstrap.Bootstrap;
import com.huawei.bitfun.search.common.utils.CheckerUtils;
import com.huawei.bitfun.search.context.SearchContext;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.SuperBuilder;

import org.apache.lucene.search.Query;

/**
 * search request.
 */
@SuperBuilder
@Setter
@Getter
@NoArgsConstructor
@AllArgsConstructor
public abstract class SearchReq implements Req {
    /**
     * engine type.
     */
    @JsonProperty("engine_types")
    @Builder.Default
    protected List<String> engineTypes = Bootstrap.DEFAULT_ENGINE_TYPES;

    /**
     * offset.
     */
    @Builder.Default
    protected int offset = 0;

    /**
     * limit.
     */
    @Builder.Default
    protected int limit = 20;

    /**
     * highlight.
     */
    protected Highlight highlight;

    /**
     * need total.
     */
    protected Boolean needTotal;

    /**
     * createQueryBodyForEs.
     *
     * @param searchContext searchContext
     * @return query body
     */
    public abstract String createQueryBodyForEs(SearchContext searchContext);

    /**
     * createQueryForLucene.
     *
     * @param searchContext searchContext
     * @return query
     */
    public abstract Query createQueryForLucene(SearchContext searchContext);

    /**
     * Validates paging only; engine types, highlight and needTotal are not checked here.
     */
    @Override
    public void check() {
        // Offset 0 to 99, then limit 1 to 100. A limit of 0 or 101 is rejected.
        CheckerUtils.checkRange(offset, 0, 99, "offset的范围必须在0-99之间的整型");
        CheckerUtils.checkRange(limit, 1, 100, "limit的范围必须在1-100之间的整型");
    }

    /**
     * Highlight.
     */
    @Getter
    @Setter
    @NoArgsConstructor
    public static class Highlight {
        /**
         * preTag.
         */
        @JsonProperty("pre_tag")
        private String preTag = "<em>";
        /**
         * postTag.
         */
        @JsonProperty("post_tag")
        private String postTag = "</em>";
    }
}
