/*
 * Stand-in for the IDE's FileTemplateDescriptor: a template a plug-in lists in the settings' template groups. The
 * settings page of templates is not stood in, so nothing reads it here.
 */
package com.intellij.ide.fileTemplates;

import javax.swing.Icon;

public class FileTemplateDescriptor {
    public FileTemplateDescriptor(String fileName, Icon icon) {
    }
}
