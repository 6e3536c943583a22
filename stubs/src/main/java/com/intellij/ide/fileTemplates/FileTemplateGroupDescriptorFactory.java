/*
 * Stand-in for the IDE's FileTemplateGroupDescriptorFactory (extension com.intellij.fileTemplateGroup): lists a
 * plug-in's templates for the settings page; the templates themselves are found by FileTemplateManager.
 */
package com.intellij.ide.fileTemplates;

public interface FileTemplateGroupDescriptorFactory {
    FileTemplateGroupDescriptor getFileTemplatesDescriptor();
}
