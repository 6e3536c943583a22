/*
 * Reads whole text files into strings under size limits, and deletes files or whole directory
 * trees. readToString streams through a BoundedInputStream and joins the lines without separators.
 * readFileWithBlankLine instead reads raw bytes into a growing buffer and decodes them as UTF-8,
 * which keeps line breaks.
 */
package com.huawei.tools.idea.codecheck.utils;

import com.intellij.openapi.diagnostic.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Objects;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;

public final class FileUtil {

    private static final Logger LOG = Logger.getInstance(FileUtil.class.getName());

    /**
     * 100 << 20 is 104857600 bytes, i.e. 100 MiB.
     */
    private static final int FILE_BUFF_LIMIT = 100 << 20;

    /**
     * 50 << 20 is 52428800, the byte bound handed to BoundedInputStream.
     */
    private static final long STRING_LENGTH_LIMIT = (50 << 20);

    private static final int BUFFER_SIZE = 2048;

    private static final int ORG_BUFF_LEN = 4096;

    private FileUtil() {

    }

    /**
     * 读取文件 字符串
     *
     * @param fileName 文件路径
     * @return 文件内容
     * @throws IOException 读取失败
     */
    public static String readToString(String fileName) throws IOException {
        return readToString(fileName, "UTF-8");
    }

    /**
     * 根据编码读取文件 字符串
     *
     * @param fileName 文件路径
     * @param encode 文件编码
     * @return 文件内容
     * @throws IOException 读取失败
     */
    public static String readToString(String fileName, String encode) throws IOException {
        // A null name yields an empty string rather than an exception.
        if (Objects.isNull(fileName)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        try (BoundedInputStream bis = new BoundedInputStream(new FileInputStream(fileName), STRING_LENGTH_LIMIT);
                InputStreamReader isr = new InputStreamReader(bis, encode);
                BufferedReader reader = new BufferedReader(isr, BUFFER_SIZE)) {
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine strips line terminators, so a file containing "a\nb" is returned as
                // "ab".
                sb.append(line);
            }
        }
        return sb.toString();
    }

    /**
     * 读取文件完整内容, 保留换行
     *
     * @param fileName 文件路径
     * @return 文件内容
     * @throws IOException 读取失败或文件超过大小上限
     */
    public static String readFileWithBlankLine(String fileName) throws IOException {
        Optional.ofNullable(fileName).orElseThrow(() -> new FileNotFoundException("can not found file without name"));
        // The buffer starts at 4096 bytes and doubles each time it fills.
        byte[] buff = new byte[ORG_BUFF_LEN];
        int len, readed = 0;
        try (InputStream input = new FileInputStream(fileName)) {
            // Each read fills only the unused tail of the buffer; -1 marks the end of the file.
            while ((len = input.read(buff, readed, buff.length - readed)) != -1) {
                readed += len;
                // Any file of 100 MiB or more is rejected, because the total is checked after
                // every chunk.
                if (readed >= FILE_BUFF_LIMIT) {
                    throw new IOException("file length exceed maximum " + FILE_BUFF_LIMIT);
                }
                // Growing as soon as the buffer is full keeps the requested read length above
                // zero, so the loop keeps making progress; for example, 4096 bytes read grows the
                // buffer to 8192.
                if (readed >= buff.length) {
                    byte[] ebffBuff = new byte[buff.length << 1];
                    System.arraycopy(buff, 0, ebffBuff, 0, buff.length);
                    buff = ebffBuff;
                }
            }
        }
        // Decoding happens only after the whole file is in memory, so multi-byte UTF-8 characters
        // are never split between chunks.
        return new String(buff, 0, readed, "UTF-8");
    }

    /**
     * 删除文件，若为文件夹则连同其下所有文件一起删除
     *
     * @param file 待删除的文件或文件夹
     */
    public static void deleteAllFiles(File file) {
        if (Objects.isNull(file) || !file.exists()) {
            return;
        }
        // Children are removed first because File.delete fails on a non-empty directory.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (Objects.nonNull(files)) {
                for (File childFile : files) {
                    deleteAllFiles(childFile);
                }
            }
        }
        // A failed delete is only logged at debug level; no exception reaches the caller.
        boolean isSuccess = file.delete();
        String info = isSuccess ? "success" : "failed";
        LOG.debug("delete file {}", info);
    }

    /**
     * Empties a directory but keeps the directory itself; for a plain file listFiles returns null,
     * so nothing is deleted.
     */
    public static void deleteChild(@NotNull File file) {
        if (!file.exists()) {
            return;
        }
        File[] childFiles = file.listFiles();
        if (Objects.isNull(childFiles)) {
            return;
        }
        for (File childFile : childFiles) {
            deleteAllFiles(childFile);
        }
    }
}
