/*
 * Holds one deque of hits, along with the flags and priority index that decide its share of a page
 * and its place in the merge order.
 */
package com.huawei.bitfun.search.engine.mix;

import com.huawei.bitfun.search.common.exception.ExceptionHelper;
import com.huawei.bitfun.search.engine.parser.common.OneHit;

import java.util.ArrayDeque;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * 引擎信息封装
 *
 */
@Getter
@Setter
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class EngineInfo implements Comparable<EngineInfo> {
    /**
     * 判断当前引擎是否是搜索主引擎
     */
    @Builder.Default
    private boolean isMajorEngine = false;

    /**
     * 判断引擎是不是双索引
     */
    @Builder.Default
    private boolean doubleIndex = false;

    /**
     * 是否分值的第二种索引
     */
    @Builder.Default
    private boolean isMinEngine = false;

    /**
     * 结果集
     */
    private ArrayDeque<Map.Entry<String, OneHit>> hitsDataDeque;

    /**
     * 引擎的排序优先级，值越小越靠前
     */
    private int index;

    /**
     * Divides limit by engineSize, with the major engine adding the remainder, then halves it for
     * two-index engines, the min half rounding down. For limit 10 over 3 engines: major 4, others
     * 3; a share of 3 splits into 2 and 1.
     */
    public int calculateSize(int limit, int engineSize) {
        if (engineSize == 0) {
            throw ExceptionHelper.createBitFunException("the number of successful engines can not be 0");
        }

        int pageSize;

        // 平均分配每个引擎的数量，主力引擎额外分得除不尽的余数部分
        if (isMajorEngine) {
            pageSize = limit / engineSize + limit % engineSize;
        } else {
            pageSize = limit / engineSize;
        }

        // 双索引时按一半拆分：第二种索引取较小的一半，第一种索引取余下部分
        if (!doubleIndex) {
            return pageSize;
        }
        return isMinEngine ? pageSize / 2 : (pageSize / 2 + pageSize % 2);
    }

    /**
     * Ascending by index, so the smaller priority index is merged first.
     */
    @Override
    public int compareTo(EngineInfo engineInfo) {
        return this.getIndex() - engineInfo.getIndex();
    }
}
