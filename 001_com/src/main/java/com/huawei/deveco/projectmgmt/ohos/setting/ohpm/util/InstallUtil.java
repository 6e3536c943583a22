/*
 * Extracts a zip archive into a target directory with Apache Commons Compress, creating symlinks,
 * directories and files and, outside Windows, applying each entry's Unix permission bits. unzip
 * resolves each entry name through NFKC normalization and sanitizeFileName, then picks the
 * symlink, directory or file branch, streams content through readZipEntry and sets the
 * modification time. One ZipVerifier is made per archive; its incAndCheckNum is called once per
 * entry and its incAndCheckSize once per chunk read. Cancellation is checked after every chunk and
 * every entry and stops extraction, leaving any output already written in place.
 */
package com.huawei.deveco.projectmgmt.ohos.setting.ohpm.util;

import com.huawei.deveco.projectmgmt.ohos.market.domain.Progress;
import com.huawei.deveco.projectmgmt.ohos.utils.ZipVerifier;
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
import java.text.Normalizer;
import java.util.Enumeration;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipFile;

public class InstallUtil {
    /**
     * Size of each read chunk, and so the granularity of the size checks and the cancellation
     * checks.
     */
    private static final int BUFFER_SIZE = 8192;

    /**
     * Unzip file.
     *
     * @param srcFile src file
     * @param target  target path
     * @param progress progress
     * @throws IOException io exception
     */
    public static void unzip(File srcFile, File target, Progress progress)
            throws IOException {
        try (ZipFile zipFile = new ZipFile(srcFile)) {
        Enumeration<ZipArchiveEntry> entries = zipFile.getEntries();
        ZipVerifier verifier = new ZipVerifier();
        while (entries.hasMoreElements()) {
            // Called before the entry is read, so every entry counts, directories and symlinks
            // included.
            verifier.incAndCheckNum();

            final ZipArchiveEntry zipArchiveEntry = entries.nextElement();
            // The entry name is joined to the canonical target and normalized; a name such as
            // "../x" under /opt/t becomes /opt/x, fails the prefix check and throws an
            // IOException.
            final String canonicalPath = sanitizeFileName(normalize(zipArchiveEntry.getName()),
                    target.getCanonicalPath());
            final File entryFile = new File(canonicalPath);
            progress.setSubText(zipArchiveEntry.getName());
            // The content of a symlink entry is its target path. It is resolved against the link's
            // canonical parent and must stay under the target, so "a/l" holding "../../etc"
            // resolves outside the target and is rejected.
            if (zipArchiveEntry.isUnixSymlink()) {
                ByteArrayOutputStream targetByteStream = new ByteArrayOutputStream();
                readZipEntry(zipFile, zipArchiveEntry, targetByteStream, verifier, progress.createSubProgress(1));
                Path linkDest = entryFile.getParentFile().getCanonicalFile().toPath()
                        .resolve(targetByteStream.toString(StandardCharsets.UTF_8)).normalize();
                if (!linkDest.startsWith(Paths.get(target.getCanonicalPath()).normalize())) {
                    throw new IOException("Invalid link: " + zipArchiveEntry.getName());
                }
                createSymbolicLink(entryFile, targetByteStream);
            } else if (zipArchiveEntry.isDirectory()) {
                createDirs(entryFile);
            } else {
                createParentDirectoryAndFile(entryFile);
                // The output stream opened here is closed by readZipEntry's try block.
                readZipEntry(zipFile, zipArchiveEntry,
                        Files.newOutputStream(Paths.get(normalize(entryFile.getCanonicalPath()))),
                        verifier, progress.createSubProgress(1));
            }
            // Checked after each entry; on cancel the method returns before this entry's
            // permissions and time are set.
            if (progress.isCancelled()) {
                // Task is cancelled, unpack stops.
                return;
            }

            copyPermission(zipArchiveEntry, entryFile);

            // A negative entry time skips setLastModified, and a failed setLastModified only
            // produces a debug message.
            if (zipArchiveEntry.getTime() < 0 || !entryFile.setLastModified(zipArchiveEntry.getTime())) {
                //fail to set the last modification time of the file.
                progress.debug("Unable to set the last modification time of the {}", entryFile.toPath());
            }
        }
        }
    }

    /**
     * Maps the nine low octal permission bits to an rwx string, so 0755 gives "rwxr-xr-x"; higher
     * bits such as setuid are ignored.
     */
    private static String convertUnixModeToPosixString(int modeNum) {
        return String.valueOf((modeNum & 0400) == 0 ? '-' : 'r')
                + ((modeNum & 0200) == 0 ? '-' : 'w')
                + ((modeNum & 0100) == 0 ? '-' : 'x')
                + ((modeNum & 040) == 0 ? '-' : 'r')
                + ((modeNum & 020) == 0 ? '-' : 'w')
                + ((modeNum & 010) == 0 ? '-' : 'x')
                + ((modeNum & 04) == 0 ? '-' : 'r')
                + ((modeNum & 02) == 0 ? '-' : 'w')
                + ((modeNum & 01) == 0 ? '-' : 'x');
    }

    private static void copyPermission(ZipArchiveEntry srcEntry, File targetFile)
            throws IOException {
        // Skips Windows and symlinks. A mode of 0, which Commons Compress reports when no Unix
        // mode is stored, also keeps the platform defaults.
        if (SystemInfo.isWindows || srcEntry.isUnixSymlink()) {
            return;
        }
        final int unixMode = srcEntry.getUnixMode();
        if (unixMode == 0) {
            return;
        }
        final String posixPermissions = convertUnixModeToPosixString(unixMode);
        Path targetFilePath = targetFile.toPath();
        Files.setPosixFilePermissions(targetFilePath, PosixFilePermissions.fromString(posixPermissions));
    }

    // Read data of src entry and write it to dest.
    private static void readZipEntry(ZipFile zipFile, ZipArchiveEntry entry,
                                     OutputStream dest, ZipVerifier verifier, Progress progress)
            throws IOException {
        int size;
        byte[] buf = new byte[BUFFER_SIZE];
        // Resources close in reverse order: bufferedDest flushes and closes dest, and then stream
        // closes dest again.
        try (OutputStream stream = dest;
             BufferedOutputStream bufferedDest = new BufferedOutputStream(dest);
             InputStream inputStream = new BufferedInputStream(zipFile.getInputStream(entry))) {
            while ((size = inputStream.read(buf)) > -1) {
                verifier.incAndCheckSize(size);
                bufferedDest.write(buf, 0, size);
                // On cancel it returns before the sub-progress is marked complete.
                if (progress.isCancelled()) {
                    return;
                }
            }
        }
        progress.setFraction(1.0);
    }

    /**
     * An existing file is kept and then overwritten by the stream unzip opens.
     */
    private static void createParentDirectoryAndFile(File file) throws IOException {
        if (!file.exists()) {
            createDirs(file.getParentFile());
            if (!file.createNewFile()) {
                throw new IOException("Failed to create file " + file);
            }
        }
    }

    /**
     * A null file, such as the parent of a root path, is ignored.
     */
    private static void createDirs(File file) throws IOException {
        if (file != null && !file.exists()) {
            if (!file.mkdirs()) {
                throw new IOException("Failed to create directory of file " + file);
            }
        }
    }

    private static void createParentDirectory(File file) throws IOException {
        File parent = file.getParentFile();
        createDirs(parent);
    }

    private static void createSymbolicLink(File file, ByteArrayOutputStream targetByteStream) throws IOException {
        final Path linkPath = file.toPath();
        // The link target is stored as written, so a relative target stays relative; unzip has
        // already checked that it resolves inside the target.
        final Path linkTarget = new File(targetByteStream.toString(StandardCharsets.UTF_8)).toPath();
        createParentDirectory(file);
        Files.createSymbolicLink(linkPath, linkTarget);
    }

    private static String sanitizeFileName(String fileName, String dir) throws IOException {
        // Compare path elements so that sibling directories sharing the prefix are rejected.
        final Path filePath = Paths.get(dir, fileName).normalize();
        final Path dirPath = Paths.get(dir).normalize();
        if (filePath.startsWith(dirPath)) {
            return filePath.toString();
        }
        throw new IOException("Invalid file: " + fileName);
    }

    private static String normalize(String input) {
        return input == null ? null : Normalizer.normalize(input, Normalizer.Form.NFKC);
    }
}
