/*
 * Keeps a static registry from project base path to ConfigProvider. register replaces any earlier
 * provider for the same path, and getProvider returns null for an unknown path.
 */
package com.huawei.bitfun.uidesigner.manager;

import com.huawei.bitfun.uidesigner.tools.ConfigProvider;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;

/**
 * 可信窗口项目管理
 */
public class VisualProjectManager {
    private static final int DEFAULT_MAP_SIZE = 16;

    private static Map<String, ConfigProvider> projectModelMap = new HashMap<>(DEFAULT_MAP_SIZE);

    public static void register(@NotNull String projectPath, @NotNull ConfigProvider provider) {
        projectModelMap.put(projectPath, provider);
    }

    public static boolean unregister(@NotNull String projectPath) {
        // True only when a provider was stored under that path.
        return Optional.ofNullable(projectModelMap.remove(projectPath)).isPresent();
    }

    public static ConfigProvider getProvider(String projectPath) {
        return projectModelMap.get(projectPath);
    }
}
