/*
 * Extracts a zip archive into a target directory while reporting progress and honoring
 * cancellation. unzip walks the entries in order and rejects any entry name or symbolic-link
 * target that resolves outside the target. It then creates directories, regular files or links,
 * and applies Unix permissions and modification times. File contents are streamed through
 * readZipEntry, which passes byte counts to a ZipVerifier. The overall fraction advances by each
 * file's compressed size relative to expectedSize. Cancellation stops extraction between entries
 * or between buffer reads and leaves files already written in place.
 */
package com.huawei.deveco.projectmgmt.ohos.market.task;

import com.google.common.util.concurrent.AtomicDouble;
import com.huawei.deveco.projectmgmt.ohos.market.domain.Progress;
import com.huawei.deveco.projectmgmt.ohos.utils.ZipVerifier;
import com.huawei.deveco.sdkmanager.core.util.StringUtil;
import com.intellij.openapi.util.SystemInfo;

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

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipFile;

/**
 * used to unzip template compress file
 */
public class ZipUtil {
    /**
     * An 8192-byte copy buffer, allocated once per entry read.
     */
    private static final int BUFFER_SIZE = 1 << 13; // 8 * 1024 8KB

    /**
     * decompress a file or folder
     *
     * @param srcFile       input file
     * @param target        target folder
     * @param expectedSize  Expected total size, used to compute the progress
     * @param progress      progress of the decompression
     * @throws IOException  if the archive can not be read or extracted
     */
    public static void unzip(File srcFile, File target, long expectedSize, Progress progress) throws IOException {
        // Zero is rejected as well, since expectedSize is the divisor of every fraction step.
        if (expectedSize <= 0) {
            throw new IOException("expectedSize can not be less than 0");
        }
        // The finally block sets the fraction to 1.0 whether extraction completes, is cancelled or
        // throws.
        try (ZipFile zipFile = new ZipFile(srcFile)) {
            Enumeration<ZipArchiveEntry> entries = zipFile.getEntries();
            progress.setFraction(0);
            // Running total of compressed bytes divided by expectedSize; only regular files add to
            // it.
            AtomicDouble atomicDouble = new AtomicDouble(0);

            ZipVerifier zipVerifier = new ZipVerifier();
            while (entries.hasMoreElements()) {
                // One verifier instance serves every entry, so the entry count taken here and the
                // sizes passed to it in readZipEntry build up over the whole archive.
                zipVerifier.incAndCheckNum();
                ZipArchiveEntry entry = entries.nextElement();

                // Every entry path is confined to the canonical target; an entry named ../x under
                // target /t normalizes to /x and is rejected with IOException.
                String canonicalPath = sanitizeFileName(entry.getName(), target.getCanonicalPath());
                File entryFile = new File(canonicalPath);
                progress.setSubText(entry.getName());
                // A link entry's data is its target path. It is read into memory rather than
                // written to disk, then checked before the link is created.
                if (entry.isUnixSymlink()) {
                    ByteArrayOutputStream targetByteStream = new ByteArrayOutputStream();
                    readZipEntry(zipFile, entry, targetByteStream, zipVerifier,
                            progress.createSubProgress(atomicDouble.get()));
                    progress.setFraction(atomicDouble.get());
                    checkLinkTarget(entryFile, targetByteStream, target.getCanonicalPath());
                    createSymbolicLink(entryFile, targetByteStream);
                } else if (entry.isDirectory()) {
                    createDirs(entryFile);
                } else {
                    createParentDirectoryAndFile(entryFile);
                    // The total is advanced before the read, so this entry's sub-progress is
                    // created from the new total. With expectedSize 1000 and compressed sizes 200
                    // then 300, the total goes to 0.2 and then 0.5.
                    atomicDouble.addAndGet(entry.getCompressedSize() / (double) expectedSize);
                    // The output stream opened here is closed inside readZipEntry.
                    readZipEntry(zipFile, entry, Files.newOutputStream(
                            Paths.get(StringUtil.normalize(entryFile.getCanonicalPath()))), zipVerifier,
                            progress.createSubProgress(atomicDouble.get()));
                    progress.setFraction(atomicDouble.get());
                }
                // Checked after each entry; returning leaves the partial extraction on disk and
                // skips permissions for the current entry.
                if (progress.isCancelled()) {
                    return;
                }
                copyPermission(entry, entryFile);
                if (!entryFile.setLastModified(entry.getTime())) {
                    // A failed timestamp update is only logged at debug level and does not stop
                    // extraction.
                    progress.debug("Unable to set the last modification time of the {}", entryFile.toPath());
                }
            }
        } finally {
            progress.setFraction(1.0);
        }
    }

    /**
     * Interception of illegal prefix paths for compressed file names
     */
    public static String sanitizeFileName(String fileName, String dir) throws IOException {
        // normalize collapses .. segments, and Path.startsWith compares whole name elements, so a
        // sibling such as /t2 does not count as inside /t.
        Path filePath = Paths.get(dir, fileName).normalize();
        Path dirPath = Paths.get(dir).normalize();
        if (filePath.startsWith(dirPath)) {
            return filePath.toString();
        } else {
            throw new IOException("Invalid file: " + fileName);
        }
    }

    /**
     * The link target is resolved against the link's parent directory and then canonicalized. For
     * link /t/a/l pointing to ../../etc the result is /etc, which lies outside /t, so the check
     * fails.
     */
    private static void checkLinkTarget(File entryFile, ByteArrayOutputStream targetByteStream, String dir)
            throws IOException {
        String linkTarget = targetByteStream.toString(StandardCharsets.UTF_8);
        Path resolved = Paths.get(entryFile.toPath().getParent().resolve(Paths.get(linkTarget))
                .toFile().getCanonicalPath());
        if (!resolved.startsWith(Paths.get(dir).normalize())) {
            throw new IOException("Invalid link target: " + entryFile.getName() + " -> " + linkTarget);
        }
    }

    private static void copyPermission(ZipArchiveEntry srcEntry, File targetFile) throws IOException {
        // Permissions are skipped on Windows, for links, and when the entry carries no Unix mode
        // (0).
        if (SystemInfo.isWindows || srcEntry.isUnixSymlink() || srcEntry.getUnixMode() == 0) {
            return;
        }

        int unixMode = srcEntry.getUnixMode();
        Path path = targetFile.toPath();
        Files.setPosixFilePermissions(path, PosixFilePermissions.fromString(convertUnixMode2PosixString(unixMode)));
    }

    /**
     * Maps the nine low permission bits to an owner/group/other string; mode 0755 (0x1ED) gives
     * rwxr-xr-x. File-type bits above 0x1FF are ignored.
     */
    private static String convertUnixMode2PosixString(int unixMode) {
        return (String.valueOf((unixMode & 0x100) == 0 ? '-' : 'r') + ((unixMode & 0x80) == 0 ? '-' : 'w')
                + ((unixMode & 0x40) == 0 ? '-' : 'x') + ((unixMode & 0x20) == 0 ? '-' : 'r')
                + ((unixMode & 0x10) == 0 ? '-' : 'w') + ((unixMode & 0x8) == 0 ? '-' : 'x')
                + ((unixMode & 0x4) == 0 ? '-' : 'r') + ((unixMode & 0x2) == 0 ? '-' : 'w')
                + ((unixMode & 0x1) == 0 ? '-' : 'x'));
    }

    /**
     * An existing file is left in place here; Files.newOutputStream in unzip then truncates it
     * before writing.
     */
    private static void createParentDirectoryAndFile(File entryFile) throws IOException {
        if (!entryFile.exists()) {
            createDirs(entryFile.getParentFile());
            if (!entryFile.createNewFile()) {
                throw new IOException("Failed to create file " + entryFile);
            }
        }
    }

    private static void readZipEntry(ZipFile zipFile, ZipArchiveEntry entry,
            OutputStream dest, ZipVerifier zipVerifier, Progress progress) throws IOException {
        int size;
        byte[] buf = new byte[BUFFER_SIZE];
        // dest is also declared as a resource, so it is closed even if building the buffered
        // stream fails. bufferedDest closes first, which flushes its buffer into dest.
        try (OutputStream stream = dest; BufferedOutputStream bufferedDest = new BufferedOutputStream(dest)) {
            try (InputStream is = new BufferedInputStream(zipFile.getInputStream(entry))) {
                while ((size = is.read(buf)) > -1) {
                    zipVerifier.incAndCheckSize(size);
                    bufferedDest.write(buf, 0, size);
                    // On cancellation the method returns before the final setFraction, but the
                    // resources above are still flushed and closed.
                    if (progress.isCancelled()) {
                        return;
                    }
                }
            }
        }
        progress.setFraction(1.0);
    }

    private static void createSymbolicLink(File entryFile, ByteArrayOutputStream targetByteStream) throws IOException {
        Path linkPath = entryFile.toPath();
        // The raw target string is used for the link, so a relative target stays relative;
        // checkLinkTarget has already verified where it resolves.
        Path linkTarget = new File(targetByteStream.toString(StandardCharsets.UTF_8)).toPath();
        createParentDirectory(entryFile);
        Files.createSymbolicLink(linkPath, linkTarget);
    }

    private static void createParentDirectory(File entryFile) throws IOException {
        File parent = entryFile.getParentFile();
        createDirs(parent);
    }

    private static void createDirs(File file) throws IOException {
        // A null parent or an existing directory is accepted silently; only a failed mkdirs raises
        // IOException.
        if (file != null && !file.exists() && !file.mkdirs()) {
            throw new IOException("Failed to create directory of file " + file);
        }
    }
}
