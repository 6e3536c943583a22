/*
 * Stand-in for the IDE's WeighedFileEditorProvider: an editor provider with a weight among the editors of a file.
 */
package com.intellij.openapi.fileEditor;

public abstract class WeighedFileEditorProvider implements FileEditorProvider {
    public double getWeight() {
        return Double.MAX_VALUE;
    }
}
