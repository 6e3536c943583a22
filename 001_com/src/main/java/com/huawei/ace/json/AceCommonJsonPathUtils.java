package com.huawei.ace.json;

import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;

import java.io.File;
import java.nio.file.Paths;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;

/**
 * 常用的Json文件位置的工具类
 */
public abstract class AceCommonJsonPathUtils {

    /**
     * 获取文件所在模块的路径
     *
     * @param psiFile 文件
     * @return 模块路径
     */
    protected abstract String getModulePath(PsiFile psiFile);

    /**
     * 获取模块下的src/main目录
     *
     * @param psiFile 文件
     * @return main目录的 VirtualFile
     */
    public VirtualFile getMainVf(@NotNull PsiFile psiFile) {
        // Returns null when src/main does not exist on disk.
        return LocalFileSystem.getInstance().findFileByPath(getMainPath(psiFile));
    }

    /**
     * 获取模块下的src/main/js目录的PsiDirectory
     *
     * @param psiFile 文件
     * @return src/main/js目录的PsiDirectory
     */
    public PsiDirectory getJsPsiDirectory(@NotNull PsiFile psiFile) {
        return getPsiDirectoryByPath(getJsPath(psiFile), psiFile);
    }

    /**
     * 获取模块下的src/main/ets目录的PsiDirectory
     *
     * @param psiFile 文件
     * @return src/main/ets目录的PsiDirectory
     */
    public PsiDirectory getEtsPsiDirectory(@NotNull PsiFile psiFile) {
        return getPsiDirectoryByPath(getEtsPath(psiFile), psiFile);
    }

    /**
     * 获取 config.json 路径
     *
     * @param psiFile 文件
     * @return config.json 路径
     */
    public String getConfigJsonPath(@NotNull PsiFile psiFile) {
        // normalize() collapses "." and ".." segments, e.g. module path "/p/a/../entry" gives
        // "/p/entry/src/main/config.json".
        return Paths.get(getMainPath(psiFile), "config.json").normalize().toString();
    }

    /**
     * 获取 config.json 文件
     *
     * @param psiFile 文件
     * @return config.json 的 VirtualFile
     */
    public VirtualFile getConfigJsonFile(@NotNull PsiFile psiFile) {
        return LocalFileSystem.getInstance().findFileByPath(getConfigJsonPath(psiFile));
    }

    /**
     * 获取 config.json 的 PsiFile
     *
     * @param psiFile 文件
     * @return config.json 的 PsiFile
     */
    public PsiFile getConfigJsonPsiFile(@NotNull PsiFile psiFile) {
        // Null when config.json is missing on disk; the PSI lookup runs only once a VirtualFile
        // exists.
        return Optional.ofNullable(getConfigJsonFile(psiFile))
                .map(vf -> psiFile.getManager().findFile(vf)).orElse(null);
    }

    /**
     * Null when the path does not exist or no PsiDirectory maps to it.
     */
    private PsiDirectory getPsiDirectoryByPath(String filePath, @NotNull PsiFile psiFile) {
        VirtualFile virtualFile = LocalFileSystem.getInstance().findFileByPath(filePath);
        return virtualFile == null ? null : psiFile.getManager().findDirectory(virtualFile);
    }

    /**
     * Built by plain concatenation and not normalized, e.g. "/p/entry" gives "/p/entry/src" on
     * Unix.
     */
    private String getSrcPath(PsiFile psiFile) {
        return getModulePath(psiFile) + File.separator + "src";
    }

    private String getMainPath(PsiFile psiFile) {
        return getSrcPath(psiFile) + File.separator + "main";
    }

    /**
     * E.g. "/p/entry/src/main/js"; the ets variant differs only in the last segment.
     */
    public String getJsPath(PsiFile psiFile) {
        return getMainPath(psiFile) + File.separator + "js";
    }

    public String getEtsPath(PsiFile psiFile) {
        return getMainPath(psiFile) + File.separator + "ets";
    }
}
