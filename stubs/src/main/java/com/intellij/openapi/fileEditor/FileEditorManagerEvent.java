/*
 * Stand-in for the IDE's FileEditorManagerEvent: the editor selection that changed, old and new.
 */
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.vfs.VirtualFile;

import java.util.EventObject;

/**
 * Holds the old and new file and editor of a selection change, with the manager kept as the event
 * source that getManager casts back.
 */
public class FileEditorManagerEvent extends EventObject {
    private final VirtualFile myOldFile;

    private final FileEditor myOldEditor;

    private final VirtualFile myNewFile;

    private final FileEditor myNewEditor;

    public FileEditorManagerEvent(FileEditorManager source, VirtualFile oldFile, FileEditor oldEditor,
        VirtualFile newFile, FileEditor newEditor) {
        super(source);
        myOldFile = oldFile;
        myOldEditor = oldEditor;
        myNewFile = newFile;
        myNewEditor = newEditor;
    }

    public FileEditorManager getManager() {
        return (FileEditorManager) getSource();
    }

    public VirtualFile getOldFile() {
        return myOldFile;
    }

    public FileEditor getOldEditor() {
        return myOldEditor;
    }

    public VirtualFile getNewFile() {
        return myNewFile;
    }

    public FileEditor getNewEditor() {
        return myNewEditor;
    }
}
