/*
 * Stand-in for the IDE's FileTemplate: a Velocity template of a new file's text, with the file's extension; its
 * text with properties put in, and whether the new file is reformatted (as the host's templates are).
 */
package com.intellij.ide.fileTemplates;

public interface FileTemplate {
    String getName();

    String getExtension();

    String getText();

    /** The text with the given properties put in by the Velocity engine, as the host's templates are. */
    default String getText(java.util.Properties attributes) throws java.io.IOException {
        return FileTemplateUtil.mergeTemplate(this, attributes);
    }

    /** The text with the given attributes (any objects, lists and beans too) put in by the Velocity engine. */
    default String getText(java.util.Map<String, Object> attributes) throws java.io.IOException {
        return FileTemplateUtil.mergeTemplate(this, attributes);
    }

    default boolean isReformatCode() {
        return true;
    }
}
