/*
 * Last filter in the sorted chain: it passes each custom result through unchanged, then adds the
 * smart results earlier filters left.
 */
package com.huawei.deveco.smartcomplete.service.filter;

/**
 * 最终过滤器，负责将当前上下文的结果添加至返回结果集
 *
 */
public class FinalFilter extends AbstractFilter {
    /**
     * 结果收集过滤器序号
     */
    private static final int FINAL_FILTER_ORDER = Integer.MAX_VALUE;

    @Override
    protected void doFilter(FilterContext filterContext) {
        // 添加自定义功能返回的结果
        filterContext.getMyProcessResults().forEach(filterContext.getResult()::passResult);

        // 添加聚合结果（去除重复的结果）
        filterContext.getResult().addAllElements(filterContext.getSmartResults());
    }

    @Override
    public int getOrder() {
        return FINAL_FILTER_ORDER;
    }
}
