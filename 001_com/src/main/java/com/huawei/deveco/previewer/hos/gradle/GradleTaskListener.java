/*
 * Follows one Gradle run and forwards how it ended to an optional GradleTaskCallBack. Success
 * calls onSuccess. Failure and cancel both call onFailure and then onErrorMsg. While the run is
 * active, non-blank stderr chunks are collected in a buffer, and that buffer is emptied only on
 * success.
 */
package com.huawei.deveco.previewer.hos.gradle;

import com.intellij.openapi.externalSystem.model.task.ExternalSystemTaskId;
import com.intellij.openapi.externalSystem.model.task.ExternalSystemTaskNotificationListenerAdapter;
import com.intellij.util.LineSeparator;

import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

/**
 * Gradle执行监听。
 */
public class GradleTaskListener extends ExternalSystemTaskNotificationListenerAdapter {
    /**
     * Matches text made up entirely of whitespace.
     */
    private static final Pattern PATTERN = Pattern.compile("\\s+");
    private final GradleTaskCallBack callback;
    private final StringBuilder builder;

    public GradleTaskListener(GradleTaskCallBack callback) {
        this.callback = callback;
        builder = new StringBuilder();
    }

    @Override
    public void onTaskOutput(@NotNull ExternalSystemTaskId id, @NotNull String text, boolean stdOut) {
        super.onTaskOutput(id, text, stdOut);
        // Keeps only stderr chunks that are not pure whitespace, each followed by a line feed: "
        // " is skipped and "error: x" is stored as "error: x\n".
        if (!stdOut && !PATTERN.matcher(text).matches()) {
            builder.append(text).append(LineSeparator.LF.getSeparatorString());
        }
    }

    @Override
    public void onSuccess(@NotNull ExternalSystemTaskId id) {
        super.onSuccess(id);
        // With no callback, events reach only the superclass.
        if (callback != null) {
            callback.onSuccess();
        }
        // Cleared after the callback returns.
        builder.delete(0, builder.length());
    }

    @Override
    public void onFailure(@NotNull ExternalSystemTaskId id, @NotNull Exception exception) {
        super.onFailure(id, exception);
        if (callback != null) {
            callback.onFailure();
            callback.onErrorMsg(exception);
        }
    }

    @Override
    public void onCancel(@NotNull ExternalSystemTaskId id) {
        super.onCancel(id);
        if (callback != null) {
            callback.onFailure();
            // Cancellation carries no exception, so a new one is built to satisfy onErrorMsg's
            // non-null parameter. The callback sees a cancel the same way it sees a failure.
            callback.onErrorMsg(new Exception(""));
        }
    }
}
