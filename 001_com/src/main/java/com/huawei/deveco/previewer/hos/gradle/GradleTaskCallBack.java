package com.huawei.deveco.previewer.hos.gradle;

import com.intellij.openapi.externalSystem.task.TaskCallback;

import org.jetbrains.annotations.NotNull;

/**
 * Gradle任务回调接口。
 */
public interface GradleTaskCallBack extends TaskCallback {
    /**
     * 输出错误信息。
     *
     * @param exception 任务异常
     */
    void onErrorMsg(@NotNull Exception exception);
}
