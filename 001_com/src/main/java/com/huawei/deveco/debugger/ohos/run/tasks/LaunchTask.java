package com.huawei.deveco.debugger.ohos.run.tasks;

import org.jetbrains.annotations.NotNull;

/**
 * This class is part of Intellij IDEA Plugin with support for OpenHarmony OS debugging
 * and class to LaunchTask
 */
public interface LaunchTask {
    /**
     * get the LaunchTask description
     *
     * @return the LaunchTask description
     */
    @NotNull String getDescription();

    /**
     * get the LaunchTask Duration
     *
     * @return a LaunchTask Duration
     */
    int getDuration();

    /**
     * perform LaunchTask
     *
     * @return the LaunchTask perform result
     */
    boolean perform();

    /**
     * get the LaunchTask id
     *
     * @return the LaunchTask id
     */
    @NotNull String getId();

    /**
     * perform the LaunchTask error message
     */
    void processError();
}
