/*
 * Shows an artifact archive as a read-only IDE editor: a vertical splitter with an archive tree
 * panel on top and a view of the selected entry below. The constructor copies the file into a
 * fresh temp directory and opens the copy as an archive context. It then picks a parser by
 * extension and hands it to the tree panel, which reports selections back through
 * selectionChanged. Each selection disposes the previous entry editor before building one from the
 * first editor provider for that entry. clean and dispose release the archive and delete the temp
 * files, and any VFS event on the opened file disposes this editor and closes its tab.
 */
package com.huawei.deveco.build.ohos.artifact.analyzer.viewer;

import com.huawei.deveco.build.ohos.artifact.analyzer.archive.Archive;
import com.huawei.deveco.build.ohos.artifact.analyzer.archive.ArchiveContext;
import com.huawei.deveco.build.ohos.artifact.analyzer.archive.ArchiveEntry;
import com.huawei.deveco.build.ohos.artifact.analyzer.archive.ArtifactArchive;
import com.huawei.deveco.build.ohos.artifact.analyzer.archive.tree.ArchiveTreeNode;
import com.huawei.deveco.build.ohos.artifact.analyzer.file.ArtifactVirtualFile;
import com.huawei.deveco.build.ohos.artifact.analyzer.utils.ArtifactFileSizeCalculator;
import com.intellij.codeHighlighting.BackgroundEditorHighlighter;
import com.intellij.ide.structureView.StructureViewBuilder;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorLocation;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.FileEditorProvider;
import com.intellij.openapi.fileEditor.FileEditorState;
import com.intellij.openapi.fileEditor.FileEditorStateLevel;
import com.intellij.openapi.fileEditor.ex.FileEditorProviderManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.openapi.vfs.JarFileSystem;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.openapi.vfs.newvfs.BulkFileListener;
import com.intellij.openapi.vfs.newvfs.events.VFileEvent;
import com.intellij.ui.JBSplitter;
import com.intellij.ui.components.JBLabel;
import com.intellij.util.messages.MessageBusConnection;

import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.LayoutFocusTraversalPolicy;

import org.apache.commons.io.FileUtils;
import org.jetbrains.annotations.Nullable;

/**
 * base artifact editor
 *
 */
public class BaseArtifactEditor extends UserDataHolderBase implements FileEditor,
        OhosArtifactAnalyzerViewPanel.Listener {
    /**
     * Key under which JBSplitter stores the divider proportion the user drags to, so the chosen
     * split is reused instead of the default.
     */
    private static final String OHOS_ARTIFACT_ANALYZER_PROPORTION_KEY = "ohos.artifact.analyzer";

    private static final String ANALYZER_VIEWER_JBS_NAME = "analyzerViewContainer";

    private static final Logger logger = Logger.getInstance(BaseArtifactEditor.class);

    private static final long serialVersionUID = 5571973010746689471L;

    private final Project project;

    private final VirtualFile currentFile;

    private final VirtualFile currentFileRoot;

    /**
     * Open archive over the temp copy; null before a successful refresh and after clean, which
     * uses null to know there is nothing left to close or delete.
     */
    private ArchiveContext fileArchiveContent;

    /**
     * Temp directory created on each refresh that holds the copied artifact and is handed to the
     * archive and parser as their work directory; deleted by clean.
     */
    private Path tempWorkDir;

    private OhosArtifactAnalyzerViewPanel ohosArtifactAnalyzerViewPanel;

    private JBSplitter mySplitter;

    /**
     * View currently shown in the lower half; owned by this editor and disposed before it is
     * replaced and in dispose.
     */
    private FileEditorComponent currentEditor;

    /**
     * constructor.
     *
     */
    public BaseArtifactEditor(Project project, VirtualFile currentFile, VirtualFile currentFileRoot) {
        this.project = project;
        this.currentFile = currentFile;
        this.currentFileRoot = currentFileRoot;

        // Vertical split, so the tree sits above the entry view; 0.618 is the first component's
        // share only when no proportion is saved under the key.
        mySplitter = new JBSplitter(true, OHOS_ARTIFACT_ANALYZER_PROPORTION_KEY, 0.618f);
        mySplitter.setName(ANALYZER_VIEWER_JBS_NAME);
        mySplitter.setFocusCycleRoot(true);
        mySplitter.setFocusTraversalPolicy(new LayoutFocusTraversalPolicy());
        // Connecting with this editor as parent disposable ends the subscription when the editor
        // is disposed.
        MessageBusConnection connection = project.getMessageBus().connect(this);
        connection.subscribe(VirtualFileManager.VFS_CHANGES, new BulkFileListener() {
            @Override
            public void after(@org.jetbrains.annotations.NotNull List<? extends VFileEvent> events) {
                for (VFileEvent event : events) {
                    // Every event on the opened file (content change, delete, move and so on)
                    // closes the tab rather than rebuilding the tree in place.
                    if (currentFile.equals(event.getFile())) {
                        BaseArtifactEditor.this.dispose();
                        FileEditorManager.getInstance(project).closeFile(currentFile);
                    }
                }
            }
        });
        // Builds the tree panel immediately during construction, so opening the editor already
        // does the copy and archive open on the calling thread.
        doRefreshFile(currentFile);
        mySplitter.setSecondComponent(new JPanel());
    }

    /**
     * Rebuilds the viewer from virtualFile. It releases any earlier archive, then reads a private
     * copy in a new temp directory instead of the opened file. On IOException it shows the error
     * text in the top half instead of the tree.
     */
    private void doRefreshFile(VirtualFile virtualFile) {
        clean();
        try {
            // The prefix includes the file name, e.g. entry.hap gives a directory named
            // ArtifactArchive-style as ArtifactAnalyzer-entry.hap followed by a random suffix.
            tempWorkDir = Files.createTempDirectory("ArtifactAnalyzer-" + currentFile.getName());
            // The copy keeps the base name as prefix and the original extension as suffix, e.g.
            // entry.hap becomes entry plus random digits plus .hap.
            Path artifactCopyFile = Files
                    .createTempFile(tempWorkDir, virtualFile.getNameWithoutExtension(),
                            "." + virtualFile.getExtension());
            Files.copy(VfsUtilCore.virtualToIoFile(virtualFile).toPath(), artifactCopyFile,
                    StandardCopyOption.REPLACE_EXISTING);

            fileArchiveContent = ArtifactArchive
                    .open(artifactCopyFile, tempWorkDir);
            // Generic parser with nest depth 0, replaced below for the app and hap extensions; the
            // comparisons are case-sensitive, so an extension of HAP keeps the generic parser.
            FileParser currentFileParser = new FileParser(fileArchiveContent, ArtifactFileSizeCalculator.getDefault(),
                    0, tempWorkDir);
            if ("app".equals(virtualFile.getExtension())) {
                currentFileParser = new AppFileParser(fileArchiveContent, ArtifactFileSizeCalculator.getDefault(),
                        tempWorkDir);
            }
            if ("hap".equals(virtualFile.getExtension())) {
                currentFileParser = new HapFileParser(fileArchiveContent, ArtifactFileSizeCalculator.getDefault(),
                        tempWorkDir);
            }
            ohosArtifactAnalyzerViewPanel = new OhosArtifactAnalyzerViewPanel(currentFileParser);
            // init ohosArtifact panel
            ohosArtifactAnalyzerViewPanel.setListener(this);
            mySplitter.setFirstComponent(ohosArtifactAnalyzerViewPanel.getContainer());
            // Disposes any entry view from an earlier refresh and shows the empty view until the
            // user selects an entry.
            selectionChanged(null);
        } catch (IOException e) {
            logger.error("Error when refresh : " + e.toString());
            // clean returns early when no archive was opened, so a failure before or inside
            // ArtifactArchive.open needs the explicit directory delete below.
            clean();
            if (tempWorkDir != null) {
                FileUtils.deleteQuietly(tempWorkDir.toFile());
            }

            // The error text replaces the tree, while the lower half keeps whatever it showed
            // before.
            mySplitter.setFirstComponent(new JBLabel(e.toString()));
        }
    }

    /**
     * clean
     *
     */
    public void clean() {
        // The panel is detached from the archive first; then the archive is closed and its file
        // and the whole temp directory are deleted. A second call only repeats clearArchive,
        // because of the null check below.
        if (ohosArtifactAnalyzerViewPanel != null) {
            ohosArtifactAnalyzerViewPanel.clearArchive();
        }

        if (fileArchiveContent == null) {
            return;
        }
        try {
            fileArchiveContent.close();
            Files.deleteIfExists(fileArchiveContent.getArchive().getPath());
            FileUtils.deleteDirectory(tempWorkDir.toFile());
        } catch (IOException e) {
            // Failures are only logged, and fileArchiveContent is still cleared below so later
            // calls skip the close.
            logger.warn("clean artifact editor content failed: " + e.toString());
        }
        fileArchiveContent = null;
    }

    @org.jetbrains.annotations.NotNull
    @Override
    public JComponent getComponent() {
        return mySplitter;
    }

    @org.jetbrains.annotations.Nullable
    @Override
    public JComponent getPreferredFocusedComponent() {
        // Null when building the panel failed during construction, in which case focus goes
        // wherever the platform chooses.
        if (ohosArtifactAnalyzerViewPanel == null) {
            return null;
        }
        return ohosArtifactAnalyzerViewPanel.getContentTree();
    }

    @org.jetbrains.annotations.NotNull
    @Override
    public String getName() {
        return currentFile.getName();
    }

    @org.jetbrains.annotations.NotNull
    @Override
    public FileEditorState getState(@org.jetbrains.annotations.NotNull FileEditorStateLevel level) {
        return FileEditor.super.getState(level);
    }

    @Override
    public void setState(@org.jetbrains.annotations.NotNull FileEditorState state) {
    }

    @Override
    public void setState(@org.jetbrains.annotations.NotNull FileEditorState state, boolean exactState) {
        FileEditor.super.setState(state, exactState);
    }

    @Override
    public boolean isModified() {
        // The viewer never writes to the artifact, so there is never anything to save.
        return false;
    }

    @Override
    public boolean isValid() {
        // Validity follows the underlying file, so the editor becomes invalid once that file is
        // invalidated.
        return currentFile.isValid();
    }

    @Override
    public void selectNotify() {
    }

    @Override
    public void deselectNotify() {
    }

    @Override
    public void addPropertyChangeListener(@org.jetbrains.annotations.NotNull PropertyChangeListener listener) {
    }

    @Override
    public void removePropertyChangeListener(@org.jetbrains.annotations.NotNull PropertyChangeListener listener) {
    }

    @org.jetbrains.annotations.Nullable
    @Override
    public BackgroundEditorHighlighter getBackgroundHighlighter() {
        return null;
    }

    @org.jetbrains.annotations.Nullable
    @Override
    public FileEditorLocation getCurrentLocation() {
        return null;
    }

    @org.jetbrains.annotations.Nullable
    @Override
    public StructureViewBuilder getStructureViewBuilder() {
        return FileEditor.super.getStructureViewBuilder();
    }

    @org.jetbrains.annotations.NotNull
    @Override
    public VirtualFile getFile() {
        return currentFile;
    }

    @Override
    public void dispose() {
        // Releases the entry view first, then the archive and temp files through clean.
        if (currentEditor != null) {
            Disposer.dispose(currentEditor);
            currentEditor = null;
        }
        clean();
    }

    /**
     * handleSpecialFile
     *
     */
    public Path handleSpecialFile(Path filePath, Path workDir) {
        // Hook for pack.info entries, called with the temp work directory; this class returns the
        // path unchanged, and a subclass can return a different file to open instead.
        return filePath;
    }

    @org.jetbrains.annotations.NotNull
    public FileEditorComponent getEditor(ArchiveTreeNode[] nodes) {
        // Only the first selected node is shown; a null or empty selection, an entry without a
        // path and a path without a file name all give the empty view.
        if (nodes == null || nodes.length == 0) {
            return new EmptyFileViewPanel();
        }
        ArchiveTreeNode archiveTreeNode = nodes[0];
        ArchiveEntry selectArchiveEntry = archiveTreeNode.getArchiveData();
        Path path = selectArchiveEntry.getPath();

        if (null == path) {
            return new EmptyFileViewPanel();
        }

        Path selectFile = path.getFileName();
        if (null == selectFile) {
            return new EmptyFileViewPanel();
        }

        // Exact, case-sensitive match on the last element of the entry path.
        if (selectFile.toString().equals("pack.info")) {
            path = handleSpecialFile(path, tempWorkDir);
        }
        VirtualFile file = createVirtualFile(archiveTreeNode.getArchiveData().getArchive(), path);
        Optional<FileEditorProvider> provider = getFileEditorProviders(file);
        // Uses the first provider the platform lists for the file; no provider or no resolvable
        // virtual file gives the empty view.
        if (provider.isPresent() && file != null) {
            FileEditor fileEditor = provider.get().createEditor(project, file);
            // Wrapper whose dispose disposes the platform editor, so selectionChanged can release
            // it like any other entry view.
            return new FileEditorComponent() {

                @org.jetbrains.annotations.NotNull
                @Override
                public JComponent getComponent() {
                    return fileEditor.getComponent();
                }

                @Override
                public void dispose() {
                    Disposer.dispose(fileEditor);
                }
            };
        } else {
            return new EmptyFileViewPanel();
        }
    }

    /**
     * Resolves an entry path to a VirtualFile; a path without a name, a directory or an unreadable
     * file gives null. If the jar file system finds a local file for the archive path, the entry
     * is looked up inside it by relative path. Otherwise an in-memory file is built from the bytes
     * read here.
     */
    @Nullable
    private VirtualFile createVirtualFile(@org.jetbrains.annotations.NotNull Archive archive,
            @org.jetbrains.annotations.NotNull Path path) {
        Path name = path.getFileName();
        if (name == null) {
            return null;
        }

        if (Files.isDirectory(path)) {
            return null;
        }

        byte[] content;
        try {
            content = Files.readAllBytes(path);
        } catch (IOException e) {
            logger.warn("Error loading entry" + path.toString() + "from archive", e);
            return null;
        }
        VirtualFile file = JarFileSystem.getInstance().findLocalVirtualFileByPath(archive.getPath().toString());
        if (file != null) {
            return file.findFileByRelativePath(path.toString());
        } else {
            return ArtifactVirtualFile.create(path, content);
        }
    }

    /**
     * Empty for null or directories; otherwise the first provider in the order the provider
     * manager returns them.
     */
    private Optional<FileEditorProvider> getFileEditorProviders(@Nullable VirtualFile file) {
        if (file == null || file.isDirectory()) {
            return Optional.empty();
        } else {
            FileEditorProvider[] providers = FileEditorProviderManager.getInstance().getProviders(project, file);
            return Arrays.stream(providers).findFirst();
        }
    }

    @Override
    public void selectionChanged(@Nullable ArchiveTreeNode[] entry) {
        // The previous view is disposed before the next is created, so at most one entry view is
        // alive; a null argument reaches getEditor and yields the empty view.
        if (currentEditor != null) {
            Disposer.dispose(currentEditor);
            currentEditor = null;
        }
        currentEditor = getEditor(entry);
        // getEditor never returns null, so the lower half is replaced on every call.
        mySplitter.setSecondComponent(currentEditor.getComponent());
    }
}
