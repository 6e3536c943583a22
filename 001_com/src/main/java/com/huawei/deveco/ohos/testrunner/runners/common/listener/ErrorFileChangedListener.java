package com.huawei.deveco.ohos.testrunner.runners.common.listener;

import com.huawei.deveco.ohos.testrunner.runners.jest.JestParser;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.event.DocumentEvent;
import com.intellij.openapi.editor.event.DocumentListener;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.vfs.VirtualFile;

import java.nio.file.Paths;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * This listener is used whenever a document changed, to notify that parser it needs to reparse a current failed file.
 *
 */
public class ErrorFileChangedListener implements DocumentListener {
    /**
     * Shared by every parser. Paths are stored normalized, because documentChanged looks them up
     * by the normalized canonical path of the edited file.
     */
    private static Set<String> errorFilePaths = new HashSet<>();
    private static Set<JestParser> observers = Collections.newSetFromMap(new WeakHashMap<>());

    @Override
    public void documentChanged(DocumentEvent event) {
        Document doc = event.getDocument();
        FileDocumentManager fileDocumentManager = FileDocumentManager.getInstance();
        VirtualFile file = fileDocumentManager.getFile(doc);
        if (file == null || file.getCanonicalPath() == null) return;
        String fileName = Paths.get(file.getCanonicalPath()).normalize().toString();
        // The path is removed before observers are told, so each registered file fires only once
        // until a parser adds it again.
        if (errorFilePaths.contains(fileName)) {
            errorFilePaths.remove(fileName);
            for (JestParser observer : observers) {
                if (observer != null) {
                    observer.documentChanged(fileName);
                }
            }
        }
    }

    /**
     * The method is invoked by jest parser for adding parsed errored file paths and parser instance
     *
     * @param parserErrorFilePaths set of errored file paths
     * @param observer             parser instance
     */
    public static void addErrorFilesAndObserver(Set<String> parserErrorFilePaths, JestParser observer) {
        // Observers are only ever added here. A parser stays registered after its files have been
        // reported, for as long as it is still referenced elsewhere.
        observers.add(observer);
        for (String errorFilePath : parserErrorFilePaths) {
            errorFilePaths.add(Paths.get(errorFilePath).normalize().toString());
        }
    }
}
