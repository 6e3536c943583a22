/*
 * Builds the old and new paths for moving a file or directory into a target directory.
 * getFileOrDirMoveParams fills in the type, the element's current canonical path and the path it
 * will have under the target. Before returning, it also passes the old path to the project's
 * ArkUiNotificationManager.
 */
package com.huawei.ace.lsp.extensions;

import com.huawei.ace.utils.ArkUiNotificationManager;
import com.huawei.ace.utils.LogThreshold;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.file.PsiDirectoryImpl;

import org.jetbrains.annotations.NotNull;

/**
 * 文件或目录移动
 */
public class FileOrDirMoveParams {

    /**
     * FILE
     */
    public static final String FILE = "File";

    /**
     * DIR
     */
    public static final String DIR = "Dir";

    private static final Logger LOG = Logger.getInstance(LogThreshold.getTag(FileOrDirMoveParams.class));

    private String newUri;

    private String type;

    private String oldUri;

    public String getOldUri() {
        return oldUri;
    }

    public void setOldUri(String oldUri) {
        this.oldUri = oldUri;
    }

    public String getNewUri() {
        return newUri;
    }

    public void setNewUri(String newUri) {
        this.newUri = newUri;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * getFileOrDirMoveParams
     *
     * @param element PsiElement
     * @param directory PsiDirectory
     * @return FileOrDirMoveParams
     */
    public static FileOrDirMoveParams getFileOrDirMoveParams(@NotNull PsiElement element,
        @NotNull PsiDirectory directory) {
        FileOrDirMoveParams fileOrDirMoveParams = new FileOrDirMoveParams();
        // Only PsiDirectoryImpl counts as a directory. Any other element is treated as a file and
        // its containing file's path is used, so the element must sit in a file that has a virtual
        // file.
        if (element instanceof PsiDirectoryImpl) {
            fileOrDirMoveParams.setType(DIR);
            VirtualFile virtualFile = ((PsiDirectoryImpl) element).getVirtualFile();
            fileOrDirMoveParams.setOldUri(virtualFile.getCanonicalPath());
        } else {
            fileOrDirMoveParams.setType(FILE);
            VirtualFile virtualFile = element.getContainingFile().getVirtualFile();
            fileOrDirMoveParams.setOldUri(virtualFile.getCanonicalPath());
        }
        String oldUri = fileOrDirMoveParams.getOldUri();
        // Keeps the last path segment with its leading slash; e.g. old /p/src/a.ets moved to
        // /p/lib gives /p/lib/a.ets.
        String newUri =
            directory.getVirtualFile().getCanonicalPath() + oldUri.substring(oldUri.lastIndexOf('/'));
        fileOrDirMoveParams.setNewUri(newUri);
        // Each call hands the old path to the project's notification manager, so building these
        // params is not free of side effects.
        ArkUiNotificationManager arkUiNotificationManager = ArkUiNotificationManager.getInstance(element.getProject());
        arkUiNotificationManager.setOldMoveUrl(fileOrDirMoveParams.getOldUri());
        return fileOrDirMoveParams;
    }

}
