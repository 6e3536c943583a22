/*
 * Saves app.json5 and module.json5 documents to disk as soon as they have unsaved edits, so the
 * file on disk follows each document change without a manual save.
 */
package com.huawei.deveco.res.preview.listener;

import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.event.DocumentEvent;
import com.intellij.openapi.editor.event.DocumentListener;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.impl.FileDocumentManagerImpl;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectUtil;
import com.intellij.openapi.vfs.VirtualFile;

/**
 * 文件内容修改监听处理，实现文件修改之后自动保存，不需要手动保存。
 */
public class VisualizedEditableJsonDocumentListener implements DocumentListener {
    private static final String APP_JSON5 = "app.json5";
    private static final String MODULE_JSON5 = "module.json5";

    @Override
    public void documentChanged(DocumentEvent event) {
        Document document = event.getDocument();
        FileDocumentManager fileDocumentManager = FileDocumentManager.getInstance();
        VirtualFile file = fileDocumentManager.getFile(document);

        // 推断项目
        if (file == null) {
            return;
        }
        // guessProjectForFile returns null for a file outside any open project; edits to such a
        // file are not saved.
        Project project = ProjectUtil.guessProjectForFile(file);
        if (project == null) {
            return;
        }

        String canonicalPath = file.getCanonicalPath();
        // 判断文件内容是否修改
        if (!fileDocumentManager.isDocumentUnsaved(document)) {
            return;
        }

        // 判断是否是module.json5或者app.json5文件路径名
        if (canonicalPath == null) {
            return;
        }
        // This is a plain suffix test on the canonical path, so any file whose name ends in one of
        // these strings, such as "mymodule.json5", is saved too.
        if (canonicalPath.endsWith(APP_JSON5) || canonicalPath.endsWith(MODULE_JSON5)) {
            saveDocument(document);
        }
    }

    /**
     * The save is queued with invokeLater so it runs later on the event dispatch thread, after the
     * current documentChanged notification has finished, instead of writing the document while
     * listeners are still being told about the edit.
     */
    private void saveDocument(Document document) {
        final Application application = ApplicationManager.getApplication();
        application.invokeLater(
                () -> FileDocumentManagerImpl.getInstance().saveDocument(document));
    }
}
