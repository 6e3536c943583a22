package com.huawei.deveco.smartcomplete.service.filter;

/**
 * Extends Order so that FilterManager can sort filters.
 */
public interface Filter extends Order {
    /**
     * 当前过滤器是否匹配，默认匹配
     *
     * @param filterContext 过滤器上下文
     * @return 是否匹配
     */
    default boolean match(FilterContext filterContext) {
        // Default applies the filter to every context; override it to narrow that.
        return true;
    }

    /**
     * 执行过滤操作
     *
     * @param filterContext 过滤器上下文
     */
    void filter(FilterContext filterContext);
}
