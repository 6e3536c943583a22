/*
 * Copies files and creates directories while carrying the source's access permissions over to the
 * target, and writes byte arrays into files created with owner-restricted permissions. Copy and
 * directory creation both finish in copyPermission, which prefers the source file store's ACL
 * view, falls back to POSIX permission bits, and changes nothing if the store supports neither.
 * For byte writes, createOrWriteBytesWithPermission picks a creation attribute by platform and
 * hands it to writeBytes. On Windows this is an ACL for the current user and SYSTEM; elsewhere it
 * is the POSIX mode rw-------. Such creation attributes apply only when the file is newly created,
 * so an existing file keeps its permissions.
 */
package com.huawei.deveco.projectmgmt.ohos.utils;

import com.intellij.openapi.util.SystemInfo;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SeekableByteChannel;
import java.nio.file.FileStore;
import java.nio.file.Files;
import java.nio.file.OpenOption;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.nio.file.attribute.AclEntry;
import java.nio.file.attribute.AclEntryPermission;
import java.nio.file.attribute.AclEntryType;
import java.nio.file.attribute.AclFileAttributeView;
import java.nio.file.attribute.FileAttribute;
import java.nio.file.attribute.PosixFileAttributeView;
import java.nio.file.attribute.PosixFilePermission;
import java.nio.file.attribute.PosixFilePermissions;
import java.nio.file.attribute.UserPrincipal;
import java.nio.file.attribute.UserPrincipalLookupService;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FilePermissionUtil {
    /**
     * copy file and permission
     *
     * @param src source
     * @param des target
     * @throws IOException IOException
     */
    public static void copyFileWithPermission(Path src, Path des) throws IOException {
        // Null paths are reported as IOException, so callers that catch IOException also see this
        // case.
        if (src == null || des == null) {
            throw new IOException("source or target should not be null");
        }
        // A directory on either side makes the call return quietly without copying or changing
        // permissions.
        if (Files.isDirectory(src) || Files.isDirectory(des)) {
            return;
        }
        // REPLACE_EXISTING overwrites a regular file already at des, whose permissions are then
        // replaced by the source's.
        Files.copy(src, des, StandardCopyOption.REPLACE_EXISTING);
        copyPermission(src, des);
    }

    public static void createDirWithPermission(Path src, Path des) throws IOException {
        if (src == null || des == null) {
            throw new IOException("source or target should not be null");
        }
        // An existing des, even a regular file, or a src that is not a directory ends the call
        // without error, and des keeps its own permissions.
        if (Files.exists(des) || !Files.isDirectory(src)) {
            return;
        }
        // Missing parent directories are created too, but only des itself receives the source's
        // permissions.
        Files.createDirectories(des);
        copyPermission(src, des);
    }

    private static void copyPermission(Path src, Path des) throws IOException {
        // The view is chosen from the source's store only, and the same view is then used on des.
        FileStore fileStore = Files.getFileStore(src);
        boolean shouldSupportAcl = fileStore.supportsFileAttributeView(AclFileAttributeView.class);
        if (shouldSupportAcl) {
            AclFileAttributeView srcFileAttr = Files.getFileAttributeView(src, AclFileAttributeView.class);
            AclFileAttributeView desFileAttr = Files.getFileAttributeView(des, AclFileAttributeView.class);
            // The source's whole ACL entry list replaces the one on des.
            desFileAttr.setAcl(srcFileAttr.getAcl());
        } else {
            // POSIX bits are consulted only when ACLs are unsupported.
            boolean isSupportPosix = fileStore.supportsFileAttributeView(PosixFileAttributeView.class);
            if (isSupportPosix) {
                Set<PosixFilePermission> posixFilePermissions = Files.getPosixFilePermissions(src);
                Files.setPosixFilePermissions(des, posixFilePermissions);
            }
        }
    }

    public static void createOrWriteBytesWithPermission(Path filePath, byte[] bytes) throws IOException {
        // CREATE with TRUNCATE_EXISTING creates a missing file and empties an existing one before
        // writing.
        Set<OpenOption> options = new HashSet<>();
        options.add(StandardOpenOption.CREATE);
        options.add(StandardOpenOption.WRITE);
        options.add(StandardOpenOption.TRUNCATE_EXISTING);
        // On Windows the principal lookups run first and may throw before any file is opened.
        if (SystemInfo.isWindows) {
            writeBytes(filePath, bytes, options, getWindowsFileAttribute(filePath));
        } else {
            writeBytes(filePath, bytes, options, getPosixFileAttribute());
        }
    }

    private static void writeBytes(Path filePath, byte[] bytes, Set<OpenOption> options, FileAttribute<?> attr)
        throws IOException {
        try (SeekableByteChannel seekableByteChannel = Files.newByteChannel(filePath, options, attr)) {
            // The channel is already open here, so null or empty bytes still leave a created or
            // truncated empty file.
            if (bytes == null || bytes.length == 0) {
                return;
            }
            seekableByteChannel.write(ByteBuffer.wrap(bytes));
        }
    }

    private static FileAttribute<?> getPosixFileAttribute() {
        // The owner gets read and write; group and others get nothing.
        Set<PosixFilePermission> permissions = PosixFilePermissions.fromString("rw-------");
        return PosixFilePermissions.asFileAttribute(permissions);
    }

    /**
     * Both principals are looked up before the file is opened, so a failed lookup throws
     * IOException and leaves no file behind. The current user gets data, attribute and ACL rights; SYSTEM
     * gets read access plus WRITE_DATA only.
     */
    private static FileAttribute<?> getWindowsFileAttribute(Path filePath) throws IOException {
        UserPrincipalLookupService service = filePath.getFileSystem().getUserPrincipalLookupService();
        // The current user is taken from the user.name system property.
        UserPrincipal user = service.lookupPrincipalByName(System.getProperty("user.name"));
        UserPrincipal systemGroup = service.lookupPrincipalByName("SYSTEM");

        return new FileAttribute<List<AclEntry>>() {
            @Override
            public String name() {
                // The name acl:acl tells the file system provider to apply the value as the new
                // file's ACL.
                return "acl:acl";
            }

            @Override
            public List<AclEntry> value() {
                // Each call builds a fresh list holding exactly two ALLOW entries.
                List<AclEntry> list = new ArrayList<>();
                AclEntry entry = AclEntry.newBuilder()
                    .setType(AclEntryType.ALLOW)
                    .setPrincipal(user)
                    .setPermissions(AclEntryPermission.READ_DATA,
                        AclEntryPermission.WRITE_DATA,
                        AclEntryPermission.APPEND_DATA,
                        AclEntryPermission.DELETE,
                        AclEntryPermission.READ_ATTRIBUTES,
                        AclEntryPermission.WRITE_ATTRIBUTES,
                        AclEntryPermission.READ_NAMED_ATTRS,
                        AclEntryPermission.WRITE_NAMED_ATTRS,
                        AclEntryPermission.READ_ACL,
                        AclEntryPermission.WRITE_ACL,
                        AclEntryPermission.SYNCHRONIZE)
                    .build();
                list.add(entry);
                AclEntry entrySystem = AclEntry.newBuilder()
                    .setType(AclEntryType.ALLOW)
                    .setPrincipal(systemGroup)
                    .setPermissions(AclEntryPermission.READ_DATA,
                        AclEntryPermission.READ_ATTRIBUTES,
                        AclEntryPermission.READ_NAMED_ATTRS,
                        AclEntryPermission.WRITE_DATA)
                    .build();
                list.add(entrySystem);
                return list;
            }
        };
    }
}
