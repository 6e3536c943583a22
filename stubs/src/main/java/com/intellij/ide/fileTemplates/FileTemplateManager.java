/*
 * Stand-in for the IDE's FileTemplateManager: the file templates the plug-ins ship on their class path, read from
 * fileTemplates/<group>/<name>.<extension>.ft (the j2ee, internal and code groups, and the plain fileTemplates
 * folder of the other templates), asked for by their name with or without the extension; the default properties.
 * No user-defined templates are kept here.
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

    /**
     * The project is ignored in this stub, which returns one shared instance, whereas the IDE
     * keeps a manager for each project.
     */
    public static FileTemplateManager getInstance(Project project) {
        return INSTANCE;
    }

    /** The properties every template may use: the user and the date and time of now. */
    public java.util.Properties getDefaultProperties() {
        // This stub fills only USER, DATE, TIME, YEAR, MONTH and DAY, with the date and time in
        // ISO form. The IDE also sets hour, minute and month and day names, and formats the date
        // by locale.
        java.util.Properties properties = new java.util.Properties();
        java.time.LocalDateTime now = java.time.LocalDateTime.now();
        properties.setProperty("USER", System.getProperty("user.name", ""));
        properties.setProperty("DATE", now.toLocalDate().toString());
        properties.setProperty("TIME", now.toLocalTime().withNano(0).toString());
        properties.setProperty("YEAR", String.valueOf(now.getYear()));
        properties.setProperty("MONTH", String.format(java.util.Locale.ROOT, "%02d", now.getMonthValue()));
        properties.setProperty("DAY", String.format(java.util.Locale.ROOT, "%02d", now.getDayOfMonth()));
        return properties;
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

    /**
     * A missing template throws IllegalStateException in this stub, whereas the IDE's getTemplate
     * returns null.
     */
    public FileTemplate getTemplate(String templateName) {
        return find("fileTemplates/", templateName);
    }

    /** The file name of a template in the folder: NAME.ft, or NAME.EXTENSION.ft when the name has no extension. */
    private static String fileOf(String folder, String templateName) {
        ClassLoader loader = FileTemplateManager.class.getClassLoader();
        if (loader.getResource(folder + templateName + ".ft") != null) {
            return templateName;
        }
        try {
            java.util.Enumeration<java.net.URL> roots = loader.getResources(folder);
            while (roots.hasMoreElements()) {
                java.net.URL root = roots.nextElement();
                java.util.List<String> names = new java.util.ArrayList<>();
                if ("file".equals(root.getProtocol())) {
                    String[] files = new java.io.File(root.toURI()).list();
                    names.addAll(java.util.Arrays.asList(files != null ? files : new String[0]));
                } else if (root.openConnection() instanceof java.net.JarURLConnection) {
                    java.util.jar.JarFile jar = ((java.net.JarURLConnection) root.openConnection()).getJarFile();
                    jar.stream().map(java.util.zip.ZipEntry::getName).filter(n -> n.startsWith(folder))
                        .forEach(n -> names.add(n.substring(folder.length())));
                }
                for (String name : names) {
                    if (name.startsWith(templateName + ".") && name.endsWith(".ft") && name.indexOf('/') < 0) {
                        return name.substring(0, name.length() - ".ft".length());
                    }
                }
            }
        } catch (IOException | java.net.URISyntaxException e) {
            throw new IllegalStateException("Template folder not readable: " + folder, e);
        }
        return templateName;
    }

    private static FileTemplate find(String folder, String requestedName) {
        ClassLoader loader = FileTemplateManager.class.getClassLoader();
        String templateName = fileOf(folder, requestedName);
        try (InputStream in = loader.getResourceAsStream(folder + templateName + ".ft")) {
            if (in == null) {
                throw new IllegalStateException("Template not found: " + templateName);
            }
            String text = StringUtil.convertLineSeparators(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            int dot = templateName.equals(requestedName) ? templateName.lastIndexOf('.') : requestedName.length();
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
