/*
 * Stand-in for the IDE's FileTemplate: a Velocity template of a new file's text, with the file's extension.
 */
package com.intellij.ide.fileTemplates;

public interface FileTemplate {
    String getName();

    String getExtension();

    String getText();
}
