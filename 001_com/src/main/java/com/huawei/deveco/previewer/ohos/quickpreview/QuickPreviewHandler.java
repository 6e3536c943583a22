/*
 * Keeps quick preview in step with the editor by watching the selected editor's document and the
 * project's PSI tree and turning each PSI change into a component compile command. The constructor
 * builds the PSI listener and then connects: it subscribes to editor selection events, registers
 * the PSI listener tied to the project's lifetime, creates the edit and command handlers, and
 * attaches a document listener to the selected editor on the event thread. On each PSI change, the
 * edit data held by the current document listener is resolved on a pooled thread and passed to the
 * command handler, and that listener's cache is then cleared. disconnect undoes the subscriptions
 * and listeners, and the public compile and result methods do nothing until connect has created
 * the command handler.
 */
package com.huawei.deveco.previewer.ohos.quickpreview;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.previewer.ohos.quickpreview.entity.CompileCommandDataBean;
import com.huawei.deveco.previewer.ohos.quickpreview.entity.EditEventDataBean;
import com.huawei.deveco.previewer.ohos.server.ServerManager;
import com.huawei.deveco.previewer.ohos.util.PropertyUtil;
import com.huawei.deveco.previewer.ohos.util.PsiFileUtil;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditorManagerEvent;
import com.intellij.openapi.fileEditor.FileEditorManagerListener;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiTreeChangeAdapter;
import com.intellij.psi.PsiTreeChangeEvent;
import com.intellij.psi.PsiTreeChangeListener;
import com.intellij.util.messages.MessageBusConnection;

import java.util.Optional;

import org.jetbrains.annotations.NotNull;

/**
 * Quick preview handler.
 *
 */
public class QuickPreviewHandler implements FileEditorManagerListener {
    private static final Logger LOG = Logger.getInstance(QuickPreviewHandler.class);

    /**
     * Created once in the constructor. It skips PSI changes while QuickPreviewManager reports
     * quick preview disabled; if there is no manager, changes are let through.
     */
    private final PsiTreeChangeListener psiTreeChangeListener;

    /**
     * The editor whose document currently carries documentListener; selectionChanged swaps the two
     * together.
     */
    private Editor currentEditor;

    private MessageBusConnection messageBus;

    private final Project project;

    /**
     * Replaced on each editor switch and set to null on removal. The pooled task in psiTreeChanged
     * reads this field from another thread.
     */
    private QuickPreviewDocumentListener documentListener;

    private QuickPreviewEditEventHandler editEventHandler;

    private QuickPreviewCommandHandler commandHandler;

    public QuickPreviewHandler(Project project) {
        this.project = project;
        psiTreeChangeListener = new PsiTreeChangeAdapter() {
            @Override
            public void childrenChanged(@NotNull PsiTreeChangeEvent event) {
                QuickPreviewManager quickPreviewManager = QuickPreviewManager.getInstance(project);
                if (quickPreviewManager != null && quickPreviewManager.quickPreviewDisabled()) {
                    LOG.debug("Quick preview disabled, psi tree changes will be ignored.");
                    return;
                }

                psiTreeChanged();
            }
        };

        connect();
    }

    /**
     * Compiles a component changed through the attribute table, passing true as the last flag
     * where edit-driven commands use false. Returns false if connect never created the command
     * handler.
     */
    public boolean resolveComponentAttrChange(
        PsiElement component,
        String filePath,
        String componentText) {
        if (commandHandler == null) {
            return false;
        }

        return commandHandler.compileComponent(component, filePath, componentText, true);
    }

    /**
     * Stops before any registration when the project is gone. The handlers then stay null, so the
     * other methods become no-ops.
     */
    private void connect() {
        if (isProjectDisposed()) {
            LOG.debug("Project already disposed, initialization cancelled.");
            return;
        }

        // Connecting with the project as parent disposable ends the subscription when the project
        // is disposed.
        messageBus = project.getMessageBus()
                .connect(project);
        messageBus.subscribe(FileEditorManagerListener.FILE_EDITOR_MANAGER, this);
        PsiManager.getInstance(project).addPsiTreeChangeListener(psiTreeChangeListener, project);
        LOG.debug("Psi change listener registered.");

        editEventHandler = new QuickPreviewEditEventHandler();
        commandHandler = new QuickPreviewCommandHandler(project);

        // invokeAndWait runs the editor lookup and listener attachment on the event thread and
        // blocks until they finish, so the first document listener is in place when the
        // constructor returns.
        ApplicationManager.getApplication().invokeAndWait(() -> {
            currentEditor = PropertyUtil.getSelectedTextEditor(project);
            addListener(currentEditor);
        });
    }

    /**
     * The message bus is disconnected first in every case. The rest is skipped when the project is
     * disposed or connect never created the command handler.
     */
    public void disconnect() {
        if (messageBus != null) {
            messageBus.disconnect();
        }

        if (isProjectDisposed() || commandHandler == null) {
            return;
        }

        commandHandler.clearCache();
        PsiManager.getInstance(project).removePsiTreeChangeListener(psiTreeChangeListener);
        removeListener(currentEditor);
        LOG.info("Disconnected to quick preview handler.");
    }

    private boolean isProjectDisposed() {
        return project == null || project.isDisposed();
    }

    @Override
    public void selectionChanged(@NotNull FileEditorManagerEvent event) {
        QuickPreviewManager quickPreviewManager = QuickPreviewManager.getInstance(project);
        // Selection changes are ignored only while an existing manager is uninitialized. With no
        // manager, the listener swap still happens.
        if (quickPreviewManager != null && !quickPreviewManager.isInitialized()) {
            LOG.debug("Quick preview manager is not initialized, editor selection change do nothing.");
            return;
        }

        Editor newEditor = event.getManager().getSelectedTextEditor();
        // The old editor loses its listener before the new editor is stored, so the document
        // listener follows the selected editor.
        if (currentEditor != newEditor) {
            removeListener(currentEditor);
            currentEditor = newEditor;
            addListener(currentEditor);
        }
    }

    private void addListener(Editor editor) {
        if (editor != null) {
            Document document = editor.getDocument();
            String filePath = Optional.ofNullable(FileDocumentManager.getInstance()
                .getFile(document))
                .map(VirtualFile::getCanonicalPath)
                .orElse(null);
            // Documents without a file path, and files that the PsiFileUtil check places in an
            // installed package directory, get no listener. documentListener then stays null and
            // PSI changes are not compiled.
            if (filePath == null || PsiFileUtil.isInInstalledPkgDirectory(project, filePath)) {
                LOG.info("Do not add document listener because of the empty file path or npm module preview.");
                return;
            }

            documentListener = new QuickPreviewDocumentListener(project);
            editor.getDocument().addDocumentListener(documentListener);
            LOG.info("Add document listener of current editor.");
        }
    }

    private void removeListener(Editor editor) {
        if (editor == null) {
            LOG.info("No history editor to remove document listener.");
            return;
        }

        if (documentListener != null) {
            editor.getDocument().removeDocumentListener(documentListener);
            // Clears the listener's cache using its own current edit data before the reference is
            // dropped.
            documentListener.clearCache(documentListener.getEditEventData());
            documentListener = null;
            LOG.info("Remove document listener finished.");
        }
    }

    /**
     * Called from the PSI listener. The selected editor and its PSI file are resolved on the
     * calling thread, while resolution and compilation run on a pooled thread.
     */
    private void psiTreeChanged() {
        LOG.debug("Psi tree change detected.");
        if (isProjectDisposed()) {
            LOG.debug("Project already disposed, psi tree changes will be ignored.");
            return;
        }

        Editor editor = PropertyUtil.getSelectedTextEditor(project);
        if (editor == null) {
            LOG.debug("Found empty selected editor, psi tree changes will be ignored.");
            return;
        }

        PsiFile psiFile = PsiDocumentManager.getInstance(project).getPsiFile(editor.getDocument());

        ApplicationManager.getApplication().executeOnPooledThread(() -> {
            // Copied to a local so that a concurrent removeListener setting the field to null
            // cannot affect this run; the same listener later receives clearCache.
            QuickPreviewDocumentListener listener = documentListener;
            if (listener == null || editEventHandler == null
                || commandHandler == null) {
                return;
            }

            EditEventDataBean editEventDataBean = listener.getEditEventData();
            Optional<CompileCommandDataBean> compileCommandData =
                    editEventHandler.resolveFileChange(editEventDataBean, psiFile);
            LOG.debug(compileCommandData.toString());
            // An empty result means nothing to compile, and the edit data is left in the
            // listener's cache.
            if (compileCommandData.isEmpty()) {
                return;
            }

            CompileCommandDataBean data = compileCommandData.get();
            commandHandler.compileComponent(
                data.getComponent(),
                data.getFilePath(),
                data.getComponentText(),
                data.isFromAttrTable());
            // The cache is cleared only after compileComponent has been called with the resolved
            // data.
            listener.clearCache(editEventDataBean);
        });
    }

    /**
     * Sends a memoryRefresh command to the preview server, with hasTemporaryChange set to the
     * given boolean as its argument. Does nothing when no server is present.
     */
    public void sendTemporaryChangeCommandToUI(boolean hasTemporaryChange) {
        if (isProjectDisposed()) {
            return;
        }

        JSONObject args = new JSONObject();
        args.put("hasTemporaryChange", hasTemporaryChange);
        ServerManager.getInstance(project).ifPresent(
            server -> server.sendCommand(ServerManager.decorateCommand("memoryRefresh", args)));
    }

    /**
     * Forwards a compile result to the command handler; the result is dropped if connect never
     * created it.
     */
    public void resolveCompileResult(JSONObject result) {
        if (commandHandler == null) {
            return;
        }

        commandHandler.resolveCompileResult(result);
    }
}
