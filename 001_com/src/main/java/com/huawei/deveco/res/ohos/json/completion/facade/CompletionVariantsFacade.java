/*
 * Collects names from a module's JS source folder for completion: the top-level subfolder names,
 * and page paths built from .hml or .html files named after their own parent folder. Both methods
 * return an empty list when the JS path does not exist or has no entries.
 */
package com.huawei.deveco.res.ohos.json.completion.facade;

import com.google.common.io.Files;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.res.ohos.utils.ModulePathUtil;
import com.intellij.openapi.util.io.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

public class CompletionVariantsFacade {
    /**
     * 获取所有js module name
     *
     * @param module Module工程
     * @return List<String> List
     */
    public static List<String> getAllJsModuleName(@NotNull ModuleModel module) {
        String mainPath = ModulePathUtil.getJsPath(module);
        File file = new File(mainPath);

        if (!file.exists()) {
            return new ArrayList<>();
        }
        File[] files = file.listFiles();
        if (files == null || files.length == 0) {
            return new ArrayList<>();
        }
        // Only direct subdirectories are returned, in the order listFiles gives them.
        return Arrays.stream(files).filter(File::isDirectory).map(File::getName).collect(Collectors.toList());
    }

    /**
     * 获取所有js page
     *
     * @param module Module工程
     * @return List<String> List
     */
    public static List<String> getAllJsPageName(@NotNull ModuleModel module) {
        String mainPath = ModulePathUtil.getJsPath(module);
        File file = new File(mainPath);
        if (!file.exists()) {
            return new ArrayList<>();
        }
        File[] files = file.listFiles();
        if (files == null || files.length == 0) {
            return new ArrayList<>();
        }
        // The set merges duplicates, e.g. index.hml and index.html in the same folder add one
        // entry.
        Set<String> result = new HashSet<>();

        // The breadth-first walk covers the whole tree below the JS path, the root included.
        for (File currentFile : Files.fileTraverser().breadthFirst(file)) {
            boolean isHmlOrHtml =
                    currentFile.getName().endsWith(".hml")
                            || currentFile.getName().endsWith(".html");
            if (isHmlOrHtml) {
                addJsPage(result, currentFile);
            }
        }
        return new ArrayList<>(result);
    }

    /**
     * For js/default/pages/index/index.hml the file name equals its folder name "index", so
     * "pages/index/index" is added; files whose name differs from their folder are ignored.
     */
    private static void addJsPage(Set<String> result, File currentFile) {
        String fileName = FileUtil.getNameWithoutExtension(currentFile);
        String parentName = currentFile.getParentFile().getName();
        String grandParentName = currentFile.getParentFile().getParentFile().getName();
        if (parentName.equals(fileName)) {
            result.add(grandParentName + "/" + parentName + "/" + parentName);
        }
    }
}
