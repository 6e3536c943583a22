package com.huawei.deveco.res.utils;

import com.intellij.ide.highlighter.JavaFileType;
import com.intellij.ide.highlighter.XmlFileType;
import com.intellij.json.JsonFileType;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

/**
 * 判断文件是否与资源相关的工具类。
 *
 */
public final class RelevantFileUtil {
    private RelevantFileUtil() {
        // Do not new
    }

    /**
     * 判断文件类型是否与资源相关
     *
     * @param fileType 文件类型
     * @return true表示相关
     */
    public static boolean isRelevantFileType(@NotNull FileType fileType) {
        // Java files are never relevant; only XML and JSON files are
        if (fileType == JavaFileType.INSTANCE) {
            return false;
        }
        // Only the exact XML and JSON file type instances count.
        return fileType == XmlFileType.INSTANCE || fileType == JsonFileType.INSTANCE;
    }


    /**
     * 判断文件是否与资源相关
     *
     * @param file file
     * @return true表示相关
     */
    public static boolean isRelevantFile(@NotNull VirtualFile file) {
        String extension = file.getExtension();
        if (StringUtil.isEmpty(extension)) {
            // directories, Makefiles etc.
            return false;
        }
        // The extension is compared exactly, so "XML" or "JSON" falls through to the slower file
        // type lookup.
        if (XmlFileType.INSTANCE.getDefaultExtension().equals(extension)) {
            // Fast check that doesn't require going to VFS
            return true;
        }
        if (JsonFileType.INSTANCE.getDefaultExtension().equals(extension)) {
            return true;
        }
        if (JavaFileType.INSTANCE.getDefaultExtension().equals(extension)) {
            // Other fast check not requiring getFileType()
            return false;
        }
        // Catches other extensions registered as XML or JSON.
        FileType fileType = file.getFileType();
        if (isRelevantFileType(fileType)) {
            return true;
        }
        // Other files count only inside a directory whose name starts with "rawfile". Files
        // without an extension never reach this check, even there.
        VirtualFile parent = file.getParent();
        if (parent != null) {
            String parentName = parent.getName();
            return parentName.startsWith("rawfile");
        }
        return false;
    }

    /**
     * 判断文件是否与资源相关，或是否在rawfile目录
     *
     * @param file psiFile
     * @return true表示相关
     */
    public static boolean isRelevantFile(@NotNull PsiFile file) {
        // Unlike the VirtualFile overload, there is no extension shortcut here, so an
        // extensionless file inside a rawfile directory counts as relevant.
        FileType fileType = file.getFileType();
        if (isRelevantFileType(fileType)) {
            return true;
        }
        PsiDirectory parent = file.getParent();
        if (parent != null) {
            String parentName = parent.getName();
            return parentName.startsWith("rawfile");
        }
        return false;
    }
}
