package com.huawei.deveco.smartcomplete.service.filter;

import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * 过滤器管理类
 *
 */
public class FilterManager {
    /**
     * Eager singleton; the filter list is built and sorted once.
     */
    public static final FilterManager INSTANCE = new FilterManager();

    private final List<Filter> filters = new LinkedList<>();

    private FilterManager() {
        init();
    }

    /**
     * Insertion order does not matter. After the sort the order is StopFilter (-1),
     * BracketConflictFilter (3), RepeatFilter (10), FinalFilter (MAX_VALUE).
     */
    private void init() {
        // 结束过滤器
        this.filters.add(new StopFilter());

        // 括号冲突过滤器
        this.filters.add(new BracketConflictFilter());

        // 默认功能过滤器
        this.filters.add(new RepeatFilter());

        // 结果收集过滤器
        this.filters.add(new FinalFilter());

        // 统一进行排序
        this.filters.sort(Comparator.comparing(Order::getOrder));
    }

    /**
     * 执行过滤操作
     *
     * @param filterContext 过滤器上下文
     */
    public void doFilter(FilterContext filterContext) {
        // 数据异常：仅执行排序后的最后一个过滤器（最终过滤器），其余过滤无需执行
        if (filterContext.getCodeRecommendStart() == null) {
            // After sorting, the last filter is FinalFilter, so results are still delivered even
            // without a recommend event.
            Filter filter = this.filters.get(this.filters.size() - 1);
            filter.filter(filterContext);
            return;
        }
        for (Filter filter : this.filters) {
            filter.filter(filterContext);
        }
    }
}
