/*
 * Decides which directories still need npm migration: a directory qualifies when it holds a
 * regular package.json file but no regular oh-package.json5. The cpp search walks the module's
 * src/main/cpp tree and collects both manifest names. It then groups them by parent directory so
 * each directory is tested once, and applies the same check to each parent.
 */
package com.huawei.deveco.projectmgmt.ohos.migrate.npm.util;

import com.intellij.openapi.diagnostic.Logger;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * npm迁移工具类
 */

public class NpmMigrationUtil {
    private static final Logger LOGGER = Logger.getInstance(NpmMigrationUtil.class);

    /**
     * 判断当前目录是否需要迁移
     *
     * @param currentDir 当前目录
     * @return 需要迁移：true；不需要迁移：false
     */
    public static boolean needMigration(String currentDir) {
        // package.json存在且oh-package.json5不存在
        Path packageJsonPath = Path.of(currentDir, "package.json");
        Path ohPackageJson5Path = Path.of(currentDir, "oh-package.json5");
        // Both files must be regular files, so a directory named package.json does not count.
        // Example: only package.json gives true, both files give false, and only oh-package.json5
        // gives false.
        return Files.isRegularFile(packageJsonPath) && !Files.isRegularFile(ohPackageJson5Path);
    }

    /**
     * find package.json and oh-package.json5 in the cpp dir
     *
     * @param modulePath module path
     * @return directories in the cpp dir which need migration
     */
    public static List<String> findMigrateDirsInCppDir(String modulePath) {
        Path cppRootPath = Path.of(modulePath, NpmMigrationConstants.CPP_RELATED_PATH);
        if (Files.notExists(cppRootPath)) {
            // A module without a cpp directory yields an immutable empty list, and so does a
            // failed walk below.
            return Collections.emptyList();
        }
        Set<Path> packageFiles;
        try (Stream<Path> pathStream = Files.walk(cppRootPath)) {
            packageFiles = pathStream.filter(path -> path.getFileName().toString().equals("oh-package.json5")
                            || path.getFileName().toString().equals("package.json"))
                    .filter(Files::isRegularFile)
                    .collect(Collectors.toSet());
        } catch (IOException e) {
            LOGGER.warn("findMigrateDirsInCppDir: failed to traverse cpp root path:" + cppRootPath, e);
            return Collections.emptyList();
        }

        List<String> results = new ArrayList<>();
        // group package.json or oh-package.json5 by parent dir
        Map<String, List<Path>> sameDirPathMap = packageFiles.stream().collect(Collectors.groupingBy(path -> path.getParent().toString()));
        for (Map.Entry<String, List<Path>> entry : sameDirPathMap.entrySet()) {
            String parentDir = entry.getKey();
            if (needMigration(parentDir)) {
                results.add(parentDir);
            }
        }
        return results;
    }
}
