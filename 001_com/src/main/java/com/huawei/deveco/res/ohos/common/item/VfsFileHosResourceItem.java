/*
 * Extends the file-based resource item with an optional VirtualFile, which takes part in equality
 * and hashing. isValid reports only whether that file was supplied.
 */
package com.huawei.deveco.res.ohos.common.item;

import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.ohos.rrm.base.RepositoryConfiguration;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A VFS-based file resource item
 */
public class VfsFileHosResourceItem extends BasicFileHosResourceItem {
    @Nullable
    private final VirtualFile myVirtualFile;

    public VfsFileHosResourceItem(@NotNull ResourceType type, @NotNull String name,
                                  @NotNull RepositoryConfiguration configuration, @NotNull String relativePath,
                                  @Nullable VirtualFile virtualFile) {
        super(type, name, configuration, relativePath);
        myVirtualFile = virtualFile;
    }

    @Override
    public int hashCode() {
        // Combines the base hash with the virtual file's hash, so two items that differ only in
        // their file usually hash differently.
        return Objects.hash(super.hashCode(), myVirtualFile);
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) { return true; }
        // The exact class check means an instance of a subclass never equals an instance of this
        // class.
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        if (!super.equals(object)) {
            return false;
        }
        VfsFileHosResourceItem that = (VfsFileHosResourceItem)object;
        // Beyond the base fields, the virtual files of both items are compared.
        return Objects.equals(myVirtualFile, that.myVirtualFile);
    }

    @Nullable
    public VirtualFile getVirtualFile() {
        return myVirtualFile;
    }

    public boolean isValid() {
        // This is a null check only; it does not ask the virtual file whether it is still valid.
        return myVirtualFile != null;
    }
}
