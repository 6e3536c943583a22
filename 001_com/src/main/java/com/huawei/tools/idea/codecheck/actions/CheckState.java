/*
 * Tracks each project's code-check lifecycle in a static concurrent map, so projects hold
 * independent states that any thread can read or set. A project with no entry reads as CLEARED.
 * dispose removes the entry, after which the project reads as CLEARED again.
 */
package com.huawei.tools.idea.codecheck.actions;

import com.intellij.openapi.project.Project;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

/**
 * 静态代码检查状态， 用于处理静态代码检查多任务问题
 *
 */
public enum CheckState {
    /**
     * 检查结果和检查状态已经被清理
     */
    CLEARED,

    /**
     * 已开始执行
     */
    STARTED,

    /**
     * 检查结果被忽略和取消执行
     */
    ABORTED,

    /**
     * 已经结束
     */
    FINISHED;

    private static final Map<Project, CheckState> STATE_BY_PROJECT = new ConcurrentHashMap<>();

    public boolean isStarted() {
        return STARTED.equals(this);
    }

    public boolean isAborted() {
        return ABORTED.equals(this);
    }

    public boolean isFinished() {
        return FINISHED.equals(this);
    }

    /**
     * Only STARTED counts as busy, so ABORTED, FINISHED and CLEARED all allow a new check to
     * begin.
     */
    public boolean isIdle() {
        return !isStarted();
    }

    public static void set(@NotNull Project project, @NotNull CheckState state) {
        STATE_BY_PROJECT.put(project, state);
    }

    public static CheckState get(@NotNull Project project) {
        final CheckState state = STATE_BY_PROJECT.get(project);
        return state == null ? CLEARED : state;
    }

    public static void dispose(@NotNull Project project) {
        STATE_BY_PROJECT.remove(project);
    }
}
