/*
 * Unpacks .zip and .tar.gz archives into a target directory, dropping one given leading folder
 * name from entry paths. Target paths come from ZipUtil.sanitizeFileName applied to each entry
 * name and the output directory, and one ZipVerifier per archive is told about each entry and each
 * chunk of bytes read. The zip path creates directories as needed, while the tar path recreates
 * directories, regular files and symbolic links and, outside Windows, copies each non-link entry's
 * Unix permission bits.
 */
package com.huawei.deveco.projectmgmt.ohos.setting.nodejs.util;

import com.huawei.deveco.projectmgmt.ohos.market.task.ZipUtil;
import com.huawei.deveco.projectmgmt.ohos.utils.ZipVerifier;
import com.huawei.deveco.sdkmanager.core.util.OsTypeUtil;
import com.intellij.openapi.diagnostic.Logger;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.Enumeration;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.compress.archivers.ArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorInputStream;

public class FileUtil {
    private static final Logger LOGGER = Logger.getInstance(FileUtil.class);

    /**
     * @param file file
     * @param outputDir outputDir
     * @param ignoreStartName ignoreStartName
     * @throws IOException IOException
     */
    public static void unZip(File file, String outputDir, String ignoreStartName) throws IOException {
        ZipFile zipFile = null;
        try {
            // Entry names are decoded as CP866 unless an entry carries the UTF-8 name flag, in
            // which case ZipFile uses UTF-8.
            Charset cp866 = Charset.forName("CP866");
            zipFile = new ZipFile(file,cp866);
            // The output root is created even when the archive holds no entries.
            createDirectory(outputDir, null);
            Enumeration<?> enums = zipFile.entries();
            ZipVerifier verifier = new ZipVerifier();
            while (enums.hasMoreElements()) {
                // The count comes before the type check, so every enumerated element is counted.
                verifier.incAndCheckNum();

                Object element = enums.nextElement();
                if (!(element instanceof ZipEntry)) {
                    continue;
                }
                ZipEntry entry = (ZipEntry)element;
                String filePathAndName = entry.getName();
                // Only a matching first folder is dropped. With ignoreStartName pkg-1.0,
                // pkg-1.0/bin/node becomes bin/node, and the folder entry pkg-1.0/ becomes empty,
                // so createDirectory handles it like the root call above; other names are kept
                // unchanged.
                if (filePathAndName.startsWith(ignoreStartName + "/")) {
                    filePathAndName = filePathAndName.substring(ignoreStartName.length() + 1);
                }
                if (entry.isDirectory()) {
                    // 空目录
                    createDirectory(outputDir, filePathAndName);
                    continue;
                }
                String tempPath = ZipUtil.sanitizeFileName(filePathAndName, outputDir);
                File tmpFile = new File(tempPath);
                // Parent folders are created for each file, so files whose directory entry is
                // missing or comes later still extract.
                createDirectory(tmpFile.getParent() + File.separator, null);
                writeFile(zipFile, entry, tmpFile, verifier);
            }
        } catch (IOException exception) {
            // IO failures are rewrapped with the original exception kept as the cause.
            throw new IOException("解压缩文件出现异常", exception);
        } finally {
            // Close failures are only logged, so they do not replace an earlier exception.
            try {
                if (zipFile != null) {
                    zipFile.close();
                }
            } catch (IOException ex) {
                LOGGER.warn(ex.getMessage());
            }
        }
    }

    private static void writeFile(ZipFile zipFile, ZipEntry entry, File tmpFile, ZipVerifier verifier)
        throws IOException {
        // Any existing file at tmpFile is overwritten.
        try (InputStream in = zipFile.getInputStream(entry);
            OutputStream out = new FileOutputStream(tmpFile)) {
            byte[] bytes = new byte[2048];
            int length;
            // 读出zip条目的内容，写入目标文件
            while ((length = in.read(bytes)) != -1) {
                // Each chunk's length goes to the verifier before the chunk is written.
                verifier.incAndCheckSize(length);
                out.write(bytes, 0, length);
            }
        }
    }

    /**
     * @param outputDir outputDir
     * @param subDir subDir
     * @throws IOException IOException
     */
    public static void createDirectory(String outputDir, String subDir) throws IOException {
        String outputPath = ZipUtil.sanitizeFileName("", outputDir);
        File file = new File(outputPath);
        // With a null or blank subDir only the root path is used; an existing path is left as is,
        // and only a failed mkdirs throws.
        if (subDir != null && !subDir.trim().equals("")) {
            String subPath = ZipUtil.sanitizeFileName(subDir, outputDir);
            file = new File(subPath);
        }
        if (!file.exists()) {
            if (!file.mkdirs()) {
                throw new IOException("create directory fail");
            }
        }
    }

    /**
     * Unzip .tar.gz
     *
     * @param file file
     * @param outputDir outputDir
     * @param ignoreStartName ignoreStartName
     * @throws IOException IOException
     */
    public static void unTarGz(File file, String outputDir, String ignoreStartName) throws IOException {
        // Gzip decompression and tar reading happen in one stream pass, and nothing here creates
        // outputDir.
        try (GzipCompressorInputStream gzipIn = new GzipCompressorInputStream(new FileInputStream(file));
            TarArchiveInputStream tarIn = new TarArchiveInputStream(gzipIn)) {
            ZipVerifier verifier = new ZipVerifier();
            TarArchiveEntry entry;
            // 获取压缩包中的每一个分项
            while ((entry = getEntry(tarIn)) != null) {
                // Every entry is counted, including directories and links.
                verifier.incAndCheckNum();

                String filePathAndName = entry.getName();
                if (filePathAndName.startsWith(ignoreStartName + "/")) {
                    filePathAndName = filePathAndName.substring(ignoreStartName.length() + 1);
                }
                String filePath = ZipUtil.sanitizeFileName(filePathAndName, outputDir);
                File entryFile = new File(filePath);
                // 写tar文件(包括文件、目录、符号链接)
                writeTarFile(tarIn, entry, entryFile, verifier);

                // 设置linux权限， windows不设置
                copyPermission(entry, entryFile);
            }
        }
    }

    /**
     * 解压时获取压缩包中的每一个分项
     *
     * @param tarIn tarIn
     * @return TarArchiveEntry
     * @throws IOException IOException
     */
    private static TarArchiveEntry getEntry(TarArchiveInputStream tarIn) throws IOException {
        // Returns null at the end of the archive; any entry that is not a tar entry aborts
        // extraction with an IOException.
        ArchiveEntry archiveEntry = tarIn.getNextEntry();
        if (archiveEntry == null) {
            return null;
        }
        if (!(archiveEntry instanceof TarArchiveEntry)) {
            throw new IOException(archiveEntry.getClass().getName() + " is not TarArchiveEntry");
        }

        return (TarArchiveEntry) archiveEntry;
    }

    private static void writeTarFile(TarArchiveInputStream tarIn, TarArchiveEntry entry,
            File entryFile, ZipVerifier verifier) throws IOException {
        int bufferSize = 4096;
        // A link entry's data is read through the verifier before the link is made, so its size is
        // counted like file data.
        if (entry.isSymbolicLink()) {
            byte[] data = new byte[bufferSize];
            try (ByteArrayOutputStream targetByteStream = new ByteArrayOutputStream()) {
                int count;
                while ((count = tarIn.read(data, 0, bufferSize)) != -1) {
                    verifier.incAndCheckSize(count);

                    targetByteStream.write(data, 0, count);
                }

                // The link target is taken from the entry header as written, not from the bytes
                // read above.
                createSymbolicLink(entryFile, entry.getLinkName());
            }
        } else if (entry.isDirectory()) {
            // mkdir creates only one level, and a failure, including one for a folder that already
            // exists, is just logged; later file entries then fail if the folder is really
            // missing.
            boolean isCreated = entryFile.mkdir();
            if (!isCreated) {
                LOGGER.warn(String.format(Locale.ENGLISH,
                        "Unable to create directory %s, during extraction of archive contents.",
                        entryFile.getCanonicalPath()));
            }
        } else {
            byte[] data = new byte[bufferSize];
            // The stream is opened with append set to false, so an existing file is overwritten,
            // and the parent folder is not created here.
            try (FileOutputStream fos = new FileOutputStream(entryFile, false);
                BufferedOutputStream dest = new BufferedOutputStream(fos, bufferSize)) {
                int count;
                while ((count = tarIn.read(data, 0, bufferSize)) != -1) {
                    verifier.incAndCheckSize(count);

                    dest.write(data, 0, count);
                }
            }
        }
    }

    private static void createSymbolicLink(File entryFile, String linkName) throws IOException {
        Path linkPath = entryFile.toPath();
        // A relative target stays relative and is resolved by the file system from the link's own
        // folder.
        Path linkTarget = new File(linkName).toPath();
        createParentDirectory(entryFile);
        // Fails if anything already exists at linkPath.
        Files.createSymbolicLink(linkPath, linkTarget);
    }

    private static void createDirs(File file) throws IOException {
        // A null file, as for a path with no parent, is a no-op.
        if (file != null && !file.exists() && !file.mkdirs()) {
            throw new IOException("Failed to create directory of file " + file);
        }
    }

    private static void createParentDirectory(File entryFile) throws IOException {
        File parent = entryFile.getParentFile();
        createDirs(parent);
    }

    private static void copyPermission(TarArchiveEntry srcEntry, File targetFile) throws IOException {
        // Symbolic links are skipped because setPosixFilePermissions follows links and would
        // change the target instead.
        if (OsTypeUtil.isWindows() || srcEntry.isSymbolicLink()) {
            return;
        }
        int unixMode = srcEntry.getMode();
        Path path = targetFile.toPath();
        Files.setPosixFilePermissions(path, PosixFilePermissions.fromString(convertUnixMode2PosixString(unixMode)));
    }

    /**
     * Maps the low nine mode bits, owner to other, to an rwx string: mode 0755 gives rwxr-xr-x and
     * 0644 gives rw-r--r--, and the setuid, setgid and sticky bits are dropped.
     */
    private static String convertUnixMode2PosixString(int mode) {
        return String.valueOf((mode & 0x100) == 0 ? '-' : 'r')
                + ((mode & 0x80) == 0 ? '-' : 'w')
                + ((mode & 0x40) == 0 ? '-' : 'x')
                + ((mode & 0x20) == 0 ? '-' : 'r')
                + ((mode & 0x10) == 0 ? '-' : 'w')
                + ((mode & 0x08) == 0 ? '-' : 'x')
                + ((mode & 0x04) == 0 ? '-' : 'r')
                + ((mode & 0x02) == 0 ? '-' : 'w')
                + ((mode & 0x01) == 0 ? '-' : 'x');
    }
}
