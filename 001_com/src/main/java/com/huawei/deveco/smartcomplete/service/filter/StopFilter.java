/*
 * Clears every smart result when the last character before the cursor, ignoring comments, is a
 * semicolon; order -1 makes it the first filter to run.
 */
package com.huawei.deveco.smartcomplete.service.filter;

import com.huawei.deveco.smartcomplete.event.CompleteEvents;
import com.huawei.deveco.smartcomplete.service.utils.CommonUtils;

import java.util.Objects;

/**
 * 结束过滤器：当数据为代码结束进行中断操作
 *
 */
public class StopFilter extends AbstractFilter {
    /**
     * 结束过滤器序号
     */
    private static final int STOP_FILTER_ORDER = -1;

    @Override
    public void doFilter(FilterContext filterContext) {
        filterContext.getSmartResults().clear();
    }

    @Override
    public boolean match(FilterContext filterContext) {
        CompleteEvents.CodeRecommendStart codeRecommendStart = filterContext.getCodeRecommendStart();
        String lastChar = CommonUtils.getContentBeforeCursorWithoutComment(codeRecommendStart, 1).orElse(null);
        // An empty Optional becomes null, which never equals ";", so nothing is cleared.
        return Objects.equals(lastChar, ";");
    }

    @Override
    public int getOrder() {
        return STOP_FILTER_ORDER;
    }
}
