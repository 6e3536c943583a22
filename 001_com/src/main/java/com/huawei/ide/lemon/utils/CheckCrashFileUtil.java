package com.huawei.ide.lemon.utils;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.io.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Check crash file.
 */
public class CheckCrashFileUtil {
    /**
     * Logger.
     */
    private static final Logger LOG = Logger.getInstance(CheckCrashFileUtil.class);

    /**
     * Crash file Size limited to 10 M.
     */
    private static final int FILE_LENGTH = 10 * 1024 * 1024;

    /**
     * The system reserves a space of more than 100 M.
     */
    private static final int SPACE_LENGTH = 100 * 1024 * 1024;

    /**
     * The number of deleted files.
     */
    private static final int DEL_NUM = 2;

    /**
     * The maximum number of files in a folder.
     */
    private static final int MAX_NUM = 50;

    /**
     * Log File type.
     */
    private static final String FILE_TYPE = ".log";

    /**
     * Hex form of the zip magic number, matched against the start of the file's hex dump.
     */
    private static final String ZIP_FILE_TYPE = "504B0304";

    /**
     * Check the size of crash file. If the file is larger than 10MB, do not upload it to the cloud.
     *
     * @param file log file.
     * @return true if this file is less than 10MB.
     */
    public static boolean checkFileLength(File file) {
        if (file == null) {
            return false;
        }
        // 文件大小限制10M
        long length = file.length();
        // The limit is inclusive, so a file of exactly 10485760 bytes passes. File.length()
        // returns 0 for a missing file, so a missing file also passes this check.
        return length <= FILE_LENGTH;
    }

    /**
     * Check crash file. upload file type should be zip.
     *
     * @param file crash file.
     * @return if right return true.
     */
    public static boolean checkCrashFile(File file) {
        // Size is checked first, so an oversized file is never opened.
        if (checkFileLength(file)) {
            return checkFileType(file);
        }
        return false;
    }

    /**
     * Check the type of the crash file. Only compressed files can be uploaded.
     *
     * @param file log file.
     * @return If a compressed file is returned, true is returned. Otherwise, false is returned.
     */
    public static boolean checkFileType(File file) {
        if (file == null) {
            return false;
        }
        boolean isCheck = false;
        // Checks run in order: name suffix, magic number, then entry names. A later check runs
        // only when the earlier one passes.
        if (isEndsWithZip(file.getName())) {
            if (checkFileStreamWithZip(file)) {
                isCheck = checkZipFile(file);
            }
        }
        return isCheck;
    }

    /**
     * Check the file type.
     *
     * @param filePath file path.
     * @return True if the file type is ".zip" and False otherwise.
     */
    public static boolean isEndsWithZip(String filePath) {
        boolean isZip = false;
        if (filePath == null) {
            return false;
        }
        if ("".equals(filePath.trim())) {
            return false;
        }
        // Only an all-lower or all-upper suffix matches; ".Zip" is rejected.
        if (filePath.endsWith(".ZIP") || filePath.endsWith(".zip")) {
            isZip = true;
        }
        return isZip;
    }

    /**
     * Check the zip magic number of a file.
     *
     * @param file the target file
     * @return true if the file has a zip magic number
     */
    private static boolean checkFileStreamWithZip(File file) {
        // Only the first four bytes decide the result. A file shorter than 50 bytes leaves zeros
        // in the rest of the buffer, and an empty file reads no bytes and is rejected.
        byte[] byteArray = new byte[50];
        boolean isZip = false;
        try (InputStream is = new FileInputStream(file)) {
            int num = is.read(byteArray, 0, byteArray.length);
            if (num > 0) {
                isZip = getFileTypeByStream(byteArray);
            }
        } catch (IOException e) {
            LOG.error("I/O error during file verification.");
        }
        return isZip;
    }

    /**
     * Get the file type that returns the based on the flow.
     *
     * @param byteArray File streaming.
     * @return The file type is a compressed file.
     */
    private static boolean getFileTypeByStream(byte[] byteArray) {
        String filetypeHex = String.valueOf(getFileHexString(byteArray));
        boolean isZip = false;
        if (filetypeHex.toUpperCase(Locale.getDefault()).startsWith(ZIP_FILE_TYPE)) {
            isZip = true;
        }
        return isZip;
    }

    /**
     * Convert the file streamer to hexadecimal.
     *
     * @param byteArray The first 50 bytes of the file stream.
     * @return Hexadecimal string.
     */
    public static final String getFileHexString(byte[] byteArray) {
        StringBuilder stringBuilder = new StringBuilder();
        if (byteArray == null || byteArray.length <= 0) {
            return "";
        }
        for (int i = 0; i < byteArray.length; i++) {
            // Masking maps a signed byte to 0..255 so every byte gives two hex digits, e.g. -1 →
            // 255 → "ff", and 5 → "5" padded to "05".
            int byteCode = byteArray[i] & 0xFF;
            String hv = Integer.toHexString(byteCode);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    /**
     * The File name in the compressed file is verified.
     *
     * @param file crash file.
     * @return False is returned if the file name is incorrect.
     */
    public static boolean checkZipFile(File file) {
        // This starts true, so an archive with no entries, or with only directory entries, passes.
        boolean isZip = true;
        // 以流的方式读取压缩文件内容
        try (InputStream fileInputStream = Files.newInputStream(file.toPath());
             ZipInputStream zin = new ZipInputStream(fileInputStream, Charset.forName("gbk"));) {
            ZipEntry ze;
            while ((ze = zin.getNextEntry()) != null) {
                if (ze.isDirectory()) {
                    continue;
                }
                String fileName = ze.getName();
                // The suffix match is case-sensitive: "a.LOG" fails the whole archive.
                if (!fileName.endsWith(FILE_TYPE)) {
                    isZip = false;
                    break;
                }
            }
        } catch (IOException e) {
            LOG.error("Failed to verify the compressed file I/O.");
            isZip = false;
        }
        return isZip;
    }

    /**
     * If the specified directory contains at least 50 files, delete the two oldest by modification time.
     *
     * @param folder folder.
     */
    public static void isUseSpace(File folder) {
        if (folder == null) {
            return;
        }
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        int fileLength = files.length;
        // Once the folder holds 50 or more entries, the two oldest by modification time are
        // removed, e.g. 50 → 48. Subdirectories count toward the limit and can be removed too.
        if (fileLength >= MAX_NUM) {
            List<File> fileList = Arrays.asList(files).stream()
                    .sorted(Comparator.comparingLong(File::lastModified)).collect(Collectors.toList());
            LOG.info("Insufficient folder space");
            for (int i = 0; i < DEL_NUM; i++) {
                FileUtil.delete(fileList.get(i));
            }
        }
    }
}
