// Stand-in for the Android plug-in's local.properties of a project: the file in the project's folder, read as
// properties (an absent file has none).
package com.android.tools.idea.gradle.util;

import com.intellij.openapi.project.Project;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Properties;

public class LocalProperties {
    private final Properties properties = new Properties();

    public LocalProperties(Project project) throws IOException {
        File file = new File(project.getBasePath(), "local.properties");
        if (file.isFile()) {
            try (InputStream in = Files.newInputStream(file.toPath())) {
                properties.load(in);
            }
        }
    }

    public String getProperty(String key) {
        return properties.getProperty(key);
    }
}
