/*
 * Holds one npm-install status per project path, shared across the whole process through a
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
 * npm install状态
 *
 */
public class ProjectNpmInstallState {
    private static final Logger LOGGER = Logger.getInstance(ProjectNpmInstallState.class);

    /**
     * Keyed by project path, so Project objects with the same path share one record; this class
     * never removes entries.
     */
    private static final Map<String, ProjectNpmInstallState> INSTANCE_MAP = new ConcurrentHashMap<>();

    /**
     * Starts as succeeded, so a project with no recorded install reads as successful.
     */
    private State state = State.NPM_INSTALL_SUCCEED;

    private ProjectNpmInstallState() {
    }

    public static ProjectNpmInstallState getInstance(@NotNull Project project) {
        return INSTANCE_MAP.computeIfAbsent(ProjectUtil.getProjectPath(project), key -> new ProjectNpmInstallState());
    }

    /**
     * 判断npm install是否成功
     *
     * @return boolean
     */
    public synchronized boolean isNpmInstallSucceed() {
        // Reflects only the last call to npmInstallSucceed or npmInstallFailed, or the initial
        // state.
        return state == State.NPM_INSTALL_SUCCEED;
    }

    /**
     * npm install 成功
     */
    public synchronized void npmInstallSucceed() {
        LOGGER.info("Npm Install Succeed");
        this.state = State.NPM_INSTALL_SUCCEED;
    }

    /**
     * npm install 失败
     */
    public synchronized void npmInstallFailed() {
        LOGGER.info("Npm Install Failed");
        this.state = State.NPM_INSTALL_FAILED;
    }

    private enum State {
        NPM_INSTALL_SUCCEED, NPM_INSTALL_FAILED
    }
}
