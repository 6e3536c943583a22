/*
 * Extracts a zip archive into a target directory while bounding what it writes. unZip walks the
 * entries in order, resolves each name to a canonical path that must stay inside the target,
 * creates directories for directory entries and streams file entries through unZipDetail. A
 * ZipSize carries the running byte total and the file count from one file entry to the next.
 * Passing a limit throws IllegalStateException, which ends extraction and leaves the files already
 * written in place.
 */
package com.huawei.ohos.infocenter.util;

import com.intellij.openapi.diagnostic.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.lang3.StringUtils;

/**
 * 解压zip工具类
 */
public class ZipUtil {
    private static final Logger LOGGER = Logger.getInstance(ZipUtil.class);
    private static final int BUFFER = 512;
    /**
     * Upper bound on the decompressed bytes summed over all file entries.
     */
    private static final int MAX_SIZE = 204800000;
    /**
     * Upper bound on the number of file entries; directory entries are not counted.
     */
    private static final int MAX_NUM = 8192;

    /**
     * 解压zip包
     *
     * @param fileName  zip包路径
     * @param targetDir 解压目标目录
     * @throws IOException IO异常
     */
    public static void unZip(String fileName, String targetDir) throws IOException {
        try (FileInputStream fis = new FileInputStream(fileName);
             ZipInputStream zis = new ZipInputStream(new BufferedInputStream(fis))) {
            ZipEntry entry;
            ZipSize zipSize = new ZipSize(0, 0);
            byte[] data = new byte[BUFFER];
            while ((entry = zis.getNextEntry()) != null) {
                // Sanitizing runs before the directory check, so an entry that escapes the target
                // throws even when it is a directory.
                String name = sanitizeFileName(entry.getName(), targetDir);
                if (entry.isDirectory()) {
                    makeFileDir(targetDir, entry.getName());
                } else {
                    // The totals are passed by value and copied back, so each file entry continues
                    // from the counts left by the previous one.
                    ZipSize tempZipSize = unZipDetail(zipSize.getTotalSize(), zipSize.getEntryNum(),
                        zis, data, name);
                    zipSize.setTotalSize(tempZipSize.getTotalSize());
                    zipSize.setEntryNum(tempZipSize.getEntryNum());
                }
            }
        }
    }

    private static class ZipSize {
        private int totalSize;
        private int entryNum;

        public ZipSize() {
        }

        public ZipSize(int totalSize, int entryNum) {
            this.totalSize = totalSize;
            this.entryNum = entryNum;
        }

        public int getEntryNum() {
            return entryNum;
        }

        public int getTotalSize() {
            return totalSize;
        }

        public void setEntryNum(int entryNum) {
            this.entryNum = entryNum;
        }

        public void setTotalSize(int totalSize) {
            this.totalSize = totalSize;
        }
    }

    /**
     * Writes the current entry to name and returns the updated totals; a limit failure propagates
     * after try-with-resources closes the output, leaving the chunks written so far in the file.
     */
    private static ZipSize unZipDetail(int totalSize, int entryNum, ZipInputStream zis, byte[] data, String name) throws IOException {
        int tempSize = totalSize;
        int tempEntryNum = entryNum;
        new File(name).getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(name);
             BufferedOutputStream dest = new BufferedOutputStream(fos, BUFFER)) {
            int count;
            // The running total is checked after each chunk is read and before it is written, so
            // output never exceeds MAX_SIZE.
            while ((count = zis.read(data, 0, BUFFER)) != -1) {
                tempSize = tempSize + count;
                // Example: with 204,799,900 bytes already counted, a 512-byte chunk makes
                // 204,800,412, which exceeds MAX_SIZE and throws before that chunk is written.
                checkSize(tempSize, (long) MAX_SIZE);
                dest.write(data, 0, count);
            }
            // The count rises only after the whole entry is written, so the entry that passes
            // MAX_NUM is already on disk when checkNum throws.
            tempEntryNum++;
            checkNum(tempEntryNum, MAX_NUM);
            checkSize(tempSize, (long) MAX_SIZE);
            return new ZipSize(tempSize, tempEntryNum);
        }
    }

    private static void makeFileDir(String targetDir, String name) throws IOException {
        // An empty target, or one containing ".." after URL decoding, skips directory creation
        // with only a log line.
        if (isFilePathValid(targetDir)) {
            // Called for its check: it throws if the raw entry name resolves outside the target,
            // before any directory is created.
            sanitizeFileName(name, targetDir);
            File file = new File(targetDir, name);
            if (!file.exists()) {
                // mkdirs creates missing parent directories too; a failure is only logged.
                boolean isMkdirSucceed = file.mkdirs();
                if (!isMkdirSucceed) {
                    LOGGER.info("make dir failed in unzip process");
                }
            }
        } else {
            LOGGER.info("make dir failed in unzip process");
        }
    }

    private static String sanitizeFileName(String filename, String untrustedDir) throws IOException {
        File file = new File(untrustedDir, filename);
        // Canonical paths resolve "." and ".." segments, so "sub/../../x" under /out becomes /x
        // and fails the containment test.
        String canonicalPath = file.getCanonicalPath();

        File iD = new File(untrustedDir);
        String canonicalID = iD.getCanonicalPath();

        // the entry must be the target directory itself or lie inside it, not in a sibling sharing its prefix
        if (canonicalPath.equals(canonicalID) || canonicalPath.startsWith(canonicalID + File.separator)) {
            return canonicalPath;
        } else {
            throw new IllegalStateException("File is outside extraction target directory.");
        }
    }

    private static void checkNum(int totalNum, int maxNum) {
        if (totalNum > maxNum) {
            throw new IllegalStateException("zip file num is too large");
        }
    }

    private static void checkSize(long totalSize, long maxSize) {
        if (totalSize > maxSize) {
            throw new IllegalStateException("zip file size is too large");
        }
    }

    /**
     * 检查文件路径是否正常
     *
     * @param filePath 文件路径
     * @return 文件路径是否正常
     */
    public static boolean isFilePathValid(String filePath) {
        if (StringUtils.isNotEmpty(filePath)) {
            // Decoding first means an encoded form such as %2e%2e is caught as well; URLDecoder
            // throws IllegalArgumentException on a malformed escape such as a trailing lone %.
            String decodePath = URLDecoder.decode(filePath, StandardCharsets.UTF_8);
            return !decodePath.contains("..");
        }
        return false;
    }

}
