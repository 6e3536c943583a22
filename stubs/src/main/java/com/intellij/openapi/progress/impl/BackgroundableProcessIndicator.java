// Stand-in for the host's progress indicator of a background task (a status-bar entry in the IDE): it keeps the state
// of the indicator and prints when the task finishes.
package com.intellij.openapi.progress.impl;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.progress.TaskInfo;
import com.intellij.openapi.progress.util.AbstractProgressIndicatorExBase;

public class BackgroundableProcessIndicator extends AbstractProgressIndicatorExBase implements Disposable {
    private final Task.Backgroundable task;

    public BackgroundableProcessIndicator(Task.Backgroundable task) {
        this.task = task;
    }

    @Override
    public void finish(TaskInfo info) {
        System.out.println("background task finished: " + info.getTitle());
    }

    @Override
    public void dispose() {
        if (isRunning()) {
            stop();
        }
    }

    public Task.Backgroundable getTask() {
        return task;
    }
}
