/*
 * Stand-in for the IDE's FileTemplate: a Velocity template of a new file's text, with the file's extension.
 */
package com.intellij.ide.fileTemplates;

public interface FileTemplate {
    String getName();

    String getExtension();

    String getText();

    /** The text with each ${NAME} of the given properties put in. */
    default String getText(java.util.Properties attributes) throws java.io.IOException {
        String text = getText();
        for (String name : attributes.stringPropertyNames()) {
            text = text.replace("${" + name + "}", attributes.getProperty(name));
        }
        return text;
    }
}
