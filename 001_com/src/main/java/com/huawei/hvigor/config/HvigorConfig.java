/*
 * Resolves the Node.js executable used to run hvigor and stores hvigor settings in IntelliJ's
 * PropertiesComponent. getNodePath first tries the caller's directory and then falls back to the
 * directory cached at application level. The shared check isValidNodeJSPath looks for node.exe or
 * node inside a directory, and the folder chooser uses the same check. The setting accessors take
 * each Property's key and string default, and boolean defaults count as true only when the default
 * equals "true".
 */
package com.huawei.hvigor.config;

import com.google.common.base.Strings;
import com.huawei.hvigor.HvigorBundle;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.fileChooser.FileChooserDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.PathUtil;

import java.io.File;
import java.nio.file.Paths;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * hvigor configuration class.
 *
 */
public final class HvigorConfig {
    /**
     * get node.exe or node path from user-configuration path
     *
     * @param nodeJsPathParam nodejs path
     * @return user-configuration path or default path (node.exe or node)
     */
    public static String getNodePath(String nodeJsPathParam) {
        String nodeJsPath = nodeJsPathParam;
        // A null, empty or executable-less argument falls back to the cached setting, which is
        // used as returned even if no executable was found in it.
        if (!isValidNodeJSPath(nodeJsPath)) {
            nodeJsPath = getSettingsNodePath();
        }
        if (Strings.isNullOrEmpty(nodeJsPath)) {
            return "";
        }
        // For example, a directory C:/nodejs on Windows yields C:\nodejs\node.exe.
        if (SystemInfo.isWindows) {
            return Paths.get(PathUtil.toSystemDependentName(nodeJsPath), "node.exe").normalize().toString();
        }
        if (SystemInfo.isMac || SystemInfo.isLinux) {
            return Paths.get(PathUtil.toSystemDependentName(nodeJsPath), "node").normalize().toString();
        }
        // On any other OS the result is empty, the same as when nothing is configured.
        return "";
    }

    /**
     * get node path from settings cache
     *
     * @return node path
     */
    @NotNull
    public static String getSettingsNodePath() {
        // Application-level value, shared by all projects.
        String cachePath = PropertiesComponent.getInstance().getValue("ace.nodejs.path");
        String nodeJsPath = cachePath;
        if (nodeJsPath == null || nodeJsPath.equals("")) {
            return "";
        }
        if (isValidNodeJSPath(nodeJsPath)) {
            return nodeJsPath;
        }
        // Also accepts an install root whose executable sits in bin, e.g. /opt/node becomes
        // /opt/node/bin.
        nodeJsPath = Paths.get(nodeJsPath, "bin").normalize().toString();
        if (isValidNodeJSPath(nodeJsPath)) {
            return nodeJsPath;
        }
        // When neither candidate holds the executable, the raw cached value is still returned,
        // unmodified.
        return cachePath;
    }

    /**
     * node path validation
     *
     * @param nodeJsPath node.js path
     * @return valid status
     */
    public static boolean isValidNodeJSPath(String nodeJsPath) {
        if (Strings.isNullOrEmpty(nodeJsPath)) {
            return false;
        }
        if (SystemInfo.isWindows) {
            // Only existence is checked, not whether the entry is an executable file.
            return new File(PathUtil.toSystemDependentName(nodeJsPath), "node.exe").exists();
        }
        if (SystemInfo.isMac || SystemInfo.isLinux) {
            return new File(PathUtil.toSystemDependentName(nodeJsPath), "node").exists();
        }
        return false;
    }

    public static FileChooserDescriptor createNodeChooserDescriptor() {
        // Arguments allow choosing a single folder only, with no files or archives.
        FileChooserDescriptor descriptor = new FileChooserDescriptor(false, true, false, false, false, false) {
            @Override
            public void validateSelectedFiles(VirtualFile @NotNull [] files) {
                HvigorConfig.validateSelectedFiles(files);
            }
        };
        if (SystemInfo.isMac) {
            // Lets hidden directories be picked on macOS.
            descriptor.withShowHiddenFiles(true);
        }
        return descriptor;
    }

    private static void validateSelectedFiles(VirtualFile @NotNull [] files) {
        for (VirtualFile virtualFile : files) {
            File file = VfsUtilCore.virtualToIoFile(virtualFile);
            boolean isValid = isValidNodeJSPath(Paths.get(file.getPath()).toString());
            if (!isValid) {
                // The first selected folder lacking the executable rejects the whole selection
                // with a localized message.
                throw new IllegalArgumentException(HvigorBundle.message("hvigor.run.configuration.select.nodejs.invalid.error"));
            }
        }
    }

    @NotNull
    private static PropertiesComponent getProperties(@Nullable Project project) {
        // A null project selects the application-wide store.
        return project == null ? PropertiesComponent.getInstance() : PropertiesComponent.getInstance(project);
    }

    public static void setStringPropertyValue(@NotNull final Property property, @Nullable final String value,
                                              @Nullable final Project project) {
        // PropertiesComponent removes the key when the value equals the default, so defaults are
        // not stored.
        getProperties(project).setValue(property.getStringName(), value, property.getDefault());
    }

    @NotNull
    public static String getStringPropertyValue(@NotNull final Property property, @Nullable final Project project) {
        return getProperties(project).getValue(property.getStringName(), property.getDefault());
    }

    public static void setBooleanPropertyValue(@NotNull final Property property, final boolean isConfigured,
                                               @Nullable final Project project) {
        // E.g. IS_ENABLE_DAEMON's default "true" gives true, while a default such as "Info" would
        // give false.
        getProperties(project).setValue(property.getStringName(), isConfigured, property.getDefault().equals("true"));
    }

    @NotNull
    public static Boolean getBooleanPropertyValue(@NotNull final Property property, @Nullable final Project project) {
        // An unset key yields the derived default.
        return getProperties(project).getBoolean(property.getStringName(),
                property.getDefault().equals("true"));
    }
}
