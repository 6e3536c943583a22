/*
 * Fixed feature switches for time-travel debugging: mode support returns true, while step-wise
 * resume, auto-save and the timeline return false, so no TimelineView is built.
 */
package com.huawei.bitfun.intellij.timetravel;

/**
 * 部分功能的开关
 */
public class TimeTravelSwitch {
    /**
     * 时间回溯模式，默认开启
     */
    public static boolean isSupportMode() {
        return true;
    }

    /**
     * 按步恢复，默认关闭
     */
    public static boolean isSupportResumeByStep() {
        return false;
    }

    /**
     * 自动保存数据，默认关闭
     */
    public static boolean isSupportAutoSave() {
        return false;
    }

    /**
     * 回溯时间轴，默认关闭
     */
    public static boolean isSupportTimeline() {
        return false;
    }
}
