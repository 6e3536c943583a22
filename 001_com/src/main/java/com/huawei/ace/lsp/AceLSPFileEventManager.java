/*
 * Extends the library's file-event handling so ACE language servers learn of file creation,
 * deletion, change and move. Created and deleted files go through the inherited handling, and for
 * files the LSP layer does not support the affected project is asked to recheck its selected
 * editors. Changes to supported files are sent, after PSI events settle, as a watched-file
 * notification that carries the file's current text, through the first usable AceRequestManager of
 * each project. Moves take two calls: beforeFileMoved disconnects the file, or every open file
 * under a moved directory, and records those paths. fileMoved then reports the old URI deleted and
 * the new one created, reconnects the files and clears the recorded move state.
 */
package com.huawei.ace.lsp;

import com.huawei.ace.lsp.extensions.client.AceRequestManager;
import com.huawei.ace.lsp.extensions.client.SendMessageOfSelectedEditorsManager;
import com.huawei.ace.utils.ArkUiNotificationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileMoveEvent;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import org.eclipse.lsp4j.DidChangeTextDocumentParams;
import org.eclipse.lsp4j.FileChangeType;
import org.eclipse.lsp4j.TextDocumentContentChangeEvent;
import org.eclipse.lsp4j.VersionedTextDocumentIdentifier;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.wso2.lsp4intellij.IntellijLanguageClient;
import org.wso2.lsp4intellij.client.languageserver.wrapper.LanguageServerWrapper;
import org.wso2.lsp4intellij.editor.DocumentEventManager;
import org.wso2.lsp4intellij.editor.EditorEventManager;
import org.wso2.lsp4intellij.editor.EditorEventManagerBase;
import org.wso2.lsp4intellij.listeners.LSPFileEventManager;
import org.wso2.lsp4intellij.utils.ApplicationUtils;
import org.wso2.lsp4intellij.utils.FileUtils;

/**
 * This file takes care of synchronizing file events (create, delete, change, move) with the ACE language servers.
 *
 */
public class AceLSPFileEventManager extends LSPFileEventManager {
    private static final Logger LOG = Logger.getInstance(AceLSPFileEventManager.class);

    public static void fileCreated(@NotNull VirtualFile file) {
        // The inherited handling runs first for every file; the extra editor check applies only to
        // files the LSP layer does not support, in every project containing the file.
        LSPFileEventManager.fileCreated(file, true);
        if (!FileUtils.isFileSupported(file)) {
            FileUtils.findProjectsFor(file).forEach(
                    project -> SendMessageOfSelectedEditorsManager.getInstance(project).sendMessageOfCheckSelectedEditors());
        }
    }

    public static void fileDeleted(final @NotNull VirtualFile file, @NotNull Project project) {
        // Same order as for creation, but only the given project is asked to recheck.
        LSPFileEventManager.fileDeleted(file, project, true);
        if (!FileUtils.isFileSupported(file)) {
            SendMessageOfSelectedEditorsManager.getInstance(project).sendMessageOfCheckSelectedEditors();
        }
    }

    /**
     * Notifies the file change to the Ace language server.
     *
     * @param file the changed file.
     */
    public static void fileChanged(@NotNull VirtualFile file) {
        // Unsupported files and files without a URI are ignored; the rest is deferred until
        // pending PSI events are processed.
        if (!FileUtils.isFileSupported(file)) {
            return;
        }
        final String uri = FileUtils.VFSToURI(file);
        if (uri == null) {
            return;
        }
        ApplicationUtils.invokeAfterPsiEvents(() -> doFileChanged(file, uri));
    }

    private static void doFileChanged(@NotNull VirtualFile file, final String uri) {
        // With no open editor the change is reported once per project that contains the file.
        Editor[] editors = FileUtils.editorsForFile(file);
        if (editors.length == 0) {
            FileUtils.findProjectsFor(file).forEach(project ->
                    aceChangedAction(project, uri, FileUtils.projectToUri(project), FileChangeType.Changed, file));
        }
        // An editor with an event manager first marks its document saved. Both branches then
        // report the change, so a file open in two editors is reported twice to every project.
        for (Editor editor : editors) {
            EditorEventManager manager = EditorEventManagerBase.forEditor(editor);
            if (manager != null) {
                manager.documentSaved();
                FileUtils.findProjectsFor(file).forEach(project ->
                        aceChangedAction(project, uri, FileUtils.projectToUri(project), FileChangeType.Changed, file));
            } else {
                FileUtils.findProjectsFor(file).forEach(project ->
                        aceChangedAction(project, uri, FileUtils.projectToUri(project), FileChangeType.Changed, file));
            }
        }
    }

    private static void aceChangedAction(Project project, String fileUri,
            String uri, FileChangeType fileChangeType, @NotNull VirtualFile file) {
        // Without a usable AceRequestManager for the project the change is dropped silently.
        AceRequestManager aceRequestManager = getAceRequestManager(project);
        if (aceRequestManager == null) {
            return;
        }
        String context = getContext(file);
        // Carries the file URI, the project URI, the file text (null if it could not be read) and
        // the numeric LSP change type, which is 2 for Changed.
        AceLspDidChangeWatchedFileParams aceLspDidChangeWatchedFileParams
                = new AceLspDidChangeWatchedFileParams(fileUri, uri, context, fileChangeType.getValue());
        aceRequestManager.onDidAceChangeWatchedFiles(aceLspDidChangeWatchedFileParams);
    }

    private static String getContext(VirtualFile file) {
        String context = null;
        try {
            // A synchronous, non-recursive refresh makes the loaded text match what is on disk; a
            // read failure is logged at info level and yields null.
            file.refresh(false, false);
            context = VfsUtil.loadText(file);
        } catch (IOException ioException) {
            LOG.info("Get VirtualFile context failed.");
        }
        return context;
    }

    @Nullable
    private static AceRequestManager getAceRequestManager(@NotNull Project project) {
        // Runs under a read action and returns the request manager of the first usable wrapper
        // that is an AceRequestManager, or null when the project has no wrappers or none
        // qualifies.
        return ApplicationUtils.computableReadAction(() -> {
            String uri = FileUtils.projectToUri(project);
            Set<LanguageServerWrapper> languageServerWrappers = IntellijLanguageClient.getAllServerWrappers(uri);
            if (languageServerWrappers == null) {
                return null;
            }
            return languageServerWrappers.stream().filter(Objects::nonNull)
                    .filter(languageServerWrapper -> isLanguageServerUsable(languageServerWrapper, project))
                    .map(LanguageServerWrapper::getRequestManager).filter(Objects::nonNull)
                    .filter(requestManager -> requestManager instanceof AceRequestManager).findFirst()
                    .map(requestManager -> (AceRequestManager) requestManager).orElse(null);
        });
    }

    private static boolean isLanguageServerUsable(
            @NotNull LanguageServerWrapper languageServerWrapper, @NotNull Project project) {
        return project.equals(languageServerWrapper.getProject()) && languageServerWrapper.isRunning()
                && languageServerWrapper.isActive();
    }

    /**
     * The file is released before the move operation
     *
     * @param moveEvent VirtualFileMoveEvent
     */
    public static void beforeFileMoved(VirtualFileMoveEvent moveEvent) {
        VirtualFile file = moveEvent.getFile();
        // Must run before the move, while the file URI still names the old location that the
        // servers know.
        String fileUri = FileUtils.VFSToURI(file);
        if (!FileUtils.isFileSupported(file) || StringUtil.isEmpty(fileUri)) {
            return;
        }
        FileUtils.findProjectsFor(file).forEach(project -> {
            String projectUri = FileUtils.projectToUri(project);
            Set<LanguageServerWrapper> wrappers = IntellijLanguageClient.getAllServerWrappers(projectUri);
            closeFilesForMove(file, fileUri, project, wrappers);
        });
    }

    private static void closeFilesForMove(@NotNull VirtualFile file, @NotNull String fileUri,
            @NotNull Project project, Set<LanguageServerWrapper> wrappers) {
        // A project with no registered wrappers has nothing to disconnect.
        if (wrappers == null) {
            return;
        }
        wrappers.forEach(wrapper -> {
            // For a directory, only files open in an editor of this project are handled, and
            // isAncestor with strict false also matches the directory itself. Each one is recorded
            // for reopening and disconnected by its canonical path turned into a URI.
            if (file.isDirectory()) {
                // Close every open file under the moved directory
                FileEditor[] fileEditors = FileEditorManager.getInstance(project).getAllEditors();
                Arrays.stream(fileEditors).filter(fileEditor -> {
                    VirtualFile virtualFile = fileEditor.getFile();
                    return virtualFile != null && VfsUtilCore.isAncestor(file, fileEditor.getFile(), false);
                }).forEach(fileEditor -> {
                    String childFilePath = Optional.ofNullable(fileEditor.getFile())
                            .map(VirtualFile::getCanonicalPath)
                            .map(FileUtils::pathToUri)
                            .orElse(null);
                    addCloseFile(fileEditor, project);
                    wrapper.disconnect(childFilePath, FileUtils.projectToUri(project));
                });
            } else {
                // A single file is disconnected by the URI taken before the move.
                wrapper.disconnect(fileUri, FileUtils.projectToUri(project));
            }
        });
    }

    private static void addCloseFile(@NotNull FileEditor fileEditor, Project project) {
        if (project == null) {
            return;
        }
        final ArkUiNotificationManager manager = ArkUiNotificationManager.getInstance(project);
        // Stores the canonical path, not a URI, and records nothing for an empty or null path;
        // fileMoved later matches these paths against the old directory URL.
        Optional.ofNullable(fileEditor.getFile())
                .map(VirtualFile::getCanonicalPath)
                .filter(StringUtil::isNotEmpty)
                .ifPresent(closeFilePath -> manager.getMoveCloseFile().add(closeFilePath));
    }

    /**
     * VFS is changed after file movement
     *
     * @param moveEvent VirtualFileMoveEvent
     */
    public static void fileMoved(@NotNull VirtualFileMoveEvent moveEvent) {
        VirtualFile file = moveEvent.getFile();
        if (!FileUtils.isFileSupported(file)) {
            FileUtils.findProjectsFor(file).forEach(project ->
                    SendMessageOfSelectedEditorsManager.getInstance(project).sendMessageOfCheckSelectedEditors());
            return;
        }
        String newFileOrDirUri = FileUtils.VFSToURI(file);
        // The old parent is read from the event because the file already sits at its new place.
        String oldParentUri = FileUtils.VFSToURI(moveEvent.getOldParent());
        if (StringUtil.isEmpty(newFileOrDirUri) || StringUtil.isEmpty(oldParentUri)) {
            return;
        }
        String oldFileOrDirUri = String.format(Locale.ROOT, "%s/%s", oldParentUri, moveEvent.getFileName());
        // The old URI is removed from document tracking synchronously, before the deferred
        // notifications run.
        DocumentEventManager.removeUri(oldFileOrDirUri, file.isDirectory());
        ApplicationUtils.invokeAfterPsiEvents(() -> {
            // Order per project: old URI reported deleted, new URI reported created, files
            // reconnected, then the editor check.
            Collection<Project> projects = FileUtils.findProjectsFor(file);

            // LSP send old file as deleted
            projects.forEach(project -> changedConfiguration(oldFileOrDirUri,
                FileUtils.projectToUri(project), FileChangeType.Deleted));
            // LSP send new file as created
            projects.forEach(project -> changedConfiguration(newFileOrDirUri,
                FileUtils.projectToUri(project), FileChangeType.Created));
            projects.forEach(project -> openFileForMove(file, newFileOrDirUri, project));
            projects.forEach(project ->
                    SendMessageOfSelectedEditorsManager.getInstance(project).sendMessageOfCheckSelectedEditors());
        });
    }

    private static void openFileForMove(
            @NotNull VirtualFile file, @NotNull String newFileUri, @NotNull Project project) {
        // Returns early when the project has no wrappers, leaving the recorded move state in
        // place.
        Set<LanguageServerWrapper> wrappers = IntellijLanguageClient.getAllServerWrappers(FileUtils.projectToUri(project));
        if (wrappers == null) {
            return;
        }
        wrappers.forEach(wrapper -> openFileForMove(file, newFileUri, wrapper));
        if (file.isDirectory()) {
            // The recorded move state is cleared once every wrapper has reconnected its files.
            ArkUiNotificationManager.getInstance(project).clearMove();
        }
    }

    private static void openFileForMove(
            @NotNull VirtualFile newFile, @NotNull String newFileUri, @NotNull LanguageServerWrapper wrapper) {
        if (newFile.isDirectory()) {
            final ArkUiNotificationManager manager = ArkUiNotificationManager.getInstance(wrapper.getProject());
            // A path recorded by closeFilesForMove is reconnected only if it starts with the
            // recorded old directory URL. String.replace swaps every occurrence of that URL for
            // the new URI, so with old URL /p/a and path /p/a/x.ets the connected path is the new
            // URI followed by /x.ets.
            manager.getMoveCloseFile().forEach(path -> {
                if (StringUtil.isEmpty(path)) {
                    return;
                }
                String oldDirUrl = manager.getOldMoveUrl();
                if (!StringUtil.isNotEmpty(oldDirUrl) || !path.startsWith(oldDirUrl)) {
                    return;
                }
                wrapper.connect(path.replace(oldDirUrl, newFileUri));
            });
        } else {
            // A moved single file is reconnected under its new URI.
            wrapper.connect(newFileUri);
        }
    }

    /**
     * For each editor showing the file, sends a didChange whose identifier holds only the editor's
     * URI and whose single content change event is empty; with no usable AceRequestManager it logs
     * a warning and sends nothing.
     */
    public static void sendEmptyDidChange(@NotNull Project project, @NotNull VirtualFile file) {
        AceRequestManager aceRequestManager = getAceRequestManager(project);
        if (aceRequestManager == null) {
            LOG.warn("the ace request manager is null.");
            return;
        }
        for (Editor editor : FileUtils.editorsForFile(file)) {
            DidChangeTextDocumentParams didChangeTextDocumentParams
                    = new DidChangeTextDocumentParams(new VersionedTextDocumentIdentifier(),
                    Collections.singletonList(new TextDocumentContentChangeEvent()));
            didChangeTextDocumentParams.getTextDocument().setUri(FileUtils.editorToURIString(editor));
            aceRequestManager.didChange(didChangeTextDocumentParams);
        }
    }
}
