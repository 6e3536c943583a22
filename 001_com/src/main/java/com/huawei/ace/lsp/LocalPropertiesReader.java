package com.huawei.ace.lsp;

import com.huawei.ace.utils.LogThreshold;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.text.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

import org.jetbrains.annotations.Nullable;

/**
 * Reads data from the local.properties file.
 *
 */
public class LocalPropertiesReader {
    private static final Logger LOG = Logger.getInstance(LogThreshold.getTag(LocalPropertiesReader.class));

    private static final String LOCAL_PROPERTIES = "local.properties";

    private final Project myProject;

    /**
     * One Properties instance is reused by every call; the synchronized getProperty keeps
     * concurrent loads into it from interleaving.
     */
    private final Properties myProperties;

    public LocalPropertiesReader(Project project) {
        myProject = project;
        myProperties = new Properties();
    }

    /**
     * Returns the property value from local.properties
     *
     * @param key string key
     * @return the property value or null if the project path is empty, the local.properties is not found
     *         or cannot be read, or the key is absent
     */
    @Nullable
    public synchronized String getProperty(String key) {
        String projectPath = myProject.getBasePath();
        if (StringUtil.isEmpty(projectPath)) {
            LOG.warn("the projectPath is null.");
            return null;
        }
        // The file sits directly under the project base directory, e.g. base "/work/app" gives
        // "/work/app/local.properties".
        Path path = Paths.get(projectPath, LOCAL_PROPERTIES);
        File properties = path.toFile();
        if (!properties.exists()) {
            LOG.warn("the local.properties is not exist.");
            return null;
        }

        // The file is re-read on every call inside a read action. An IOException is logged and
        // turned into null rather than thrown.
        return ApplicationManager.getApplication().runReadAction(((Computable<String>) () -> {
            try (FileInputStream fileInput = new FileInputStream(path.toFile())) {
                myProperties.load(fileInput);
                return myProperties.getProperty(key);
            } catch (IOException e) {
                LOG.error("read local.properties fail");
                return null;
            }
        }));
    }
}
