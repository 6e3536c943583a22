/*
 * Watches the document of the selected text editor and tells the preview server, through an
 * "inspectorEvent" command named "lineChanged", when edits may move the inspector's component
 * lines. init subscribes to editor selection changes and attaches one document listener to the
 * current editor; selectionChanged moves that listener to the newly selected text editor, and
 * destroy detaches both. currentEditor records the single editor that holds the listener. For a
 * change in a previewed file, status false is sent when no unsaved file under the module's
 * src/main/ets or src/main/js differs from disk. Status true is sent when an edit adding or
 * removing a line break lies at or above a component's start line in that file.
 */
package com.huawei.deveco.previewer.ohos.inspector;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.previewer.ohos.core.PreviewManager;
import com.huawei.deveco.previewer.ohos.core.PreviewProvider;
import com.huawei.deveco.previewer.ohos.data.ComponentTreeDataController;
import com.huawei.deveco.previewer.ohos.inspector.entity.ComponentDescriptor;
import com.huawei.deveco.previewer.ohos.server.ServerManager;
import com.huawei.deveco.previewer.ohos.util.PropertyUtil;
import com.huawei.deveco.previewer.ohos.util.PsiFileUtil;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.event.DocumentEvent;
import com.intellij.openapi.editor.event.DocumentListener;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditorManagerEvent;
import com.intellij.openapi.fileEditor.FileEditorManagerListener;
import com.intellij.openapi.fileEditor.TextEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.intellij.util.messages.MessageBusConnection;

import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public class LineChangeAnnouncer implements FileEditorManagerListener {
    private static final Logger LOG = Logger.getInstance(LineChangeAnnouncer.class);

    private static final String ARGS = "args";

    private static final String COMMAND = "command";

    private static final String INSPECTOR_EVENT = "inspectorEvent";

    private static final String LINE_BREAK = "\n";

    private static final String STATUS = "status";

    /**
     * A single listener instance, so removal detaches the very object that was added.
     */
    private final DocumentLineChangeListener lineChangeListener = new DocumentLineChangeListener();

    private final Project project;

    /**
     * Editor whose document currently holds the listener; null when none does.
     */
    private Editor currentEditor;

    /**
     * Tied to the project's lifetime and also disconnected by destroy.
     */
    private MessageBusConnection messageBus;

    public LineChangeAnnouncer(Project project) {
        this.project = project;
    }

    /**
     * The subscription needs a live project, but listener registration runs either way.
     */
    public void init() {
        LOG.info("Register line change listener for current document.");
        if (project != null && !project.isDisposed()) {
            messageBus = project.getMessageBus().connect(project);
            messageBus.subscribe(FILE_EDITOR_MANAGER, this);
        }
        registerListener();
    }

    public void destroy() {
        if (messageBus != null) {
            messageBus.disconnect();
            messageBus = null;
        }
        removeListener();
    }

    /**
     * Safe to call repeatedly, since it acts only while an editor is recorded.
     */
    private void removeListener() {
        if (currentEditor != null) {
            currentEditor.getDocument().removeDocumentListener(lineChangeListener);
            currentEditor = null;
            LOG.info("Remove line change listener for current document.");
        }
    }

    private void registerListener() {
        // Deferred to the UI thread; any earlier listener is removed first, so at most one
        // document is watched.
        ApplicationManager.getApplication().invokeLater(() -> {
            removeListener();
            Editor editor = PropertyUtil.getSelectedTextEditor(project);
            if (editor != null) {
                LOG.info("About to register line change listener for current document.");
                currentEditor = editor;
                // The project is the parent disposable, so the listener also goes when the project
                // is disposed.
                currentEditor.getDocument().addDocumentListener(lineChangeListener, project);
            }
        });
    }

    @Override
    public void selectionChanged(@NotNull FileEditorManagerEvent event) {
        LOG.info("Reset line change listener for current document.");
        removeListener();
        // Selecting a non-text editor leaves no document watched.
        if (event.getNewEditor() instanceof TextEditor) {
            LOG.info("About to register line change listener for current document when selection changed.");
            currentEditor = ((TextEditor) event.getNewEditor()).getEditor();
            currentEditor.getDocument().addDocumentListener(lineChangeListener, project);
        }
    }

    private class DocumentLineChangeListener implements DocumentListener {
        @Override
        public void documentChanged(@NotNull DocumentEvent event) {
            PsiFile psiFile = PsiDocumentManager.getInstance(project).getPsiFile(event.getDocument());
            if (isPathNotInPreviewPage(psiFile)) {
                return;
            }

            // When every source file matches disk, for example after undoing all edits, status
            // false is sent and the line check is skipped.
            if (isSourceCodeFileSameWithOriginal()) {
                sendLineChangeMessage(false);
                return;
            }

            String oldLine = event.getOldFragment().toString();
            String newLine = event.getNewFragment().toString();
            Document document = event.getDocument();
            int offset = event.getOffset();
            // Only edits that insert or delete a line break can shift lines; typing inside one
            // line sends nothing.
            if ((oldLine.contains(LINE_BREAK) || newLine.contains(LINE_BREAK))
                && isChangeAffectsInspector(document, offset, psiFile.getVirtualFile().getCanonicalPath())) {
                sendLineChangeMessage(true);
            }
        }
    }

    /**
     * Returns false for a disposed project or when an unsaved document in the source directories
     * differs from disk; documents without PSI or outside those directories are ignored.
     */
    private boolean isSourceCodeFileSameWithOriginal() {
        if (project == null || project.isDisposed()) {
            return false;
        }

        Document[] unsavedDocuments = FileDocumentManager.getInstance().getUnsavedDocuments();
        for (Document document : unsavedDocuments) {
            PsiFile psiFile = PsiDocumentManager.getInstance(project).getPsiFile(document);
            if (psiFile != null && !isOutOfSourceCodeDir(psiFile)
                    && isFileContentDifferentWithOriginal(document.getText(), psiFile)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Empty string when no preview provider matches.
     */
    private String getCurrentPreviewModulePath() {
        PreviewProvider previewProvider = PreviewManager.getInstance(project)
            .map(PreviewManager::getMatchedPreviewProvider).orElse(null);
        if (previewProvider == null) {
            return "";
        }
        return previewProvider.getCurrentPreviewModulePath();
    }

    /**
     * Outside unless under modulePath/src/main/ets or modulePath/src/main/js; Path.startsWith
     * compares whole name elements, so ".../src/main/etsx" does not match. A missing or invalid
     * path counts as outside.
     */
    private boolean isOutOfSourceCodeDir(PsiFile psiFile) {
         if (psiFile.getVirtualFile() == null || psiFile.getVirtualFile().getCanonicalPath() == null) {
            return true;
        }
        String modulePath = getCurrentPreviewModulePath();
        String filePath = psiFile.getVirtualFile().getCanonicalPath();

        try {
            return !Path.of(filePath).startsWith(Path.of(modulePath, "src/main/ets"))
                && !Path.of(filePath).startsWith(Path.of(modulePath, "src/main/js"));

        } catch (InvalidPathException exception) {
            LOG.warn("Found invalid path.");
            return true;
        }
    }

    /**
     * Looks the file up again through LocalFileSystem by canonical path and compares its content
     * with the document text; a missing path or file counts as different.
     */
    private boolean isFileContentDifferentWithOriginal(String documentText, PsiFile psiFile) {
        VirtualFile vfOfPsiFile = psiFile.getVirtualFile();
        if (vfOfPsiFile != null && vfOfPsiFile.getCanonicalPath() != null) {
            VirtualFile originalVirtualFile = LocalFileSystem.getInstance()
                .findFileByPath(vfOfPsiFile.getCanonicalPath());
            if (originalVirtualFile == null) {
                return true;
            }
            return !Objects.equals(documentText, PsiFileUtil.getContentOfVirtualFile(originalVirtualFile));
        } else {
            return true;
        }
    }

    private boolean isChangeAffectsInspector(Document document, int offset, String filePath) {
        if (ComponentTreeDataController.getInstance(project) == null) {
            return false;
        }
        int changeLine = document.getLineNumber(offset);
        ArrayList<ComponentDescriptor> componentsInTree = ComponentTreeDataController.getInstance(project)
            .getComponentList();
        for (ComponentDescriptor component : componentsInTree) {
            if (Path.of(filePath).equals(Path.of(component.getFilePath()))
                && changeLine <= component.getStartLine()) {
                    return true;
                }
        }
        return false;
    }

    /**
     * Builds {"command":"lineChanged","args":{"status":...}}, wrapped by decorateCommand under
     * "inspectorEvent"; it is dropped when there is no server.
     */
    private void sendLineChangeMessage(boolean status) {
        JSONObject args = new JSONObject();
        args.put(STATUS, status);
        JSONObject data = new JSONObject();
        data.put(COMMAND, "lineChanged");
        data.put(ARGS, args);
        ServerManager.getInstance(project).ifPresent(server -> server
            .sendCommand(ServerManager.decorateCommand(INSPECTOR_EVENT, data)));
    }

    /**
     * True, so the change is ignored, when the file has no canonical path, there is no controller,
     * no preview paths are set, or the path (in Path string form) is not among them; an invalid
     * path is also ignored.
     */
    private boolean isPathNotInPreviewPage(PsiFile psiFile) {
        if (psiFile == null || psiFile.getVirtualFile() == null || psiFile.getVirtualFile().getCanonicalPath() == null) {
            return true;
        }
        ComponentTreeDataController dataController = ComponentTreeDataController.getInstance(project);
        if (dataController == null) {
            return true;
        }
        try {
            String path = Path.of(psiFile.getVirtualFile().getCanonicalPath()).toString();
            return dataController.getCurrentPreviewPaths().size() <= 0
                || !dataController.getCurrentPreviewPaths().contains(path);
        } catch (InvalidPathException exception) {
            LOG.warn("Found invalid path when getting current preview path.");
            return true;
        }
    }
}
