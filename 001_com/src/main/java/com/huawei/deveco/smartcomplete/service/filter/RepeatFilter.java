/*
 * Merges smart results that duplicate a custom processing result. Each smart result whose trimmed
 * lookup string equals a custom result's trimmed lookup string is removed from the shared smart
 * set. Duplicates that are DevecoWhitzardLookupElement are rewrapped as
 * BOTH_IN_WHITZARD_AND_JETBRAINS elements with the same weight, order and complete type. Those
 * merged elements go through CommonUtils.deduplicateScResult together with the custom results and
 * are then added straight to the result set.
 */
package com.huawei.deveco.smartcomplete.service.filter;

import com.huawei.deveco.smartcomplete.service.DevecoWhitzardLookupElement;
import com.huawei.deveco.smartcomplete.service.utils.CommonUtils;
import com.intellij.codeInsight.completion.CompletionResult;
import com.intellij.codeInsight.lookup.LookupElement;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 默认项过滤器
 *
 */
public class RepeatFilter extends AbstractFilter {
    /**
     * 默认项过滤器序号
     */
    private static final int REPEAT_FILTER_ORDER = 10;

    @Override
    protected void doFilter(FilterContext filterContext) {
        Set<LookupElement> smartCompleteResult = filterContext.getSmartResults();
        Set<LookupElement> sameCompleteResult = new LinkedHashSet<>();
        Set<CompletionResult> myProcessResults = filterContext.getMyProcessResults();

        // With no smart results there is nothing to compare, so no merged elements are added here.
        if (smartCompleteResult.isEmpty()) {
            return;
        }

        /*
         *   【注意】在这里进行Lookup结果集查重，比较方法: 忽略左右两端的White Space字符后进行equals作对比
         */
        smartCompleteResult.removeIf(smartResult -> compareAndExtractResult(myProcessResults, sameCompleteResult,
                smartResult));

        // Runs only after removeIf has visited every smart result, so the merged set is complete
        // at this point.
        CommonUtils.deduplicateScResult(myProcessResults, sameCompleteResult);
        filterContext.getResult().addAllElements(sameCompleteResult);
    }

    @Override
    public int getOrder() {
        return REPEAT_FILTER_ORDER;
    }

    /**
     * 判断智能结果是否与自定义结果重复，重复时提取为合并项
     *
     * @param myProcessResults 自定义功能返回的结果
     * @param sameCompleteResult 收集重复项的结果集
     * @param smartResult 当前智能结果
     * @return 是否重复
     */
    private boolean compareAndExtractResult(Collection<CompletionResult> myProcessResults,
            Collection<LookupElement> sameCompleteResult, LookupElement smartResult) {
        // Example: a custom result "foo()" and a smart result " foo() " match after trimming,
        // because only leading and trailing whitespace is ignored.
        boolean isContain = myProcessResults.stream()
                .anyMatch(myProcessResult -> myProcessResult.getLookupElement()
                        .getLookupString()
                        .trim()
                        .equals(smartResult.getLookupString().trim()));

        /*
         *   进入这个分支则说明jbi和wzi中有重叠项：
         *   1、”过滤“wzi大结果集
         *   2、扩增jbi小结果集中的item数量和信息
         */
        if (isContain && smartResult instanceof DevecoWhitzardLookupElement) {
            // Weight and order are copied by hand after construction, since the constructor here
            // takes only the element, data type and complete type.
            int weight = ((DevecoWhitzardLookupElement) smartResult).getWeight();
            int order = ((DevecoWhitzardLookupElement) smartResult).getOrder();
            DevecoWhitzardLookupElement.CompleteType completeType = ((DevecoWhitzardLookupElement) smartResult)
                    .getCompleteType();

            DevecoWhitzardLookupElement dwLookupElement = new DevecoWhitzardLookupElement(smartResult,
                    DevecoWhitzardLookupElement.DataType.BOTH_IN_WHITZARD_AND_JETBRAINS, completeType);
            dwLookupElement.setWeight(weight);
            dwLookupElement.setOrder(order);
            sameCompleteResult.add(dwLookupElement);
        }

        // Returning true removes the smart result even when it is not a
        // DevecoWhitzardLookupElement and was therefore not collected.
        return isContain;
    }
}
