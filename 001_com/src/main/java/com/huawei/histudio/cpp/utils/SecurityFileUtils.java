package com.huawei.histudio.cpp.utils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * create file tools
 */
public class SecurityFileUtils {
    private static final Logger LOG = LoggerFactory.getLogger(SecurityFileUtils.class);
    private static final String CREATE_DIR_FAIL = "Cannot create the directory:";

    private SecurityFileUtils() {
    }

    /**
     * create the file, and its parent directories if needed, with the default
     * open options and file attributes of {@link FilePermissionUtils}
     *
     * @param file the file to be created
     */
    public static void createFile(@NotNull File file) {
        // An existing file is left as it is, and its permissions are not changed.
        if (!file.exists()) {
            try {
                final File parentDir = file.getParentFile();
                // If the parent directories cannot be created, the error is logged and the file is
                // not created.
                if (parentDir != null && !parentDir.exists() && !parentDir.mkdirs()) {
                    String errorMessage = CREATE_DIR_FAIL + parentDir.getCanonicalPath();
                    // Line breaks are removed so the path cannot split the log entry.
                    LOG.error(errorMessage.replaceAll("[\r\n]", ""));
                    return;
                }
                // The channel is opened only to create the file with the default permissions and
                // is closed immediately.
                Files.newByteChannel(file.toPath(), FilePermissionUtils.getDefaultOpenOptions(),
                        FilePermissionUtils.getDefaultFileAttribute(file.toPath())).close();
            } catch (IOException exception) {
                LOG.error(exception.getMessage());
            }
        }
    }
}
