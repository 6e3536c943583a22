/*
 * Models a JSON search body with a multi_match query over a list of fields, optional highlighting
 * and from/size paging, built through Lombok builders.
 */
package com.huawei.bitfun.search.engine.request;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Builder
@AllArgsConstructor
@NoArgsConstructor
@Getter
@Setter
public class ElasticSearchRequest {
    private EsQuery query;

    /**
     * Left out of the JSON when null, so a request without highlighting carries no highlight key.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private Highlight highlight;

    /**
     * Primitives, so an unset from or size is written as 0.
     */
    private int from;
    private int size;

    @Builder
    @AllArgsConstructor
    @NoArgsConstructor
    @Getter
    @Setter
    public static class EsQuery {
        @JsonProperty("multi_match")
        private MultiMatch multiMatch;
    }

    @Builder
    @AllArgsConstructor
    @NoArgsConstructor
    @Getter
    @Setter
    public static class MultiMatch {
        private String query;
        private List<String> fields;
    }

    @Builder
    @AllArgsConstructor
    @NoArgsConstructor
    @Getter
    @Setter
    public static class Highlight {
        @JsonProperty("pre_tags")
        private List<String> preTags;

        @JsonProperty("post_tags")
        private List<String> postTags;

        /**
         * Builders fill in "score" unless order is set explicitly.
         */
        @Builder.Default
        private String order = "score";

        private Map<String, Object> fields;
    }
}
