/*
 * Reads, stamps and writes files through the IDE document layer, so the text held in open editors
 * is what gets read and written. Reads run inside read actions and the save runs inside a write
 * action, as the platform requires for touching documents. Each method falls back quietly when the
 * file, its virtual file or its document cannot be found: MIN_VALUE for the stamp, an empty string
 * for the text, and no change for the save.
 */
package com.huawei.deveco.projectmodel.ohos.util;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * 文档读写工具类
 */
public class DocumentUtil {
    /**
     * 获取文档的版本号，每次文档被修改时都会更新这个版本号
     *
     * @param path 文档路径
     * @return 文档的版本号，文件或文档不存在时返回Long.MIN_VALUE
     */
    public static long getDocumentModifyTime(String path) {
        File file = new File(path);
        // Long.MIN_VALUE is the sentinel for "no stamp", returned when the file is missing on
        // disk, unknown to the VFS, or has no document.
        Long modifyTime = Long.MIN_VALUE;

        if (file.exists()) {
            modifyTime = ApplicationManager.getApplication().runReadAction((Computable<Long>)
                    () -> {
                        VirtualFile virtualFile = VirtualFileManager.getInstance().findFileByNioPath(file.toPath());
                        if (virtualFile == null) {
                            return Long.MIN_VALUE;
                        }
                        Document document = FileDocumentManager.getInstance().getDocument(virtualFile);
                        if (document == null) {
                            return Long.MIN_VALUE;
                        }
                        // The stamp increases on each document change, so callers can compare two
                        // readings to detect an edit.
                        return document.getModificationStamp();
                    });
        }
        return modifyTime;
    }

    /**
     * 获取文档内容
     *
     * @param path 文档路径
     * @return 文档内容
     */
    public static String getDocumentString(String path) {
        return getDocumentString(Paths.get(path));
    }

    /**
     * 获取文档内容
     *
     * @param path 文档路径
     * @return 文档内容
     */
    public static String getDocumentString(Path path) {
        // The lookup happens outside the read action; a path unknown to the local file system
        // yields the empty string.
        VirtualFile virtualFile = LocalFileSystem.getInstance().findFileByNioFile(path);
        if (virtualFile == null) {
            return "";
        }
        return ApplicationManager.getApplication().runReadAction((Computable<String>)
                () -> {
                    Document document = FileDocumentManager.getInstance().getDocument(virtualFile);
                    if (document == null) {
                        return "";
                    }
                    return document.getText();
                });
    }

    /**
     * 保存文档
     *
     * @param path    文档路径
     * @param content 需要保存的内容
     */
    public static void saveDocument(String path, String content) {
        // Nothing is created for a missing file; the call silently does nothing.
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        // `\r\n` will be replaced with `\n` here.
        String textContent = content.replace("\r\n", "\n");
        // Write actions must run on the event dispatch thread, and Document.setText accepts only
        // \n line breaks, which is why \r\n was normalized first.
        ApplicationManager.getApplication().runWriteAction(() -> {
            // 在写操作中更新文档内容并保存
            VirtualFile virtualFile = VirtualFileManager.getInstance().findFileByNioPath(file.toPath());
            FileDocumentManager fileDocumentManager = FileDocumentManager.getInstance();
            if (virtualFile == null) {
                return;
            }
            Document document = fileDocumentManager.getDocument(virtualFile);
            if (document == null) {
                return;
            }
            document.setText(textContent);
            fileDocumentManager.saveDocument(document);
        });
    }
}
