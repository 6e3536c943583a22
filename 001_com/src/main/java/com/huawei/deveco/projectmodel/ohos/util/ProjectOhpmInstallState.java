/*
 * Holds one ohpm-install status per project path, shared across the whole process through a
 * concurrent map, so all callers for the same path see the same record. getInstance creates the
 * record on first use in the succeeded state, and the synchronized methods let threads record and
 * read the latest result.
 */
package com.huawei.deveco.projectmodel.ohos.util;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

/**
 * ohpm install状态
 *
 */
public class ProjectOhpmInstallState {
    private static final Logger LOGGER = Logger.getInstance(ProjectOhpmInstallState.class);

    /**
     * Keyed by project path, so Project objects with the same path share one record; this class
     * never removes entries.
     */
    private static final Map<String, ProjectOhpmInstallState> INSTANCE_MAP = new ConcurrentHashMap<>();

    /**
     * Starts as succeeded, so a project with no recorded ohpm install reads as successful.
     */
    private State state = State.OHPM_INSTALL_SUCCEED;

    private ProjectOhpmInstallState() {
    }

    public static ProjectOhpmInstallState getInstance(@NotNull Project project) {
        return INSTANCE_MAP.computeIfAbsent(ProjectUtil.getProjectPath(project), key -> new ProjectOhpmInstallState());
    }

    /**
     * 判断ohpm install是否成功
     *
     * @return boolean
     */
    public synchronized boolean isOhpmInstallSucceed() {
        // Reflects only the last call to ohpmInstallSucceed or ohpmInstallFailed, or the initial
        // state.
        return this.state == State.OHPM_INSTALL_SUCCEED;
    }

    /**
     * Ohpm install succeed
     */
    public synchronized void ohpmInstallSucceed() {
        LOGGER.info("Ophm Install Succeed");
        this.state = State.OHPM_INSTALL_SUCCEED;
    }

    /**
     * Ohpm install failed
     */
    public synchronized void ohpmInstallFailed() {
        LOGGER.info("Ophm Install Failed");
        this.state = State.OHPM_INSTALL_FAILED;
    }

    private enum State {
        OHPM_INSTALL_SUCCEED, OHPM_INSTALL_FAILED
    }
}
