/*
 * Stand-in for the IDE's BackgroundEditorHighlighter: highlights an editor in the background.
 */
package com.intellij.codeHighlighting;

public interface BackgroundEditorHighlighter {
}
