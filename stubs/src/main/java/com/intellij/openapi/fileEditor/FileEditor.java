/*
 * Stand-in for the IDE's FileEditor: an editor tab for one file.
 */
package com.intellij.openapi.fileEditor;

import com.intellij.codeHighlighting.BackgroundEditorHighlighter;
import com.intellij.ide.structureView.StructureViewBuilder;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.UserDataHolder;
import com.intellij.openapi.vfs.VirtualFile;

import java.beans.PropertyChangeListener;

import javax.swing.JComponent;

/**
 * Every member has a default here (null component, empty name, never modified, always valid, no
 * file), while the IDE's FileEditor leaves component, name, modified and valid for each editor to
 * implement.
 */
public interface FileEditor extends UserDataHolder, Disposable {
    default JComponent getComponent() {
        return null;
    }

    default JComponent getPreferredFocusedComponent() {
        return getComponent();
    }

    default String getName() {
        return "";
    }

    default FileEditorState getState(FileEditorStateLevel level) {
        return FileEditorState.INSTANCE;
    }

    default void setState(FileEditorState state) {
    }

    default void setState(FileEditorState state, boolean exactState) {
        setState(state);
    }

    default boolean isModified() {
        return false;
    }

    default boolean isValid() {
        return true;
    }

    default void selectNotify() {
    }

    default void deselectNotify() {
    }

    default void addPropertyChangeListener(PropertyChangeListener listener) {
    }

    default void removePropertyChangeListener(PropertyChangeListener listener) {
    }

    default BackgroundEditorHighlighter getBackgroundHighlighter() {
        return null;
    }

    default FileEditorLocation getCurrentLocation() {
        return null;
    }

    default StructureViewBuilder getStructureViewBuilder() {
        return null;
    }

    default VirtualFile getFile() {
        return null;
    }

    @Override
    default void dispose() {
    }
}
