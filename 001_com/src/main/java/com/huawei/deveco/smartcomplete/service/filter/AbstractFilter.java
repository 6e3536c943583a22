/*
 * Template for the filters: filter skips a null context or one its match rejects, and only then
 * runs the subclass's doFilter.
 */
package com.huawei.deveco.smartcomplete.service.filter;

import java.util.Objects;

/**
 * Filter抽象类
 *
 */
public abstract class AbstractFilter implements Filter {
    @Override
    public void filter(FilterContext filterContext) {
        if (Objects.isNull(filterContext)) {
            return;
        }
        if (!match(filterContext)) {
            return;
        }
        doFilter(filterContext);
    }

    protected abstract void doFilter(FilterContext filterContext);
}
