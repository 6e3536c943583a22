/*
 * Models a JSON search body with a bool query, an optional sort, search_after and size. It is
 * built through Lombok builders, written by Jackson, and ignores unknown properties when read
 * back. The bool clause holds one MatchQuery subtype, either MustMatch or ShouldMatch, and each of
 * them lists single term conditions.
 */
package com.huawei.bitfun.search.engine.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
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
@JsonIgnoreProperties(ignoreUnknown = true)
public class ElasticBooleanSearchRequest {
    private EsBooleanQuery query;

    /**
     * Omitted when null. Jackson writes each entry as a one-key object that maps a field name to
     * its Order.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private List<Map.Entry<String, Order>> sort;

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("search_after")
    private List<Object> searchAfter;

    /**
     * A primitive, so an unset size is written as 0 rather than left out.
     */
    private int size;

    @Builder
    @AllArgsConstructor
    @NoArgsConstructor
    @Getter
    @Setter
    public static class EsBooleanQuery {
        /**
         * Declared as the abstract MatchQuery, so Jackson writes the runtime subclass's fields,
         * which gives either a must list or a should list under bool.
         */
        private MatchQuery bool;
    }

    @Builder
    @AllArgsConstructor
    @NoArgsConstructor
    @Getter
    @Setter
    public static class Order {
        private String order;
    }

    public abstract static class MatchQuery {

    }

    @Builder
    @AllArgsConstructor
    @NoArgsConstructor
    @Getter
    @Setter
    public static class MustMatch extends MatchQuery {
        private List<SingleTermQuery> must;
    }

    @Builder
    @AllArgsConstructor
    @NoArgsConstructor
    @Getter
    @Setter
    public static class ShouldMatch extends MatchQuery {
        private List<SingleTermQuery> should;
    }

    @Builder
    @AllArgsConstructor
    @NoArgsConstructor
    @Getter
    @Setter
    public static class SingleTermQuery {
        private Map.Entry<String, Object> term;
    }
}
