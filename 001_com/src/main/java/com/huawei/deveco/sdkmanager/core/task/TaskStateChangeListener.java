package com.huawei.deveco.sdkmanager.core.task;

import com.huawei.deveco.sdkmanager.core.domain.Progress;

/**
 * Told of each state change of a component task.
 */
public interface TaskStateChangeListener {
    void statusChanged(TaskState state, ComponentTask componentTask, Progress progress);
}
