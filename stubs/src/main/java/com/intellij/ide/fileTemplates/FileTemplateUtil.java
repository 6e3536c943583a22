/*
 * Stand-in for the IDE's FileTemplateUtil: makes a file from a template, its text merged with the given properties
 * by the Velocity engine (served), in the given directory.
 */
package com.intellij.ide.fileTemplates;

import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;

import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;

public final class FileTemplateUtil {
    private FileTemplateUtil() {
    }

    /** The template's text with the properties (and NAME, the file's name without extension) put in. */
    static String mergeTemplate(FileTemplate template, Properties properties) {
        VelocityEngine engine = new VelocityEngine();
        // the IDE's templates may name properties with hyphens (${JS-NAME}); an unknown one stays as it is written
        engine.setProperty("parser.allow_hyphen_in_identifiers", true);
        engine.init();
        VelocityContext context = new VelocityContext();
        properties.stringPropertyNames().forEach(key -> context.put(key, properties.getProperty(key)));
        StringWriter writer = new StringWriter();
        engine.evaluate(context, writer, template.getName(), template.getText());
        return writer.toString();
    }

    /** The template's text with the attributes put in as they are (lists, maps and beans the template walks). */
    static String mergeTemplate(FileTemplate template, java.util.Map<String, Object> attributes) {
        VelocityEngine engine = new VelocityEngine();
        engine.setProperty("parser.allow_hyphen_in_identifiers", true);
        engine.init();
        VelocityContext context = new VelocityContext();
        attributes.forEach(context::put);
        StringWriter writer = new StringWriter();
        engine.evaluate(context, writer, template.getName(), template.getText());
        return writer.toString();
    }

    /** Writes the merged template as a file of the directory; a file name without extension takes the template's. */
    public static PsiElement createFromTemplate(FileTemplate template, String fileName, Properties properties,
        PsiDirectory directory) throws Exception {
        String name = fileName.contains(".") || template.getExtension().isEmpty()
            ? fileName : fileName + "." + template.getExtension();
        Properties all = new Properties();
        all.putAll(properties);
        all.setProperty("NAME", name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
        Path file = directory.getVirtualFile().toNioPath().resolve(name);
        if (Files.exists(file)) {
            throw new IllegalStateException("File already exists: " + file);
        }
        Files.writeString(file, mergeTemplate(template, all), StandardCharsets.UTF_8);
        VirtualFile created = LocalFileSystem.getInstance().refreshAndFindFileByNioFile(file);
        return directory.getManager().findFile(created);
    }
}
