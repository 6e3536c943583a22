/*
 * Builds File objects from path segments and tells whether a PSI file or element sits under a
 * node_modules or oh_modules directory. Each module check takes the file's original file, reads
 * its virtual file's path and looks for the directory name wrapped in slashes. A file with no
 * virtual file counts as outside. Element overloads go through the containing file and return
 * false when there is none.
 */
package com.huawei.ace.utils;

import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.io.File;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;

/**
 * Tool for file
 *
 */
public class FileUtils {
    public static final String ACE_CONSTANT_SLASH = "/";
    /**
     * Both slashes are needed so only a whole path segment matches: "/a/node_modules/b.js"
     * matches, but "/a/my_node_modules/b.js" and a path ending in "/node_modules" do not.
     */
    private static final String NODE_MODULES_DIR = "/node_modules/";
    private static final String OH_MODULES_DIR = "/oh_modules/";

    private FileUtils() {
        // Utility class
    }

    public static File getFile(@NotNull String... names) {
        String path = FileUtil.join(names);
        return new File(path);
    }

    public static boolean isInNodeModules(@NotNull PsiFile file) {
        // VirtualFile paths use '/' on every platform, so the slash-based constants match on
        // Windows too.
        return Optional.of(file.getOriginalFile())
                .map(PsiFile::getVirtualFile)
                .map(VirtualFile::getPath)
                .filter(path -> path.contains(NODE_MODULES_DIR))
                .isPresent();
    }

    public static boolean isInNodeModules(@NotNull PsiElement element) {
        PsiFile containingFile = element.getContainingFile();
        return containingFile != null && isInNodeModules(containingFile);
    }

    public static boolean isInModules(@NotNull PsiElement element) {
        return isInNodeModules(element) || isInOhModules(element);
    }

    public static boolean isInModules(@NotNull PsiFile file) {
        return isInNodeModules(file) || isInOhModules(file);
    }

    public static boolean isInOhModules(@NotNull PsiElement element) {
        PsiFile containingFile = element.getContainingFile();
        return containingFile != null && isInOhModules(containingFile);
    }

    public static boolean isInOhModules(@NotNull PsiFile file) {
        return Optional.of(file.getOriginalFile())
                .map(PsiFile::getVirtualFile)
                .map(VirtualFile::getPath)
                .filter(path -> path.contains(OH_MODULES_DIR))
                .isPresent();
    }

}
