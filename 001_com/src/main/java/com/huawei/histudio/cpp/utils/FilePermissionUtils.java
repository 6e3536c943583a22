/*
 * Supplies open options and a creation-time file attribute for writing files, choosing POSIX
 * permissions or a Windows ACL according to what the default file system supports. IS_POSIX is
 * checked once, when the class loads. Otherwise getDefaultFileAttribute resolves three principals
 * and wraps entries from getAclEntry that carry the permissions of getAclEntryPermissions.
 */
package com.huawei.histudio.cpp.utils;

import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.OpenOption;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.nio.file.attribute.AclEntry;
import java.nio.file.attribute.AclEntryFlag;
import java.nio.file.attribute.AclEntryPermission;
import java.nio.file.attribute.AclEntryType;
import java.nio.file.attribute.FileAttribute;
import java.nio.file.attribute.PosixFilePermission;
import java.nio.file.attribute.PosixFilePermissions;
import java.nio.file.attribute.UserPrincipal;
import java.nio.file.attribute.UserPrincipalLookupService;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * FilePermissionUtils: 文件权限管理类
 *
 */
public class FilePermissionUtils {
    private static final boolean IS_POSIX = FileSystems.getDefault().supportedFileAttributeViews().contains("posix");

    private FilePermissionUtils() {
    }

    /**
     * getDefaultOpenOptions: 创建文件的dev环境的权限
     *
     * @return 权限
     */
    public static Set<OpenOption> getDefaultOpenOptions() {
        // CREATE makes a missing file and WRITE opens it for writing; with neither
        // TRUNCATE_EXISTING nor APPEND, writing starts at offset zero over any existing bytes.
        return Set.of(StandardOpenOption.CREATE, StandardOpenOption.WRITE);
    }

    /**
     * 根据不同系统返回不同文件权限
     *
     * @param path 文件路径
     * @return FileAttribute
     * @throws IOException 异常
     */
    public static FileAttribute<?> getDefaultFileAttribute(@NotNull Path path) throws IOException {
        FileAttribute<?> fileAttribute = null;
        // UNIX
        if (IS_POSIX) {
            // The owner may read and write; the group and others may only read.
            Set<PosixFilePermission> perms = PosixFilePermissions.fromString("rw-r--r--");
            fileAttribute = PosixFilePermissions.asFileAttribute(perms);
        } else {
            // Windows
            UserPrincipalLookupService service = path.getFileSystem().getUserPrincipalLookupService();
            String fullName = System.getenv("USERDOMAIN") + "\\" + System.getProperty("user.name");
            UserPrincipal userByName = service.lookupPrincipalByName(fullName);
            UserPrincipal user = service.lookupPrincipalByGroupName("Users");
            UserPrincipal systemGroup = service.lookupPrincipalByGroupName("SYSTEM");
            fileAttribute = new FileAttribute<List<AclEntry>>() {
                @Override
                public String name() {
                    // "acl:acl" names the acl attribute of the acl view, which tells the file
                    // system to apply value() as the new file's access list.
                    return "acl:acl";
                }

                @Override
                public List<AclEntry> value() {
                    ArrayList<AclEntry> list = new ArrayList<>();
                    list.add(getAclEntry(userByName, getAclEntryPermissions()));
                    list.add(getAclEntry(user, getAclEntryPermissions()));
                    list.add(getAclEntry(systemGroup, getAclEntryPermissions()));
                    return list;
                }
            };
        }
        return fileAttribute;
    }

    private static AclEntry getAclEntry(UserPrincipal user, Set<AclEntryPermission> perms) {
        return AclEntry.newBuilder().setType(AclEntryType.ALLOW)
                .setPrincipal(user)
                .setPermissions(perms)
                .setFlags(AclEntryFlag.FILE_INHERIT, AclEntryFlag.DIRECTORY_INHERIT)
                .build();
    }

    private static Set<AclEntryPermission> getAclEntryPermissions() {
        // Grants read and write of data, attributes, named attributes and the ACL, plus append,
        // delete and synchronize, with the same set for every principal; execute and owner change
        // are not granted.
        return Set.of(
                AclEntryPermission.READ_DATA,
                AclEntryPermission.READ_ATTRIBUTES,
                AclEntryPermission.READ_NAMED_ATTRS,
                AclEntryPermission.READ_ACL,
                AclEntryPermission.WRITE_DATA,
                AclEntryPermission.DELETE,
                AclEntryPermission.APPEND_DATA,
                AclEntryPermission.WRITE_ATTRIBUTES,
                AclEntryPermission.WRITE_NAMED_ATTRS,
                AclEntryPermission.WRITE_ACL,
                AclEntryPermission.SYNCHRONIZE);
    }
}
