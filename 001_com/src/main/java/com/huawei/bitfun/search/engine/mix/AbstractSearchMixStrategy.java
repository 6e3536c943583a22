/*
 * Implements mix by rejecting a null search context and handing the collector it carries to the
 * subclass hook doMix, whose result is returned unchanged.
 */
package com.huawei.bitfun.search.engine.mix;

import com.huawei.bitfun.search.collector.Collector;
import com.huawei.bitfun.search.context.SearchContext;

import java.util.Objects;

/**
 * 搜索结果聚合抽象类
 *
 */
public abstract class AbstractSearchMixStrategy implements SearchMixStrategy {
    @Override
    public MixResult mix(SearchContext searchContext) {
        Objects.requireNonNull(searchContext, "searchContext must not be null.");
        return doMix(searchContext.getSearchCollector());
    }

    protected abstract MixResult doMix(Collector<?, ?> collector);
}
