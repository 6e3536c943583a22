/*
 * Creates directories and files for key material and copies files. Outside Windows it applies
 * POSIX owner-only permissions: rwx------ for directories and rw------- for files. On Windows it
 * keeps the platform defaults. The write path first creates a missing parent directory the same
 * way. It then writes through a byte channel opened with create, write and truncate options.
 */
package com.huawei.deveco.common.security.util;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SeekableByteChannel;
import java.nio.file.FileStore;
import java.nio.file.Files;
import java.nio.file.OpenOption;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.nio.file.attribute.FileAttribute;
import java.nio.file.attribute.PosixFileAttributeView;
import java.nio.file.attribute.PosixFilePermission;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.HashSet;
import java.util.Set;

/**
 * 文件和文件夹权限管理
 *
 */
public class FilePermissionUtil {
    /**
     * 复制文件
     *
     * @param src 源文件路径
     * @param des 目标文件地址
     * @throws IOException 源文件或目标文件不可读IO异常
     */
    public static void copyFileWithPermission(Path src, Path des) throws IOException {
        // Any existing destination is replaced. The copy happens before the OS check, so the file
        // is copied on Windows as well.
        Files.copy(src, des, StandardCopyOption.REPLACE_EXISTING);
        if (OsTypeUtil.isWindows()) {
            // 如果当前系统是Windows系统的情况下不在更新文件权限
            return;
        }
        // Permissions are copied only when the source's file store supports POSIX views. Otherwise
        // the destination keeps whatever Files.copy gave it.
        FileStore fileStore = Files.getFileStore(src);
        boolean canSupportPosix = fileStore.supportsFileAttributeView(PosixFileAttributeView.class);
        if (canSupportPosix) {
            Set<PosixFilePermission> posixFilePermissions = Files.getPosixFilePermissions(src);
            Files.setPosixFilePermissions(des, posixFilePermissions);
        }
    }

    /**
     * 创建信任目录
     *
     * @param materialDir 如果文件目录不存在，创建该文件，如果存在则不在创建
     * @throws IOException 不支持PosixFileAttributes或者创建文件夹失败等情况下时抛出异常
     */
    public static void createMaterialDirsWithPermission(Path materialDir) throws IOException {
        if (OsTypeUtil.isWindows()) {
            // 如果当前系统是Windows系统的情况下不在更新文件夹权限
            Files.createDirectories(materialDir);
        } else {
            // Permissions are set as a creation attribute, so they apply to every directory this
            // call creates, not afterwards. The process umask can still narrow them.
            Files.createDirectories(materialDir, getPosixFileAttribute("rwx------"));
        }
    }

    /**
     * 创建信任文件并写入指定权限
     *
     * @param filePath 文件存放路径
     * @param bytes 将要保存文件的字节
     * @throws IOException 文件操作失败
     */
    public static void createMaterialFileOrWriteBytesWithPermission(Path filePath, byte[] bytes) throws IOException {
        ensureParentDir(filePath);
        Set<OpenOption> option = new HashSet<>();
        option.add(StandardOpenOption.CREATE);
        option.add(StandardOpenOption.WRITE);
        // Truncating means a shorter new value leaves no trailing bytes from the old file.
        option.add(StandardOpenOption.TRUNCATE_EXISTING);
        if (OsTypeUtil.isWindows()) {
            writeBytes(filePath, bytes, option);
        } else {
            // The creation attribute only takes effect when the file is newly created; an existing
            // file keeps its current permissions.
            writeBytes(filePath, bytes, option, getPosixFileAttribute("rw-------"));
        }
    }

    private static void ensureParentDir(Path filePath) throws IOException {
        Path parent = filePath.getParent();
        // Returns when there is no parent, or when the parent exists or its existence cannot be
        // determined, because notExists is false in that case.
        if (parent == null || !Files.notExists(parent)) {
            return;
        }
        createMaterialDirsWithPermission(parent);
    }

    private static void writeBytes(Path filePath, byte[] bytes, Set<OpenOption> option, FileAttribute<?>... attr)
        throws IOException {
        try (SeekableByteChannel seekableByteChannel = Files.newByteChannel(filePath, option, attr)) {
            // The channel is already open at this point, so null or empty input still leaves a
            // created or truncated empty file.
            if (bytes == null || bytes.length == 0) {
                return;
            }
            seekableByteChannel.write(ByteBuffer.wrap(bytes));
        }
    }

    /**
     * 根据权限字符串获取文件属性
     *
     * @param permString 指定权限字符串
     * @return 文件属性
     */
    private static FileAttribute<?> getPosixFileAttribute(String permString) {
        Set<PosixFilePermission> permissions = PosixFilePermissions.fromString(permString);
        return PosixFilePermissions.asFileAttribute(permissions);
    }
}
