/*
 * Reads and writes whole files as byte arrays, with reads capped at 10 MB. readFileBytes sizes its
 * buffer from the file length and passes one byte over the cap for oversized files, so readBytes
 * rejects them. writeBytes creates any missing parent directories before writing.
 */
package com.huawei.deveco.common.security.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;
import java.util.Objects;

/**
 * 文件读取/写入操作
 *
 */
public final class FileUtil {
    private static final byte[] EMPTY_BYTE = new byte[0];

    private static final int KILOBYTE = 1024;

    private static final int MEGABYTE = KILOBYTE * KILOBYTE;

    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes.
     */
    private static final int MAX_LOADING_SIZE = 10 * MEGABYTE;

    /**
     * 读取文本文件中的数据
     *
     * @param file 文件对象
     * @return 文件数据
     * @throws IOException 文件流读取异常
     */
    public static byte[] readFileBytes(File file) throws IOException {
        Objects.requireNonNull(file, "file should not be null");
        if (!file.isFile()) {
            throw new IllegalArgumentException(String.format(Locale.ENGLISH, "%s is not a file!", file.getName()));
        }
        try (InputStream inputStream = new FileInputStream(file)) {
            // Example: a 12 MB file gives min(12582912, 10485761) = 10485761, which exceeds the
            // cap, so readBytes throws and the exception is rethrown here with the file name. The
            // clamp also keeps the int cast from overflowing on very large files.
            return readBytes(inputStream, (int) Math.min(file.length(), MAX_LOADING_SIZE + 1L));
        } catch (IllegalStateException e) {
            throw new IllegalStateException(String.format(Locale.ENGLISH, "file %s is too big!", file.getName()));
        }
    }

    /**
     * 读取指定字节内容
     *
     * @param inputStream 输入流
     * @param length 读取长度
     * @return 指定的二进制数据
     * @throws IOException 文件读取异常
     */
    public static byte[] readBytes(InputStream inputStream, int length) throws IOException {
        Objects.requireNonNull(inputStream, "inputStream should not be null");
        if (length > MAX_LOADING_SIZE) {
            throw new IllegalStateException("length is too long!");
        }
        // Zero or a negative length returns the shared empty array without reading from the
        // stream.
        if (length <= 0) {
            return EMPTY_BYTE;
        }
        byte[] bytes = new byte[length];
        int offset = 0;
        // A single read can return fewer bytes than requested, so the loop continues until the
        // buffer is full or read reports no more data.
        while (offset < length) {
            int count = inputStream.read(bytes, offset, length - offset);
            if (count <= 0) {
                break;
            }
            offset += count;
        }
        return bytes;
    }

    public static void writeBytes(File file, byte[] bytes) throws IOException {
        Objects.requireNonNull(file, "file should not be null");
        Objects.requireNonNull(bytes, "bytes should not be null");
        // Parent directories must exist or be creatable. FileOutputStream then truncates any
        // existing file.
        createParentDirs(file);
        try (OutputStream outputStream = new FileOutputStream(file)) {
            outputStream.write(bytes);
        }
    }

    private static void createParentDirs(File file) throws IOException {
        File parentDir = file.getParentFile();
        // A bare file name with no parent path fails here.
        if (parentDir == null) {
            throw new IOException("parent file is null");
        }
        // mkdirs also creates missing ancestors. A parent that exists but is not a directory is
        // rejected.
        if (!parentDir.exists()) {
            if (!parentDir.mkdirs()) {
                throw new IOException("create files failed!");
            }
        } else if (!parentDir.isDirectory()) {
            throw new IOException("Invalid path!");
        }
    }
}
