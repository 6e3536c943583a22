package com.huawei.profiler.view.trace;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Supplies all-thread data as a Swing tree node for a time range and anchor.
 */
public interface IAllThreadDataListener {
    /**
     * get selection thread data
     *
     * @param start start time
     * @param end end time
     * @param anchor anchor
     * @return selection thread data
     */
    DefaultMutableTreeNode getAllThreadData(long start, long end, long anchor);
}
