/*
 * Stand-in for the IDE's FileEditorLocation: a place inside an editor.
 */
package com.intellij.openapi.fileEditor;

public interface FileEditorLocation extends Comparable<FileEditorLocation> {
    FileEditor getEditor();
}
