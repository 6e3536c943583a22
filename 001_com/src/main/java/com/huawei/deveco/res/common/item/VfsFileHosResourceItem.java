package com.huawei.deveco.res.common.item;

import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.rrm.base.RepositoryConfiguration;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Hos VFS resource item
 *
 */
public class VfsFileHosResourceItem extends BasicFileHosResourceItem {
    /**
     * Null for synthetic items.
     */
    @Nullable
    final private VirtualFile myVirtualFile;

    /**
     * Constructor for <code>VfsFileHosResourceItem</code>
     *
     * @param type resource type
     * @param name resource name
     * @param configuration resource repository configuration
     * @param relativePath relative path to file, relative to the resource repository.
     * @param virtualFile virtual file
     */
    public VfsFileHosResourceItem(
        @NotNull ResourceType type,
        @NotNull String name,
        @NotNull RepositoryConfiguration configuration,
        @NotNull String relativePath,
        @Nullable VirtualFile virtualFile) {
        super(type, name, configuration, relativePath);
        myVirtualFile = virtualFile;
    }

    @Override
    public boolean equals(@Nullable Object ob) {
        if (this == ob) {
            return true;
        }
        if (!super.equals(ob)) {
            return false;
        }
        // Passing the base check does not prove the other object is this subclass, so the type is
        // checked before the cast.
        if (!(ob instanceof VfsFileHosResourceItem)) {
            return false;
        }
        VfsFileHosResourceItem other = (VfsFileHosResourceItem)ob;

        // Beyond the base comparison, equality only asks whether both items have a virtual file or
        // both lack one, not whether it is the same file.
        return isValid() == other.isValid();        
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), isValid());
    }

    /**
     * Returns the virtual file for which this resource item was created. If this resource item is synthetic, i.e. was
     * not created from a file, the method returns {@code null}.
     *
     * @return the virtual file for this resource item, or {@code null}
     */
    @Nullable
    public VirtualFile getVirtualFile() {
        return myVirtualFile;
    }

    /**
     * Returns true if the resource is still valid whereas false otherwise.
     *
     * @return whether this resource item is valid or not
     */
    public boolean isValid() {
        // Validity means only that a virtual file was given at construction; the field is final,
        // so it never changes.
        return myVirtualFile != null;
    }
}
