package com.huawei.profiler.thirdpart.views.applicationtrace.listener;

import javax.swing.SortOrder;

/**
 * callback to sort treeTable data
 */
public interface ITreeTableSortChangeListener {
    /**
     * do sort
     *
     * @param columnIndex columnIndex
     * @param sortOrder   sortOrder
     */
    void reSort(int columnIndex, SortOrder sortOrder);
}
