/*
 * Stand-in for the IDE's FileTemplateManager: the file templates the plug-ins ship on their class path, read from
 * fileTemplates/<group>/<name>.<extension>.ft (the j2ee, internal and code groups, and the plain fileTemplates
 * folder of the other templates). No user-defined templates are kept here.
 */
package com.intellij.ide.fileTemplates;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

public final class FileTemplateManager {
    private static final FileTemplateManager INSTANCE = new FileTemplateManager();

    public static FileTemplateManager getInstance(Project project) {
        return INSTANCE;
    }

    public FileTemplate getJ2eeTemplate(String templateName) {
        return find("fileTemplates/j2ee/", templateName);
    }

    public FileTemplate getInternalTemplate(String templateName) {
        return find("fileTemplates/internal/", templateName);
    }

    public FileTemplate getCodeTemplate(String templateName) {
        return find("fileTemplates/code/", templateName);
    }

    public FileTemplate getTemplate(String templateName) {
        return find("fileTemplates/", templateName);
    }

    /** The properties every template may use: the user's name and today's date. */
    public java.util.Properties getDefaultProperties() {
        java.util.Properties properties = new java.util.Properties();
        properties.setProperty("USER", System.getProperty("user.name", ""));
        properties.setProperty("DATE", java.time.LocalDate.now().toString());
        return properties;
    }

    private static FileTemplate find(String folder, String templateName) {
        ClassLoader loader = FileTemplateManager.class.getClassLoader();
        try (InputStream in = loader.getResourceAsStream(folder + templateName + ".ft")) {
            if (in == null) {
                throw new IllegalStateException("Template not found: " + templateName);
            }
            String text = StringUtil.convertLineSeparators(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            int dot = templateName.lastIndexOf('.');
            String name = dot < 0 ? templateName : templateName.substring(0, dot);
            String extension = dot < 0 ? "" : templateName.substring(dot + 1);
            return new FileTemplate() {
                @Override
                public String getName() {
                    return name;
                }

                @Override
                public String getExtension() {
                    return extension;
                }

                @Override
                public String getText() {
                    return text;
                }
            };
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
