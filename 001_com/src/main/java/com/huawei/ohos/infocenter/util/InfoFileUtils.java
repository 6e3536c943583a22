/*
 * Reads text files and manages local files for the documentation cache: creating directories and
 * files, deleting and copying behind a path check, and downloading, verifying and unzipping
 * archives. downloadAndUnzip fetches an archive into the temporary cache directory and compares
 * its SHA-256 hex digest with the expected value. It unzips into the target directory only when
 * they match. The temporary archive is deleted afterwards in every case. A failure during
 * checksum, directory creation or unzip also removes the target directory.
 */
package com.huawei.ohos.infocenter.util;

import com.huawei.ohos.infocenter.common.CacheType;
import com.intellij.openapi.diagnostic.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Locale;
import java.util.Objects;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.io.FileUtils;

/**
 * InfoFileUtils for file download and unzip
 *
 */
public final class InfoFileUtils {
    private static final Logger LOGGER = Logger.getInstance(InfoFileUtils.class);
    private static final int RANDOM_BOUNDS = 100000;

    private InfoFileUtils() {
    }

    /**
     *  Read String From path
     * @param filePath the html file path
     * @return string from path
     */
    public static String readStringFromPath(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            LOGGER.info("Begin read file from path");
            try (InputStreamReader reader = new InputStreamReader(Files.newInputStream(file.toPath()),
                StandardCharsets.UTF_8); BufferedReader bufferedReader = new BufferedReader(reader)) {
                StringBuilder sb = new StringBuilder();
                String line = bufferedReader.readLine();
                while (line != null) {
                    // Lines are rejoined with the platform separator, so original line endings are
                    // replaced and a separator follows the last line. A missing file or a read
                    // error yields an empty string.
                    sb.append(line).append(System.lineSeparator());
                    line = bufferedReader.readLine();
                }
                return sb.toString();
            } catch (IOException e) {
                LOGGER.info(String.format("Read html file failed : %s", e.getMessage()));
                return "";
            }
        }
        return "";
    }

    /**
     * ensure parent directories
     *
     * @param path target path
     * @throws IOException file not exists
     */
    public static void ensureParentDirs(Path path) throws IOException {
        // A null path fails here. A path with no parent, such as a bare file name, gives a null
        // parent, which createDirectories treats as nothing to do.
        Objects.requireNonNull(path, "path should not be null");
        Path parent = path.getParent();
        createDirectories(parent);
    }

    /**
     * createDirectories
     *
     * @param path path
     * @throws IOException error
     */
    public static void createDirectories(Path path) throws IOException {
        // A null or existing path is a no-op, so repeated calls do nothing extra.
        // Files.createDirectories creates every missing level.
        if (path == null || Files.exists(path)) {
            return;
        }
        Files.createDirectories(path);
    }

    /**
     * createDirectories
     *
     * @param strPath path
     * @throws IOException error
     */
    public static void createDirectories(String strPath) throws IOException {
        Path path = Paths.get(strPath);
        createDirectories(path);
    }

    /**
     * createFileIfNotExist
     *
     * @param filePath path
     * @throws IOException error
     */
    public static void createFileIfNotExist(String filePath) throws IOException {
        Path path = Paths.get(filePath);
        ensureParentDirs(path);

        if (!Files.exists(path)) {
            Files.createFile(path);
        }
    }

    /**
     * download and upZip file from target url
     *
     * @param resourceUrl target url
     * @param intendedDir intended directory where the zip file will be downloaded and unzipped to
     * @param checksum sha-256
     * @return state of whether it is downloaded and unzipped successfully
     */
    public static boolean downloadAndUnzip(String resourceUrl, String intendedDir, String checksum) {
        boolean result = false;
        int lastIndex = resourceUrl.lastIndexOf('/');
        String tempFilePath = FilePathUtil.getCacheRootPathByCacheType(CacheType.TEMP.getKey()) + File.separator
                + resourceUrl.substring(lastIndex);
        // download returns true on success and also on an HTTP status error whose code is not 200.
        // A true result alone therefore does not mean the archive was saved.
        boolean ifDownloadSuccess = HttpUtil.download(resourceUrl, tempFilePath);
        try {
            if (ifDownloadSuccess) {
                String localChecksum = genChecksum(new File(tempFilePath));
                // The comparison is exact and case-sensitive. sha256Hex produces lower-case hex,
                // so the expected checksum must be lower case.
                if (!localChecksum.equals(checksum)) {
                    LOGGER.info("checksum inconsistent, zip package may be modified");
                    result = false;
                } else {
                    createDirectories(intendedDir);
                    ZipUtil.unZip(tempFilePath, intendedDir);
                    LOGGER.info("unzip zip file to intended dir succeed");
                    result = true;
                }
            }
        } catch (IOException | IllegalStateException e) {
            // The target directory may hold a partial unzip at this point, so it is removed. A
            // failure to remove it is only logged.
            LOGGER.warn(String.format(Locale.ROOT, "upZip file to intended dir failed: %s", e.getMessage()));
            try {
                deleteFile(intendedDir);
                LOGGER.info("delete intended directory succeed");
            } catch (IOException ex) {
                LOGGER.warn(String.format(Locale.ROOT, "delete intended directory failed: %s", ex.getMessage()));
            }
        } finally {
            try {
                // Runs after a match, a mismatch and a failed download alike. deleteFile does
                // nothing when the file is absent.
                deleteFile(tempFilePath);
                LOGGER.info("delete temp zip file succeed");
            } catch (IOException e) {
                LOGGER.warn(String.format(Locale.ROOT, "delete temp zip file failed: %s", e.getMessage()));
            }
        }
        return result;
    }

    /**
     * generate checksum of file
     *
     * @param file target checked file
     * @return calculation result of sha-256
     */
    public static String genChecksum(File file) {
        try {
            try (InputStream in = new FileInputStream(file)) {
                return DigestUtils.sha256Hex(in);
            }
        } catch (IOException e) {
            LOGGER.info("Generate checksum failed.");
            return "";
        }
    }

    /**
     * delete file in documentation directory
     *
     * @param pathStr file path
     * @throws IOException io exception
     */
    public static void deleteFile(final String pathStr) throws IOException {
        checkPath(pathStr);
        java.nio.file.Path path = java.nio.file.Path.of(pathStr);
        if (Files.exists(path)) {
            // deleteQuietly returns false instead of throwing. forceDelete then retries and throws
            // IOException if the path still cannot be removed.
            boolean shouldDeleteSucceed = FileUtils.deleteQuietly(new File(pathStr));
            if (!shouldDeleteSucceed) {
                FileUtils.forceDelete(new File(pathStr));
            }
        }
    }

    private static void checkPath(String path) throws IOException {
        // Any occurrence of ".." rejects the path, including names such as "a..b". The thrown
        // IOException carries no message.
        if (path.contains("..")) {
            LOGGER.info("File path is invalid ,can not delete");
            throw new IOException();
        }
    }

    /**
     * copyDirectory
     *
     * @param sourcePathStr sourcePathStr
     * @param targetPathStr targetPathStr
     * @throws IOException io exception
     */
    public static void copyDirectory(final String sourcePathStr, final String targetPathStr) throws IOException {
        try {
            checkPath(sourcePathStr);
            checkPath(targetPathStr);
        } catch (IOException e) {
            LOGGER.warn("Copy directory path validation error");
            // A rejected path is logged and the method returns without copying or throwing. Errors
            // from the copy itself propagate to the caller.
            return;
        }
        File sourceFile = new File(sourcePathStr);
        File targetFile = new File(targetPathStr);
        FileUtils.copyDirectory(sourceFile, targetFile);
    }
}
