/*
 * Runs when the record time limit expires and kills the record task, but only if the page still
 * reports that it is recording.
 */
package com.huawei.profiler.core.action.record;

import java.util.TimerTask;

/**
 * 定时任务
 */
public class RecordTimerTask extends TimerTask {
    private final IRecordPage extComponents;

    public RecordTimerTask(IRecordPage extComponents) {
        this.extComponents = extComponents;
    }

    @Override
    public void run() {
        if (extComponents.isRecording()) {
            extComponents.killRecordTask();
        }
    }
}
