package com.huawei.profiler.thirdpart.views.common;

import com.intellij.ui.components.JBTabbedPane;

/**
 * Views the profiler's pages share.
 */
public final class ViewConstants {
    /**
     * the tabs of the profiling tasks
     */
    public static JBTabbedPane jtasksTab;

    private ViewConstants() {
    }
}
