package com.huawei.deveco.common.utils;

import com.huawei.deveco.common.exceptions.WhitzardUnzipException;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.SystemInfo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.codec.digest.DigestUtils;
import org.jetbrains.annotations.NotNull;

/**
 * The util for deal with files.
 */
public class FileUtils {
    private static final Logger log = Logger.getInstance(FileUtils.class);

    /**
     * Write the file with input stream.
     *
     * @param filePath file path
     * @param input    input stream
     * @throws IOException IOException
     */
    public static void writeFile(String filePath, InputStream input) throws IOException {
        Path path = Paths.get(filePath);
        createDirectories(path);

        // RandomAccessFile does not create missing folders, so the parent is created first.
        try (FileChannel outChannel = new RandomAccessFile(filePath, "rw").getChannel();
             ReadableByteChannel inChannel = Channels.newChannel(input)) {
            ByteBuffer buffer = ByteBuffer.allocate(1024);
            while (inChannel.read(buffer) != -1) {
                // flip limits the buffer to the bytes just read so write sends only those; clear
                // then makes the whole buffer free for the next read.
                buffer.flip();
                outChannel.write(buffer);
                buffer.clear();
            }
            outChannel.truncate(outChannel.position());
        }
    }

    /**
     * Hide the file.
     *
     * @param file Hide file
     * @return if the file is hidden successfully
     */
    public static boolean hideFile(File file) {
        // The "dos:hidden" attribute exists only on DOS-style file systems, so other systems
        // return false without trying.
        if (!SystemInfo.isWindows) {
            return false;
        }
        try {
            Path path = file.toPath();
            Files.setAttribute(path, "dos:hidden", Boolean.TRUE);
            return true;
        } catch (IOException e) {
            log.error("hide file fail");
            return false;
        }
    }

    /**
     * Get the file.
     *
     * @param filePath File path
     * @return File
     */
    public static File getFile(String filePath) {
        if (filePath == null) {
            // Fails at once with a clear message rather than letting File fail with a plain one.
            throw new NullPointerException("filePath must not be null");
        }
        return new File(filePath);
    }

    private static void createDirectories(Path path) throws IOException {
        Path parentPath = path.getParent();
        if (parentPath != null && !Files.exists(parentPath)) {
            Files.createDirectories(parentPath);
        }
    }

    /**
     * The file that in the file path is exist.
     *
     * @param filePath File path
     * @return If the file exist
     */
    public static boolean fileExist(String filePath) {
        return getFile(filePath).exists();
    }

    /**
     * List all directory path.
     *
     * @param path the path
     * @return the directory list
     * @throws IOException if io error
     */
    public static Set<String> listAllDirectory(Path path) throws IOException {
        // A missing folder gives an empty set rather than an exception.
        if (!Files.exists(path)) {
            return Collections.emptySet();
        }

        // Only direct children are listed, and only their names, not full paths; getFileName can
        // be null for a root, so such items are skipped.
        try (Stream<Path> stream = Files.list(path)) {
            return stream.filter(item -> item != null && Files.isDirectory(item) && item.getFileName() != null)
                    .map(item -> item.getFileName().toString())
                    .collect(Collectors.toSet());
        }
    }

    /**
     * List all file names in target folder.
     *
     * @param path the path
     * @return the file list
     * @throws IOException if io error
     */
    public static Set<String> listAllFile(Path path) throws IOException {
        if (!Files.exists(path)) {
            return Collections.emptySet();
        }

        try (Stream<Path> stream = Files.list(path)) {
            return stream.filter(item -> item != null && Files.isDirectory(item) == false && item.getFileName() != null)
                    .map(item -> item.getFileName().toString())
                    .collect(Collectors.toSet());
        }
    }

    /**
     * Delete file or folder.
     *
     * @param file file to be delete
     * @return if delete successfully
     */
    public static boolean deleteFile(File file) {
        if (file == null) {
            return false;
        }
        // Children are deleted first because File.delete fails on a folder that is not empty. A
        // child that fails is ignored, and the folder delete then returns false.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            // listFiles returns null on an I/O error, so in that case the folder delete is
            // attempted anyway.
            if (files != null) {
                Arrays.stream(files).forEach(FileUtils::deleteFile);
            }
        }
        return file.delete();
    }

    /**
     * Get sha256sum of target file.
     *
     * @param filePath path of target file
     * @return sha256sum of target file if success
     * @throws IOException IOException
     */
    public static String getSha256(String filePath) throws IOException {
        try (InputStream inputStream = new FileInputStream(filePath)) {
            // Returns the digest as a 64-character lowercase hex string.
            return DigestUtils.sha256Hex(inputStream);
        }
    }

    /**
     * Set execute permission of target file.
     *
     * @param file permission will be set
     * @return True if success
     */
    public static boolean setExecutePermission(File file) {
        if (file == null) {
            return false;
        }
        // The single-argument setExecutable sets the bit for the owner only.
        return file.setExecutable(true);
    }

    /**
     * Unzip file.
     *
     * @param fileName slice file path
     * @param destDir  save dir of slice file
     * @return True if success
     */
    public static boolean unzipFile(String fileName, String destDir, int maxFilesCount, long unzipFilesSize) {
        int bufferSize = 512;
        int entries = 0;
        long total = 0;
        try (ZipInputStream zis = new ZipInputStream(new BufferedInputStream(Files.newInputStream(Paths.get(fileName))))) {
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                // Every name is checked before any folder or file is made, so an entry that
                // resolves outside destDir ends the whole unzip with false.
                String name = validateFileName(entry.getName(), destDir);
                // Folder entries continue before closeEntry and the checks below, so they count
                // toward neither limit; getNextEntry closes the open entry itself.
                if (entry.isDirectory()) {
                    File file = new File(name);
                    boolean hasFolder = file.exists();
                    if (!hasFolder) {
                        hasFolder = file.mkdirs();
                    }
                    if (!hasFolder) {
                        throw new WhitzardUnzipException("Make file directory failed.");
                    }
                    continue;
                } else {
                    total += writeBuffer(name, bufferSize, unzipFilesSize, zis);
                }
                zis.closeEntry();
                // Counted after the file is written, so the entry that goes over the limit is
                // already on disk when the unzip fails.
                if (++entries > maxFilesCount) {
                    throw new WhitzardUnzipException("Too many files to unzip.");
                }
                // The running total plus one more buffer must stay within the limit: with
                // bufferSize 512 and a limit of 10000, a total of 9600 gives 10112 and stops the
                // unzip.
                if ((total + bufferSize) > unzipFilesSize) {
                    throw new WhitzardUnzipException("File being unzipped is too big.");
                }
            }
        } catch (FileNotFoundException fileNotFoundException) {
            log.error("Unzip failed: fileNotFound");
            return false;
        } catch (WhitzardUnzipException whitzardUnzipException) {
            log.error("Unzip failed: " + whitzardUnzipException.getMessage());
            return false;
        } catch (IOException ioException) {
            log.error("Unzip failed: ioException");
            return false;
        }
        return true;
    }

    private static long writeBuffer(String name, int bufferSize, long unzipFilesSize, ZipInputStream zis) throws IOException {
        // Counts from zero on each call, so this cap applies to one entry; the caller checks the
        // sum over all entries.
        long total = 0;
        createDirectories(Paths.get(name));
        try (BufferedOutputStream dest = new BufferedOutputStream(Files.newOutputStream(Paths.get(name)), bufferSize)) {
            int count;
            byte[] data = new byte[bufferSize];
            // The limit is checked before each read: with a limit of 1000 and bufferSize 512,
            // reading stops once 512 bytes are written, since 512 + 512 exceeds 1000.
            while ((total + bufferSize) <= unzipFilesSize && (count = zis.read(data, 0, bufferSize)) != -1) {
                dest.write(data, 0, count);
                total += count;
            }
            dest.flush();
        }
        return total;
    }

    private static String validateFileName(String fileName, String intendedDir) throws IOException, WhitzardUnzipException {
        File file = new File(intendedDir, fileName);
        String canonicalPath = file.getCanonicalPath();
        File iD = new File(intendedDir);
        String canonicalID = iD.getCanonicalPath();
        // Compare whole path segments so that a sibling folder sharing the prefix is rejected
        if (canonicalPath.equals(canonicalID) || canonicalPath.startsWith(canonicalID + File.separator)) {
            // Returns the canonical path, so callers write to the resolved location, not to the
            // raw entry name.
            return canonicalPath;
        } else {
            throw new WhitzardUnzipException("File is outside extraction target directory.");
        }
    }

    /**
     * Compare file content, it will read full content of two file.
     * Please do not use this method for compare large file.
     *
     * @param oldPath old path
     * @param newPath new path
     * @return If the file content are same.
     */
    public static boolean compareFile(@NotNull Path oldPath, @NotNull Path newPath) {
        try {
            // readAllLines decodes as UTF-8 and drops line endings, so files that differ only in
            // CRLF versus LF compare equal, and bytes that are not valid UTF-8 give false.
            return Objects.equals(Files.readAllLines(oldPath), Files.readAllLines(newPath));
        } catch (IOException e) {
            log.warn("Compare file failed.", e);
            return false;
        }
    }

    /**
     * Write a String to file.
     *
     * @param path    Path.
     * @param content String.
     * @throws IOException Exception.
     */
    public static void writeFile(Path path, String content) throws IOException {
        Path parentPath = path.getParent();
        // A path with no parent, such as a bare file name, is not written at all.
        if (parentPath == null) {
            return;
        }
        if (!Files.exists(parentPath)) {
            Files.createDirectories(parentPath);
        }
        // Files.write truncates an existing file, so the old content is fully replaced.
        Files.write(path, content.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Read all content of file to a String.
     *
     * @param path File path.
     * @return content String.
     * @throws IOException IOException.
     */
    public static String readFile(Path path) throws IOException {
        // A missing file is reported with this message instead of the NoSuchFileException from
        // readAllBytes.
        if (Files.exists(path)) {
            return new String(Files.readAllBytes(path), StandardCharsets.UTF_8);
        } else {
            throw new IOException("readFile: file not exists");
        }
    }
}
