package com.huawei.profiler.view.trace;

import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * other thread listener
 *
 */
public interface IOtherThreadDataListener {
    /**
     * get other thread data
     *
     * @param start start time
     * @param end end time
     * @param threadList  java threads
     * @return other thread data
     */
    DefaultMutableTreeNode getOtherThreadData(long start, long end, List<Integer> threadList);
}
