package com.huawei.deveco.sdkmanager.core.util;

import com.huawei.deveco.sdkmanager.core.domain.Progress;
import com.huawei.deveco.sdkmanager.core.exception.ProgressCancelException;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileStore;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.PosixFileAttributeView;
import java.nio.file.attribute.PosixFilePermission;
import java.text.DecimalFormat;
import java.util.EnumSet;
import java.util.Objects;
import java.util.Set;

public class FileUtils {
    private static final int KB_DIGITAL = 1024;
    private static final int MB_DIGITAL = KB_DIGITAL * 1024;
    /**
     * 1024^3 = 1073741824 still fits in an int. The divisions below are done in double, so larger
     * sizes format correctly.
     */
    private static final int GB_DIGITAL = MB_DIGITAL * 1024;

    /**
     * transform file size to readable info.
     *
     * @param fileSize input size
     * @return file size info
     */
    public static String formatFileSize(long fileSize) {
        String wrongSize = "0 B";
        // Zero and negative sizes both give "0 B".
        if (fileSize <= 0) {
            return wrongSize;
        }
        // Always two decimals, e.g. 512 gives "512.00 B" and 1536 gives "1.50 KB".
        DecimalFormat df = new DecimalFormat("#.00");
        if (fileSize < KB_DIGITAL) {
            return df.format((double)fileSize) + " B";
        } else if (fileSize < MB_DIGITAL) {
            return df.format(fileSize / (double)KB_DIGITAL) + " KB";
        } else if (fileSize < GB_DIGITAL) {
            return df.format(fileSize / (double)MB_DIGITAL) + " MB";
        } else {
            return df.format(fileSize / (double)GB_DIGITAL) + " GB";
        }
    }

    /**
     * delete file or dir
     *
     * @param fileOrDir the path of file or dir
     * @return result
     */
    public static boolean deleteFileOrDirWithResult(Path fileOrDir) {
        // A missing path counts as success; false is returned only when an IOException was thrown.
        try {
            deleteFileOrDir(fileOrDir);
        } catch (IOException e) {
            return false;
        }
        return true;
    }

    /**
     * delete file or dir
     *
     * @param fileOrDir the path of file or dir
     * @throws IOException with delete failed
     */
    public static void deleteFileOrDir(Path fileOrDir) throws IOException {
        // A missing path is a no-op rather than an error.
        if (!Files.exists(fileOrDir)) {
            return;
        }
        if (!Files.isDirectory(fileOrDir)) {
            Files.delete(fileOrDir);
            return;
        }
        // Files are deleted as they are visited, and each directory is deleted after its contents.
        // A listing error is rethrown, so a partly deleted tree reports failure.
        Files.walkFileTree(fileOrDir, new SimpleFileVisitor<Path>() {
            @Override
            public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
                Files.delete(file);
                return FileVisitResult.CONTINUE;
            }

            @Override
            public FileVisitResult postVisitDirectory(Path dir, IOException exc) throws IOException {
                if (exc != null) {
                    throw exc;
                }
                Files.delete(dir);
                return FileVisitResult.CONTINUE;
            }
        });
    }

    /**
     * delete file or dir with progress, when need cancel, it may not be delete all files.
     *
     * @param fileOrDir the path of file or dir
     * @param progress process info
     * @throws IOException File exception
     * @throws ProgressCancelException exit info
     */
    public static void deleteFileOrDirWithProgress(Path fileOrDir, Progress progress)
        throws IOException, ProgressCancelException {
        progress.setText("Deleting file...");
        if (!Files.exists(fileOrDir)) {
            return;
        }
        if (!Files.isDirectory(fileOrDir)) {
            Files.delete(fileOrDir);
            return;
        }
        progress.checkCancelled();
        // Cancellation is checked after each deletion. TERMINATE leaves the remaining entries in
        // place.
        Files.walkFileTree(fileOrDir, new SimpleFileVisitor<Path>() {
            @Override
            public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
                progress.setSubText(file.toString());
                Files.delete(file);
                if (progress.isCancelled()) {
                    return FileVisitResult.TERMINATE;
                }
                return FileVisitResult.CONTINUE;
            }

            @Override
            public FileVisitResult postVisitDirectory(Path dir, IOException exc) throws IOException {
                if (exc != null) {
                    throw exc;
                }
                progress.setSubText(dir.toString());
                Files.delete(dir);
                if (progress.isCancelled()) {
                    return FileVisitResult.TERMINATE;
                }
                return FileVisitResult.CONTINUE;
            }
        });
        // Turns a walk that stopped early because of cancellation into ProgressCancelException.
        progress.checkCancelled();
    }

    /**
     * move src file to des file
     *
     * @param src src file
     * @param des des file
     * @throws IOException throws IOException
     */
    public static void move(Path src, Path des) throws IOException {
        ensureParentDirs(des);
        // Called without copy options, this fails if des already exists.
        Files.move(src, des);
    }

    /**
     * get normalized path string
     *
     * @param path source path
     * @return normalized path
     */
    public static String canonicalPath(Path path) {
        return path.normalize()
                   .toString();
    }

    /**
     *  create the parent dirs of the path if they do not exist
     *
     * @param path source path
     * @throws IOException with create failed
     */
    public static void ensureParentDirs(Path path) throws IOException {
        Objects.requireNonNull(path, "path should not be null");
        Path parent = path.getParent();
        // A path without a parent, such as a bare file name, creates nothing.
        createDirectories(parent);
    }

    /**
     *  create dir
     *
     * @param path source path
     * @throws IOException with create failed
     */
    public static void createDirectories(Path path) throws IOException {
        if (path == null) {
            return;
        }
        if (!Files.exists(path)) {
            Files.createDirectories(path);
        }
    }

    /**
     *  check whether path is an empty directory.
     *
     * @param path source path
     * @return is empty directory
     */
    public static boolean isEmptyDirectory(Path path) {
        if (Files.isDirectory(path)) {
            File dir = path.toFile();
            File[] files = dir.listFiles();
            // A null listing is counted as empty. Missing paths and regular files give false.
            return files == null || files.length == 0;
        }
        return false;
    }

    /**
     *  copy src to des directory
     *
     * @param src src path
     * @throws IOException with some error
     * @param des des path
     */
    public static void recursiveCopy(Path src, Path des) throws IOException {
        // Directories merge into existing destinations. Files that already exist at the
        // destination are kept, not overwritten, unlike in copyFileWithPermission.
        if (Files.isDirectory(src)) {
            createDirWithPermission(src, des);
            File[] files = src.toFile().listFiles();
            if (files != null && files.length > 0) {
                for (File child : files) {
                    File newDest = new File(des.toFile(), child.getName());
                    recursiveCopy(child.toPath(), newDest.toPath());
                }
            }
        }

        if (Files.isRegularFile(src)) {
            if (!Files.exists(des)) {
                copyFileWithPermission(src, des);
            }
        }
    }

    /**
     *  copy src file to des file with its permissions, replacing an existing des file
     *
     * @param src source path
     * @throws IOException with some error
     * @param des des path
     */
    public static void copyFileWithPermission(Path src, Path des) throws IOException {
        if (src == null || des == null) {
            throw new IOException("source or target should not be null");
        }
        // A directory on either side is skipped without error.
        if (Files.isDirectory(src) || Files.isDirectory(des)) {
            return;
        }
        Files.copy(src, des, StandardCopyOption.REPLACE_EXISTING);
        copyPermission(src, des);
    }

    /**
     *  create dir by src dir, without cover the same file name dirs
     *
     * @param src source path
     * @throws IOException with some error
     * @param des des path
     */
    public static void createDirWithPermission(Path src, Path des) throws IOException {
        if (src == null || des == null) {
            throw new IOException("source or target should not be null");
        }
        // An existing destination is left as it is, and its permissions are not changed.
        if (Files.exists(des) || !Files.isDirectory(src)) {
            return;
        }
        Files.createDirectories(des);
        copyPermission(src, des);
    }

    private static void copyPermission(Path src, Path des) throws IOException {
        // Permissions are copied only off Windows, and only on stores with a POSIX attribute view.
        if (OsTypeUtil.isWindows()) {
            return ;
        }
        FileStore fileStore = Files.getFileStore(src);
        boolean isSupportPosix = fileStore.supportsFileAttributeView(PosixFileAttributeView.class);
        if (isSupportPosix) {
            Set<PosixFilePermission> posixFilePermissions = Files.getPosixFilePermissions(src);
            EnumSet<PosixFilePermission> permissionCopy = EnumSet.noneOf(PosixFilePermission.class);
            permissionCopy.addAll(posixFilePermissions);
            Files.setPosixFilePermissions(des, permissionCopy);
        }
    }
}
