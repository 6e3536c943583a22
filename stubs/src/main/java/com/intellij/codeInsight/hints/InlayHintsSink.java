/*
 * Stand-in for the host's sink of the inlay hints a collector gives for an editor.
 */
package com.intellij.codeInsight.hints;

public interface InlayHintsSink {
}
