/*
 * Stand-in for the IDE's FileTemplateDescriptor: a template a plug-in lists in the settings' template groups. The
 * settings page of templates is not stood in; the live test runner reads a framework's template file name.
 */
package com.intellij.ide.fileTemplates;

import javax.swing.Icon;

public class FileTemplateDescriptor {
    private final String fileName;

    public FileTemplateDescriptor(String fileName, Icon icon) {
        this.fileName = fileName;
    }

    public FileTemplateDescriptor(String fileName) {
        this(fileName, null);
    }

    public String getFileName() {
        return fileName;
    }
}
