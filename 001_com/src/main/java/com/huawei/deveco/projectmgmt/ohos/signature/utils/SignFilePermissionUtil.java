/*
 * Restricts one file to owner read and write on systems with POSIX permissions, logging instead of
 * throwing when that cannot be done.
 */
package com.huawei.deveco.projectmgmt.ohos.signature.utils;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.SystemInfo;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFilePermissions;

/**
 * Keeps the signing material private: key stores, requests, certificates and profiles are made
 * readable and writable by their owner only.
 */
public final class SignFilePermissionUtil {
    private static final Logger LOG = Logger.getInstance(SignFilePermissionUtil.class);

    private SignFilePermissionUtil() {
    }

    public static void changeFilePermission(String filePath) {
        Path path = Paths.get(filePath);
        // Missing files are skipped, and so is Windows, whose file systems take no POSIX
        // permissions.
        if (!Files.exists(path) || SystemInfo.isWindows) {
            return;
        }
        try {
            Files.setPosixFilePermissions(path, PosixFilePermissions.fromString("rw-------"));
        } catch (IOException | UnsupportedOperationException exception) {
            LOG.warn("cannot limit the permissions of " + filePath, exception);
        }
    }
}
