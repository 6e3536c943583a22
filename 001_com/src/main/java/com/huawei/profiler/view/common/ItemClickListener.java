package com.huawei.profiler.view.common;

/**
 * click
 *
 */
public interface ItemClickListener {
    /**
     * Click on item onItemClicked.
     *
     * @param index the item Index
     */
    void onItemClicked(int index);
}
