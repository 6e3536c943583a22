/*
 * Stand-in for the IDE's FileEditorManager: the editor tabs of a project. No window opens here, so a project
 * has no selected editor unless a file is opened: a text file opens in a text editor without a window (the last
 * one opened is the selected one), told on the project's bus to the FileEditorManagerListeners; a file that registered
 * editor providers accept opens in their editors.
 */
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;

import org.jetbrains.annotations.Nullable;

public class FileEditorManager {
    private static final Key<FileEditorManager> KEY = Key.create("stand-in.file.editor.manager");

    private final Project project;

    private FileEditor selected;

    protected FileEditorManager(Project project) {
        this.project = project;
    }

    public static FileEditorManager getInstance(Project project) {
        FileEditorManager manager = project.getUserData(KEY);
        if (manager == null) {
            manager = new com.intellij.openapi.fileEditor.impl.FileEditorManagerImpl(project);
            project.putUserData(KEY, manager);
        }
        return manager;
    }

    public Project getProject() {
        return project;
    }

    @Nullable
    public FileEditor getSelectedEditor() {
        return selected;
    }

    /** The files open in editors: the selected editor's file, if there is one. */
    public com.intellij.openapi.vfs.VirtualFile[] getOpenFiles() {
        com.intellij.openapi.vfs.VirtualFile file = selected == null ? null : selected.getFile();
        return file == null ? com.intellij.openapi.vfs.VirtualFile.EMPTY_ARRAY : new com.intellij.openapi.vfs.VirtualFile[] {file};
    }

    /** The editors open: the selected one, if there is one. */
    public FileEditor[] getAllEditors() {
        return selected == null ? new FileEditor[0] : new FileEditor[] {selected};
    }

    public FileEditor[] getSelectedEditors() {
        return getAllEditors();
    }

    public com.intellij.openapi.vfs.VirtualFile[] getSelectedFiles() {
        return getOpenFiles();
    }

    @Nullable
    public com.intellij.openapi.editor.Editor getSelectedTextEditor() {
        return selected instanceof TextEditor ? ((TextEditor) selected).getEditor() : null;
    }

    /** The editors of a file: the selected editor, where it shows the file. */
    public FileEditor[] getAllEditors(com.intellij.openapi.vfs.VirtualFile file) {
        return selected != null && file.equals(selected.getFile()) ? new FileEditor[] {selected} : new FileEditor[0];
    }

    public FileEditor[] getEditors(com.intellij.openapi.vfs.VirtualFile file) {
        return getAllEditors(file);
    }

    /** Removes a component shown above an editor; no editor window is shown here. */
    public void removeTopComponent(FileEditor editor, javax.swing.JComponent component) {
    }

    /** Closes the editors of a file; none is open here. */
    public void closeFile(com.intellij.openapi.vfs.VirtualFile file) {
    }

    /** Opens a file in a text editor: here the file is printed, and no text editor opens. */
    public com.intellij.openapi.editor.Editor openTextEditor(OpenFileDescriptor descriptor, boolean focusEditor) {
        openEditor(descriptor, focusEditor);
        // the file's text editor: the one selected, else one made for it (none for a binary file)
        FileEditor editor = selected instanceof TextEditor && descriptor.getFile().equals(selected.getFile()) ? selected
            : java.util.Arrays.stream(openFile(descriptor.getFile(), focusEditor)).filter(TextEditor.class::isInstance)
                .findFirst().orElse(null);
        return editor instanceof TextEditor ? ((TextEditor) editor).getEditor() : null;
    }

    /** Opens a text file in a text editor (without a window) and selects it; the file is printed. */
    public FileEditor[] openFile(com.intellij.openapi.vfs.VirtualFile file, boolean focusEditor) {
        System.out.println("open editor: " + file.getPath());
        if (selected != null && file.equals(selected.getFile())) {
            return new FileEditor[] {selected};
        }
        com.intellij.openapi.editor.Document document = file.getFileType().isBinary() ? null
            : FileDocumentManager.getInstance().getDocument(file);
        if (document == null) {
            return new FileEditor[0];
        }
        com.intellij.openapi.editor.Editor editor =
            new com.intellij.openapi.editor.impl.EditorImpl(document, project, file);
        class FileTextEditor extends com.intellij.openapi.util.UserDataHolderBase implements TextEditor {
            @Override
            public com.intellij.openapi.editor.Editor getEditor() {
                return editor;
            }

            @Override
            public com.intellij.openapi.vfs.VirtualFile getFile() {
                return file;
            }
        }
        FileEditor old = selected;
        selected = new FileTextEditor();
        FileEditorManagerListener publisher = project.getMessageBus().syncPublisher(
            FileEditorManagerListener.FILE_EDITOR_MANAGER);
        publisher.fileOpened(this, file);
        publisher.selectionChanged(new FileEditorManagerEvent(this, old == null ? null : old.getFile(), old, file,
            selected));
        return new FileEditor[] {selected};
    }

    /**
     * Opens a file in an editor: the file is printed; where registered editor providers accept it, their editors are
     * made, the first is selected (told on the project's bus) and its content is told it is shown, as a tab's is.
     */
    public java.util.List<FileEditor> openEditor(OpenFileDescriptor descriptor, boolean focusEditor) {
        com.intellij.openapi.vfs.VirtualFile file = descriptor.getFile();
        System.out.println("open editor: " + file.getPath());
        java.util.List<FileEditor> editors = new java.util.ArrayList<>();
        for (FileEditorProvider provider
            : com.intellij.openapi.fileEditor.ex.FileEditorProviderManager.getInstance().getProviders(project, file)) {
            editors.add(provider.createEditor(project, file));
        }
        if (!editors.isEmpty()) {
            FileEditor old = selected;
            selected = editors.get(0);
            FileEditorManagerListener publisher = project.getMessageBus().syncPublisher(
                FileEditorManagerListener.FILE_EDITOR_MANAGER);
            publisher.fileOpened(this, file);
            publisher.selectionChanged(new FileEditorManagerEvent(this, old == null ? null : old.getFile(), old, file,
                selected));
            showContent(selected.getComponent());
        }
        return editors;
    }

    /** Tells an editor's (or a tool window's) content it is shown, as a tab's is when selected. */
    public static void showContent(javax.swing.JComponent content) {
        fireShown(content);
    }

    private static void fireShown(java.awt.Component component) {
        for (java.awt.event.ComponentListener listener : component.getComponentListeners()) {
            listener.componentShown(new java.awt.event.ComponentEvent(component, java.awt.event.ComponentEvent.COMPONENT_SHOWN));
        }
        if (component instanceof java.awt.Container) {
            for (java.awt.Component child : ((java.awt.Container) component).getComponents()) {
                fireShown(child);
            }
        }
    }
}
