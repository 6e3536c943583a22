/*
 * Extracts a zip archive into a target directory with guards. It limits the entry count and the
 * total uncompressed bytes, and requires every entry path and symlink target to resolve inside the
 * target. Progress is weighted by compressed size over the expected size. POSIX permissions and
 * modification times are copied where possible. A cancel stops the extraction after the current
 * chunk or entry, and the fraction is set to 1 in every case.
 */
package com.huawei.deveco.sdkmanager.core.task;

import com.google.common.util.concurrent.AtomicDouble;
import com.huawei.deveco.sdkmanager.core.domain.Progress;
import com.huawei.deveco.sdkmanager.core.util.OsTypeUtil;
import com.huawei.deveco.sdkmanager.core.util.StringUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.Enumeration;
import java.util.Locale;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipFile;

class InstallUtil {
    private final static int BUFFER_SIZE = 8192;

    static void unzip(File srcFile, File target, long expectedSize, Progress progress)
            throws IOException {
        // expectedSize is the divisor for progress, so zero or negative values are rejected before
        // the archive is opened.
        if (expectedSize <= 0) {
            throw new IOException("expectedSize should not be less than or equal to 0");
        }
        try (ZipFile zipFile = new ZipFile(srcFile)) {
            Enumeration<ZipArchiveEntry> entries = zipFile.getEntries();
            progress.setFraction(0);

            // Running fraction, the sum of compressed size over expectedSize: entries of 30 and 70
            // bytes with expectedSize 100 give 0.3, then 1.0.
            AtomicDouble atomicDouble = new AtomicDouble(0);
            ZipVerifier zipVerifier = new ZipVerifier(0, 0);
            // The canonical target is the base for every containment check below.
            String targetDir = target.getCanonicalPath();

            while (entries.hasMoreElements()) {
                // Counted before the entry is read, so the 100001st entry throws.
                zipVerifier.incAndCheckNum();

                ZipArchiveEntry entry = entries.nextElement();
                // sanitizeFileName rejects lexical escapes such as "../"; checkInsideDir then
                // checks the canonical path again.
                String canonicalPath = sanitizeFileName(entry.getName(), targetDir);
                File entryFile = new File(canonicalPath);
                checkInsideDir(entryFile, targetDir);
                progress.setSubText(entry.getName());
                // A symlink entry's data is its target text, read into memory rather than written
                // out. Its compressed size is not added to the running fraction.
                if (entry.isUnixSymlink()) {
                    ByteArrayOutputStream targetByteStream = new ByteArrayOutputStream();
                    readZipEntry(zipFile, entry, targetByteStream, zipVerifier,
                            progress.createSubProgress(atomicDouble.get()));
                    progress.setFraction(atomicDouble.get());
                    createSymbolicLink(entryFile, targetByteStream, targetDir);
                } else if (entry.isDirectory()) {
                    createDirs(entryFile);
                } else {
                    // ensure & create
                    createParentDirectoryAndFile(entryFile);
                    // The fraction is raised before reading, so the sub-progress is created with
                    // the value that follows this entry.
                    atomicDouble.addAndGet((double) entry.getCompressedSize() / expectedSize);
                    readZipEntry(zipFile, entry,
                            Files.newOutputStream(Paths.get(StringUtil.normalize(entryFile.getCanonicalPath()))),
                            zipVerifier,
                            progress.createSubProgress(atomicDouble.get()));
                    progress.setFraction(atomicDouble.get());
                }
                // Returning here skips the permission and time copy for this entry; the finally
                // block still sets the fraction to 1.
                if (progress.isCancelled()) {
                    return;
                }
                copyPermission(entry, entryFile);

                // A negative time means the archive recorded none; failing to set it is only
                // logged at debug level.
                if (entry.getTime() < 0 || !entryFile.setLastModified(entry.getTime())) {
                    progress.debug("Unable to set the last modification time of the {}", entryFile.toPath());
                }
            }
        } finally {
            progress.setFraction(1);
        }
    }

    /**
     * Skipped on Windows and for symlinks, since setting permissions follows the link. Also
     * skipped when the mode is 0, meaning the archive stored no Unix mode.
     */
    private static void copyPermission(ZipArchiveEntry srcEntry, File targetFile) throws IOException {
        if (OsTypeUtil.isWindows()) {
            return;
        }
        if (srcEntry.isUnixSymlink()) {
            return;
        }
        int unixMode = srcEntry.getUnixMode();
        if (unixMode == 0) {
            return;
        }
        Path path = targetFile.toPath();
        Files.setPosixFilePermissions(path, PosixFilePermissions.fromString(convertUnixMode2PosixString(unixMode)));
    }

    /**
     * Maps the low nine mode bits to an rwx string. For example, 0755 (493) becomes "rwxr-xr-x",
     * and any higher bits are ignored.
     */
    private static String convertUnixMode2PosixString(int unixMode) {
        return "" + ((unixMode & 0b100000000) == 0 ? '-' : 'r')
                + ((unixMode & 0b010000000) == 0 ? '-' : 'w')
                + ((unixMode & 0b001000000) == 0 ? '-' : 'x')
                + ((unixMode & 0b000100000) == 0 ? '-' : 'r')
                + ((unixMode & 0b000010000) == 0 ? '-' : 'w')
                + ((unixMode & 0b000001000) == 0 ? '-' : 'x')
                + ((unixMode & 0b000000100) == 0 ? '-' : 'r')
                + ((unixMode & 0b000000010) == 0 ? '-' : 'w')
                + ((unixMode & 0b000000001) == 0 ? '-' : 'x');
    }


    /**
     * An existing file is left in place; the later output stream overwrites its content.
     */
    private static void createParentDirectoryAndFile(File entryFile) throws IOException {
        if (entryFile.exists()) {
            return;
        }
        // windows 必须在文件所在的父目录存在时才可以创建文件
        createDirs(entryFile.getParentFile());
        if (!entryFile.createNewFile()) {
            throw new IOException("Failed to create file " + entryFile);
        }
    }

    private static void readZipEntry(ZipFile zipFile, ZipArchiveEntry entry, OutputStream dest,
            ZipVerifier zipVerifier, Progress progress) throws IOException {
        int size;
        byte[] buf = new byte[8192];
        // Resources close in reverse order, so the buffered wrapper flushes into dest before dest
        // itself is closed.
        try (OutputStream stream = dest;
                BufferedOutputStream bufferedDest = new BufferedOutputStream(dest)) {
            try (InputStream is = new BufferedInputStream(zipFile.getInputStream(entry))) {
                while ((size = is.read(buf)) > -1) {
                    // Uncompressed bytes are totalled across the whole archive, and each chunk is
                    // checked before it is written.
                    zipVerifier.incAndCheckSize(size);
                    bufferedDest.write(buf, 0, size);
                    // Cancelling here leaves the entry partly written and skips setting the
                    // sub-progress to 1.
                    if (progress.isCancelled()) {
                        return;
                    }
                }
            }
        }
        progress.setFraction(1);
    }

    private static void createSymbolicLink(File entryFile, ByteArrayOutputStream targetByteStream, String targetDir)
            throws IOException {
        Path linkPath = entryFile.toPath();
        // The link target is decoded as UTF-8. A relative target is resolved against the link's
        // folder for the check only; the link itself is created with the raw target.
        Path linkTarget = new File(targetByteStream.toString(StandardCharsets.UTF_8)).toPath();
        File resolvedTarget = linkTarget.isAbsolute()
                ? linkTarget.toFile()
                : new File(entryFile.getParentFile(), linkTarget.toString());
        // A link at a/b pointing to ../../x resolves outside the target directory and is rejected.
        checkInsideDir(resolvedTarget, targetDir);
        createParentDirectory(entryFile);
        Files.createSymbolicLink(linkPath, linkTarget);
    }

    private static void checkInsideDir(File file, String dir) throws IOException {
        // Path.startsWith compares whole name elements, so /t/dir2 does not count as inside
        // /t/dir.
        if (!Paths.get(file.getCanonicalPath()).startsWith(Paths.get(dir))) {
            throw new IOException("Invalid file: " + file);
        }
    }

    private static void createParentDirectory(File entryFile) throws IOException {
        File parent = entryFile.getParentFile();
        createDirs(parent);
    }

    /**
     * A null parent is a no-op; mkdirs returning false throws unless the directory already exists.
     */
    private static void createDirs(File file) throws IOException {
        if (file == null) {
            return;
        }
        if (!file.exists() && !file.mkdirs()) {
            throw new IOException("Failed to create directory of file " + file);
        }
    }

    /**
     * One verifier is shared by every entry of an archive, so both limits apply to the archive as
     * a whole.
     */
    private static final class ZipVerifier {
        private final static int MAX_ZIP_ENTRY_NUM = 100000;
        /**
         * 20 GiB, which is 21474836480 bytes of uncompressed data.
         */
        private final static long MAX_ZIP_SIZE = 20 * 1024L * 1024L * 1024L;

        private int num;
        private long size;

        public ZipVerifier(int num, long size) {
            this.num = num;
            this.size = size;
        }

        public void incAndCheckNum() throws IOException {
            num++;
            if (num > MAX_ZIP_ENTRY_NUM) {
                throw new IOException("Zip entry is too many, exceed max " + MAX_ZIP_ENTRY_NUM);
            }
        }

        public long getSize() {
            return size;
        }

        public void incAndCheckSize(long size) throws IOException {
            this.size += size;
            if (this.size > MAX_ZIP_SIZE) {
                throw new IOException(String.format(Locale.ENGLISH, "Zip size is too big, exceed %s bytes", MAX_ZIP_SIZE));
            }
        }

    }

    /**
     * With dir /t, "a/./b" becomes /t/a/b and is accepted, while "../evil" normalizes to /evil and
     * throws.
     */
    private static String sanitizeFileName(String fileName, String dir) throws IOException {
        Path filePath = Paths.get(dir, fileName).normalize();
        Path dirPath = Paths.get(dir).normalize();
        // 按路径段比较，防止同前缀的兄弟目录被误判为目标目录内
        if (filePath.startsWith(dirPath)) {
            return filePath.toString();
        }
        throw new IOException("Invalid file: " + fileName);
    }
}
