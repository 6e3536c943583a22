package com.huawei.profiler.core.action;

import com.huawei.profiler.core.utils.ThreadPoolUtils;
import com.intellij.openapi.application.ApplicationManager;

import org.jetbrains.annotations.NotNull;

/**
 * A action task for thread
 */
public class ProfilingActionTask<T> {
    private final ProfilingAction<T> profilingAction;
    /**
     * When a result is passed in, doInBackground is skipped and done receives that value.
     */
    private T result;

    /**
     * create the action task
     *
     * @param profilingAction the action
     */
    public ProfilingActionTask(@NotNull ProfilingAction<T> profilingAction) {
        this(profilingAction, null);
    }

    /**
     * create the action task
     *
     * @param profilingAction the action
     * @param result the result
     */
    public ProfilingActionTask(@NotNull ProfilingAction<T> profilingAction, T result) {
        this.profilingAction = profilingAction;
        this.result = result;
    }

    /**
     * execute the ui module asynchronously
     */
    public final void execute() {
        // Each call builds a cached pool named "ProfilingAction". done runs on the UI thread
        // through invokeAndWait, so the worker waits until done returns.
        ThreadPoolUtils.newCachedThreadPool("ProfilingAction").execute(() -> {
            if (result == null) {
                result = profilingAction.doInBackground();
            }
            ApplicationManager.getApplication().invokeAndWait(() -> profilingAction.done(result));
        });
    }
}
