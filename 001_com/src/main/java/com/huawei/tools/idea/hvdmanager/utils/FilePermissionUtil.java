/*
 * Sets the POSIX mode rwxr-xr-x on an existing file or directory: full access for the owner, read
 * and execute for group and others. Missing files and Windows are skipped. Elsewhere the canonical
 * path is resolved and the mode applied only if the default file system supports the posix
 * attribute view. I/O failures are logged and not rethrown.
 */
package com.huawei.tools.idea.hvdmanager.utils;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.SystemInfo;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermission;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.Set;

import org.apache.commons.io.FileUtils;

/**
 * 描述：文件权限工具类
 */
public class FilePermissionUtil {
    private static final Logger LOG = Logger.getInstance(FilePermissionUtil.class);

    /**
     * 设置文件权限。
     *
     * @param file 文件。
     */
    public static void setFilePermission(File file) {
        if (!file.exists()) {
            return;
        }

        try {
            // The path is resolved before the Windows check, so an IOException from
            // getCanonicalPath is logged on every platform.
            String filePath = file.getCanonicalPath();
            if (SystemInfo.isWindows) {
                return;
            } else {
                setLinuxPermission(filePath);
            }
        } catch (IOException e) {
            LOG.error("file set Users failed.");
        }
    }

    private static void setLinuxPermission(String file) throws IOException {
        Path path = FileUtils.getFile(file).toPath();
        boolean isPosix = FileSystems.getDefault().supportedFileAttributeViews().contains("posix");

        if (isPosix) {
            // Only the given path is changed; a directory's contents keep their modes.
            Set<PosixFilePermission> perms = PosixFilePermissions.fromString("rwxr-xr-x");
            Files.setPosixFilePermissions(path, perms);
        }
    }
}
