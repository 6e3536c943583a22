package com.huawei.profiler.view.common;

/**
 * item focus listener
 *
 */
public interface ItemFocusListener {
    /**
     * Focus on item onItemSelected.
     *
     * @param index the item Index
     */
    void onItemSelected(int index);
}
