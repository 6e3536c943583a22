package com.huawei.deveco.debugger.ohos.executor;

import com.intellij.openapi.project.Project;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * hot reload executor manager
 */
public class HotReloadExecutorManager {
    /**
     * Executors are keyed by project base path, so projects sharing a base path share one entry.
     * Adding another executor under the same key replaces the earlier one.
     */
    private static Map<String, HotReloadExecutor> hotReloadExecutorMap = new ConcurrentHashMap<>();

    /**
     * add hot reload executor
     *
     * @param project project
     * @param hotReloadExecutor HotReloadExecutor
     */
    public static void addHotReloadExecutor(Project project, HotReloadExecutor hotReloadExecutor) {
        hotReloadExecutorMap.put(project.getBasePath(), hotReloadExecutor);
    }

    /**
     * get hot reload executor
     *
     * @param project project
     * @return hot reload executor of the project
     */
    public static HotReloadExecutor getHotReloadExecutor(Project project) {
        // Returns null when no executor has been added for this project's base path.
        return hotReloadExecutorMap.get(project.getBasePath());
    }

    /**
     * delete hot reload executor
     *
     * @param project project
     */
    public static void delHotReloadExecutor(Project project) {
        hotReloadExecutorMap.remove(project.getBasePath());
    }
}
