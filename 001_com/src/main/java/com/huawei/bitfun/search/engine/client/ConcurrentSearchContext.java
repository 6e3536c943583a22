/*
 * Lombok-generated mutable holder that groups a search context, a list of float vectors and a
 * Lucene Query; its all-args constructor is package-private, so other packages build it through
 * the builder.
 */
package com.huawei.bitfun.search.engine.client;

import com.huawei.bitfun.search.context.SearchContext;

import java.util.List;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

import org.apache.lucene.search.Query;

/**
 * the concurrent search context
 *
 */
@AllArgsConstructor(access = AccessLevel.PACKAGE)
@Builder
@Getter
@Setter
public class ConcurrentSearchContext {
    private SearchContext searchContext;
    private List<List<Float>> vectors;
    private Query query;
}
