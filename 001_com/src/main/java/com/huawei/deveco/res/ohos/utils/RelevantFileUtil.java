package com.huawei.deveco.res.ohos.utils;

import com.intellij.json.JsonFileType;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

public final class RelevantFileUtil {
    private RelevantFileUtil() {
    }

    /**
     * Whether a file type is related to the module, add relevant files to here
     * 1、json
     *
     * @param fileType fileType
     * @return isRelevantFileType
     */
    private static boolean isRelevantFileType(@NotNull FileType fileType) {
        return fileType == JsonFileType.INSTANCE;
    }

    /**
     * Determine if a virtual file is relevant
     *
     * @param file virtual-file
     * @return True/False
     */
    public static boolean isRelevantFile(@NotNull VirtualFile file) {
        // Files without an extension are never relevant here, even under a rawfile directory. The
        // PsiFile overload has no such check.
        final String extension = file.getExtension();
        if (StringUtil.isEmpty(extension)) {
            return false;
        }

        /**
         * When file.getFileType is unknown, the json file cannot be determined, and it can be confirmed by suffix.
         */
        if (JsonFileType.INSTANCE.getDefaultExtension().equals(extension)) {
            return true;
        }

        if (isRelevantFileType(file.getFileType())) {
            return true;
        }

        final VirtualFile parent = file.getParent();
        if (parent != null) {
            String parentName = parent.getName();
            // Prefix match on the immediate parent only: "rawfile" and "rawfile2" both match, but
            // files nested deeper under rawfile do not.
            return parentName.startsWith("rawfile");
        }
        return false;
    }

    /**
     * No extension fallback here, so JSON content is recognized only through its resolved file
     * type.
     */
    public static boolean isRelevantFile(@NotNull PsiFile file) {
        FileType fileType = file.getFileType();
        if (isRelevantFileType(fileType)) {
            return true;
        }
        final PsiDirectory parent = file.getParent();
        if (parent != null) {
            String parentName = parent.getName();
            return parentName.startsWith("rawfile");
        }
        return false;
    }
}
