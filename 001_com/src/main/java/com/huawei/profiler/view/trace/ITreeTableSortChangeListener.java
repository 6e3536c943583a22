package com.huawei.profiler.view.trace;

import javax.swing.SortOrder;

/**
 * 表头排序状态改变回调类
 *
 */
public interface ITreeTableSortChangeListener {
    /**
     * 回调接口，在表头重排序时回调
     *
     * @param column 排序的列
     * @param sortOrder 排序的状态
     */
    void reSort(int column, SortOrder sortOrder);
}
