/*
 * Stand-in for the IDE's FileTemplateGroupDescriptor: a titled group of template descriptors, for the settings page
 * of templates, which is not stood in.
 */
package com.intellij.ide.fileTemplates;

import javax.swing.Icon;

public class FileTemplateGroupDescriptor extends FileTemplateDescriptor {
    public FileTemplateGroupDescriptor(String title, Icon icon) {
        super(title, icon);
    }

    public void addTemplate(FileTemplateDescriptor descriptor) {
    }
}
