/*
 * Decides whether a project's npm dependencies need installing by comparing each dependency
 * declared in the project's package.json with the version in the matching package.json under
 * node_modules. isNeedInstallHvigor walks the declared dependencies, checkVersion locates and
 * reads each installed manifest, and getConfig parses a JSON file into a map, giving null when the
 * file is absent or cannot be parsed.
 */
package com.huawei.deveco.build.ohos.util;

import com.alibaba.fastjson.JSON;
import com.huawei.deveco.projectmodel.ohos.util.DocumentUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.util.text.VersionComparatorUtil;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.Set;

/**
 * 环境参数解析类
 *
 */
public final class EnvResolve {
    private static final Logger LOGGER = Logger.getInstance(EnvResolve.class.getName());

    /**
     * 判断运行需要的依赖是否需要安装
     *
     * @param nodeModules node modules 路径
     * @param projectPath 工程路径
     * @return false，不需要安装，true，需要安装
     */
    private static boolean isNeedInstallHvigor(String nodeModules, String projectPath) {
        // A missing node_modules folder means install; an absent, unparsable or dependency-free
        // project package.json means nothing to install.
        if (!FileUtil.exists(nodeModules)) {
            return true;
        }
        String packageJson = Paths.get(projectPath, "package.json").toAbsolutePath().toString();
        Map<String, Object> config = getConfig(packageJson);
        if (config == null || config.get("dependencies") == null) {
            return false;
        }
        Map<String, String> dependencies = (Map<String, String>) config.get("dependencies");
        if (dependencies == null || 0 == dependencies.size()) {
            return false;
        }
        Set<Map.Entry<String, String>> entries = dependencies.entrySet();
        // Stops at the first dependency that reports a need to install.
        for (Map.Entry<String, String> entry : entries) {
            boolean needInstall = checkVersion(entry, nodeModules);
            if (needInstall) {
                return true;
            }
        }
        return false;
    }

    /**
     * 检查版本
     * 已安装版本低于依赖版本时，返回 true，需要安装
     *
     * @param entry       依赖项 key value
     * @param nodeModules nodeModules 路径
     * @return false,不需要安装，true，需要安装
     */
    private static boolean checkVersion(Map.Entry<String, String> entry, String nodeModules) {
        // Splitting on "/" keeps scoped names working: "@ohos/hvigor" resolves to
        // nodeModules/@ohos/hvigor/package.json.
        String name = entry.getKey() + "/package.json";
        String[] packages = name.split("/");
        Path path = Paths.get(nodeModules, packages);
        Map<String, Object> config = getConfig(path.toString());
        if (config == null) {
            return true;
        }
        Object version = config.getOrDefault("version", null);
        if (version == null) {
            return true;
        }
        // The declared value is passed unchanged, prefixes included; e.g. installed "1.2.0"
        // against "1.3.0" compares negative, so install is needed.
        int compare = VersionComparatorUtil.compare(String.valueOf(version), entry.getValue());
        // 已安装版本低于依赖版本时需要安装
        return 0 > compare;
    }

    /**
     * 解析json文件
     *
     * @param packageJson package.json path
     * @return 依赖信息
     */
    private static Map<String, Object> getConfig(String packageJson) {
        if (!FileUtil.exists(packageJson)) {
            return null;
        }
        String jsonText = DocumentUtil.getDocumentString(packageJson);
        try {
            // Parse errors are caught as RuntimeException, logged as warnings and reported as
            // null, the same as a missing file.
            return JSON.parseObject(jsonText, Map.class);
        } catch (RuntimeException e) {
            LOGGER.warn(e.getMessage());
            return null;
        }
    }
}
