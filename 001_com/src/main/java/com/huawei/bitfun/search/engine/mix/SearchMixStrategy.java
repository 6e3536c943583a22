package com.huawei.bitfun.search.engine.mix;

import com.huawei.bitfun.search.context.SearchContext;

/**
 * 搜索结果聚合类接口
 *
 */
public interface SearchMixStrategy {

    /**
     * 搜索结果转换方法
     *
     * @param searchContext 搜索上下文，其中收集了每个搜索引擎的搜索结果
     * @return 转换后的搜索结果
     */
    MixResult mix(SearchContext searchContext);
}
