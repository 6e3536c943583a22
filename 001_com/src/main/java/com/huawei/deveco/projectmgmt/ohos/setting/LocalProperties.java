/*
 * Reads a project's local.properties file into memory, lets callers get, set and remove entries,
 * and writes the file back only when something changed. The constructor loads the file once.
 * setProperty and removeProperty change only the in-memory Properties and set isModified.
 * commitChanges then rewrites the whole file with a header comment and asks the IDE file system to
 * refresh it. setProperty stores paths with forward slashes, and backslashes in values are doubled
 * on write so that they survive a later Properties.load.
 */
package com.huawei.deveco.projectmgmt.ohos.setting;

import com.google.common.base.Charsets;
import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtBundle;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.newvfs.RefreshQueue;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Properties;

import org.jetbrains.annotations.NotNull;

/**
 * Provide the ability to load, update, and store the {@code local.properties} file.
 *
 */
public class LocalProperties {
    /**
     * Path to node.js folder.
     */
    public static final String NODE_DIR = "nodejs.dir";

    /**
     * Path to ohpm.
     */
    public static final String OHPM_DIR = "ohpm.dir";

    /**
     * Directory of the npm.config file.
     */
    public static final String NPM_CONFIG_DIR = "npm.config.dir";

    /**
     * Directory of the ohpm.config file.
     */
    public static final String OHPM_CONFIG_DIR = "ohpm.config.dir";

    /**
     * Path to sdk folder.
     */
    public static final String SDK_DIR = "sdk.dir";

    /**
     * Path to the sdk folder for JDK.
     */
    public static final String JDK_DIR = "jdk.dir";

    /**
     * Name of the local properties file.
     */
    public static final String LOCAL_PROPERTIES_NAME = "local.properties";

    /**
     * Held while writeProperties walks the entries during a save.
     */
    private final Object lock = new Object();

    private final Path propertiesFilePath;
    /**
     * In-memory copy of the file; every read and edit uses it, and changes reach disk only through
     * commitChanges.
     */
    private final Properties properties;

    /**
     * Set by any setProperty that changes a value and by every removeProperty. It is cleared only
     * after a save and refresh succeed, so after a failed save it stays set and a later
     * commitChanges writes again.
     */
    private boolean isModified;

    /**
     * Throws IOException if an existing file can't be read, and IllegalArgumentException if
     * local.properties is a directory.
     */
    public LocalProperties(@NotNull Project project) throws IOException {
        Path baseDirPath = getBaseDirPath(project);
        propertiesFilePath = baseDirPath.resolve(LOCAL_PROPERTIES_NAME);
        properties = loadProperties(propertiesFilePath);
    }

    public Path getPropertiesFilePath() {
        return propertiesFilePath;
    }

    private Properties loadProperties(Path propertiesFilePath) throws IOException {
        // A missing file is not an error: the instance starts empty, and the file is created by
        // the first commit that has changes.
        if (Files.notExists(propertiesFilePath)) {
            return new Properties();
        }

        if (Files.isDirectory(propertiesFilePath)) {
            throw new IllegalArgumentException(
                    String.format(Locale.ROOT, "The path '%1$s' belongs to a directory!", propertiesFilePath));
        }

        Properties dirtyProperties = new Properties();
        try (InputStreamReader reader = new InputStreamReader(
                new BufferedInputStream(new FileInputStream(propertiesFilePath.toFile())), Charsets.UTF_8)) {
            dirtyProperties.load(reader);
        }

        return dirtyProperties;
    }

    private Path getBaseDirPath(@NotNull Project project) {
        // The default project and a project with no base path both resolve the file against an
        // empty path, which is relative to the process working directory.
        if (project.isDefault()) {
            return Paths.get("");
        }

        String basePath = project.getBasePath();
        if (StringUtil.isEmpty(basePath)) {
            return Paths.get("");
        }

        return Paths.get(FileUtil.toCanonicalPath(basePath));
    }

    /**
     * A missing key and an empty value both give an empty Optional. Otherwise backslashes become
     * forward slashes, so a stored C:\sdk is returned as C:/sdk.
     */
    public Optional<String> getProperty(String propertyKey) {
        String path = properties.getProperty(propertyKey);
        if (StringUtil.isEmpty(path)) {
            return Optional.empty();
        }
        return Optional.of(FileUtil.toSystemIndependentName(path));
    }

    /**
     * Set property to {@code local.properties}
     *
     * @param propertyKey      propertyKey
     * @param propertyNewValue new value of property
     */
    public void setProperty(String propertyKey, String propertyNewValue) {
        // A null value is rejected; removeProperty is the way to drop a key.
        Objects.requireNonNull(propertyNewValue, "propertyNewValue should not be null");

        String oldValue = properties.getProperty(propertyKey);
        // The value is normalized as a path first, so /opt/sdk/./tools/.. becomes /opt/sdk before
        // it is compared and stored.
        String newValue = Paths.get(propertyNewValue).normalize().toString();
        // A value that FileUtil.pathsEqual counts as the same path as the stored one leaves both
        // the entry and the modified flag unchanged.
        if ((oldValue != null) && FileUtil.pathsEqual(oldValue, newValue)) {
            return;
        }
        properties.setProperty(propertyKey, FileUtil.toSystemIndependentName(newValue));
        isModified = true;
    }

    /**
     * Marks the file as modified even when the key was absent, so the next commit rewrites it.
     */
    public void removeProperty(String propertyKey) {
        properties.remove(propertyKey);
        isModified = true;
    }

    /**
     * Automatic determine store the properties to the local properties file or not.
     *
     * @throws IOException if an error occurs while storing the properties
     */
    public void commitChanges() throws IOException {
        // When nothing changed since the last commit, nothing is written and the file's text and
        // formatting stay as they are.
        if (!isModified) {
            return;
        }
        // The file is written before the refresh so that the IDE picks up the new contents.
        saveToFile();
        refreshPropertiesFile();
        isModified = false;
    }

    private void saveToFile() throws IOException {
        saveProperties(getHeaderComment());
    }

    private void refreshPropertiesFile() {
        // refresh file system, e.g. show and update new properties file in Project view
        VirtualFile virtualFile = LocalFileSystem.getInstance().refreshAndFindFileByNioFile(propertiesFilePath);

        if (virtualFile != null) {
            // Runs an asynchronous, recursive refresh with an empty completion callback, so this
            // method returns before the refresh ends.
            RefreshQueue.getInstance()
                    .refresh(true, true, () -> {
                    }, virtualFile);
        }
    }

    private String getHeaderComment() {
        return ProjectMgmtBundle.message("local.properties.header.comment");
    }

    /**
     * Truncates and rewrites the whole file: the header text first, then each entry after a line
     * break. With no header, the file therefore starts with an empty line.
     */
    private void saveProperties(String comment) throws IOException {
        try (BufferedWriter writer = Files.newBufferedWriter(propertiesFilePath, StandardCharsets.UTF_8)) {
            if (StringUtil.isNotEmpty(comment)) {
                // the comment should be indented with '#'
                writer.write(comment);
            }

            writeProperties(writer);

            writer.flush();
        }
    }

    private void writeProperties(BufferedWriter writer) throws IOException {
        synchronized (lock) {
            // Entries are written in the table's iteration order, not in the order they were
            // loaded or set.
            for (Map.Entry<Object, Object> entry : properties.entrySet()) {
                writer.newLine();

                Object keyObj = entry.getKey();
                Object valueObj = entry.getValue();
                if (!(keyObj instanceof String) || !(valueObj instanceof String)) {
                    // Only handle properties with key-value as String.
                    // This is not a valid local properties since we can only store String in
                    // properties file, but here we will not handle this incorrect implementation.
                    continue;
                }

                String key = (String) keyObj;
                String value = (String) valueObj;
                // Only the value is escaped; the key is written as it is.
                String line = key + "=" + convertValue(value);
                writer.write(line);
            }
        }
    }

    /**
     * Doubles every backslash so that Properties.load reads the original back; a value a\b is
     * written as a\\b.
     */
    private String convertValue(String value) {
        int len = value.length();
        int bufLen = len * 2;
        // len * 2 becomes negative once len exceeds Integer.MAX_VALUE / 2, and the capacity is
        // then capped at Integer.MAX_VALUE instead.
        if (bufLen < 0) {
            bufLen = Integer.MAX_VALUE;
        }
        StringBuilder outBuffer = new StringBuilder(bufLen);
        for (int i = 0; i < len; i++) {
            char charAt = value.charAt(i);
            if (charAt == '\\') {
                outBuffer.append("\\");
            }
            outBuffer.append(charAt);
        }

        return outBuffer.toString();
    }
}
