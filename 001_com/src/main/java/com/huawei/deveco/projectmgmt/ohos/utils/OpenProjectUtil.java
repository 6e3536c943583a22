/*
 * Routes a selected file to the first registered OpenProjectChecker extension that accepts it,
 * either as a recent-project open with a callback or as a plain open. Both methods walk the
 * extension list in the order it is returned, stop at the first match, and show the not-open
 * message when no checker accepts the file.
 */
package com.huawei.deveco.projectmgmt.ohos.utils;

import com.huawei.deveco.projectmgmt.ohos.actions.open.OpenProjectMessage;
import com.huawei.deveco.projectmgmt.ohos.extensions.openproject.OpenProjectChecker;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.List;

/**
 * OpenProjectUtil
 *
 */
public class OpenProjectUtil {
    /**
     * 打开最近使用的项目
     *
     * @param selectFile 选择文件
     * @param runnable runnable
     */
    public static void openRecentProject(VirtualFile selectFile, Runnable runnable) {
        List<OpenProjectChecker> extensionList = OpenProjectChecker.EP.getExtensionList();
        for (OpenProjectChecker openProjectChecker : extensionList) {
            // Only the first accepting checker acts; later checkers are not asked.
            if (openProjectChecker.canOpenProject(selectFile)) {
                // runnable is handed to the checker as is; nothing here runs it.
                openProjectChecker.doOpenRecentProject(selectFile, runnable);
                return;
            }
        }
        // Reached only when no checker accepted the file, including when the extension list is
        // empty.
        OpenProjectMessage.showNotOpenMessage();
    }

    /**
     * 打开项目
     *
     * @param selectFile 选择文件
     */
    public static void openProject(VirtualFile selectFile) {
        List<OpenProjectChecker> extensionList = OpenProjectChecker.EP.getExtensionList();
        for (OpenProjectChecker openProjectChecker : extensionList) {
            if (openProjectChecker.canOpenProject(selectFile)) {
                openProjectChecker.doOpenProject(selectFile);
                return;
            }
        }
        // Same fallback as openRecentProject when no checker accepts the file.
        OpenProjectMessage.showNotOpenMessage();
    }
}
