/*
 * Keeps one HotReloadFileChangeListener per project in a static concurrent map keyed by the
 * project's base path. Adding replaces any listener already stored for that path, getting returns
 * null when none is registered, and WebpackManager and the stream reader look the listener up
 * here.
 */
package com.huawei.deveco.debugger.ohos.webpack;

import com.intellij.openapi.project.Project;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 管理HotReloadFileChangeListener
 *
 */
public class HotReloadFileChangeManager {
    /**
     * ConcurrentHashMap rejects null keys, so these methods need a project whose base path is not
     * null.
     */
    private static Map<String, HotReloadFileChangeListener> fileChangeListenerMap = new ConcurrentHashMap<>();

    /**
     * 添加fileChangeListener
     *
     * @param project project
     * @param fileChangeListener 监听器
     */
    public static void addFileChangeListener(Project project, HotReloadFileChangeListener fileChangeListener) {
        fileChangeListenerMap.put(project.getBasePath(), fileChangeListener);
    }

    /**
     * 获取FileChangeListener
     *
     * @param project project
     */
    public static HotReloadFileChangeListener getFileChangeListener(Project project) {
        return fileChangeListenerMap.get(project.getBasePath());
    }

    /**
     * 移除fileChangeListener
     *
     * @param project project
     */
    public static void delFileChangeListener(Project project) {
        fileChangeListenerMap.remove(project.getBasePath());
    }
}
