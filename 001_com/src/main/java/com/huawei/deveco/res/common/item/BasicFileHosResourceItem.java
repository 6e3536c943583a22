/*
 * A resource item that stands for a whole file rather than a parsed value. It keeps its type,
 * name, configuration and a relative path cut down to the part after "resources/". The value,
 * source and original source are each worked out on every call by passing that path to the
 * repository from getRepository. Equality adds the configuration and path to the base class check,
 * while the hash adds only the path.
 */
package com.huawei.deveco.res.common.item;

import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.common.ResourceValue;
import com.huawei.deveco.res.common.item.base.BasicHosResourceItemBase;
import com.huawei.deveco.res.rrm.base.RepositoryConfiguration;
import com.huawei.deveco.res.utils.HashCodeUtil;
import com.huawei.deveco.res.utils.PathString;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 描述文件类型的资源条目
 */
public class BasicFileHosResourceItem extends BasicHosResourceItemBase {
    @NotNull
    private final ResourceType myType;
    @NotNull
    private final String myName;
    @NotNull
    private final RepositoryConfiguration myConfiguration;
    @NotNull
    private final String myRelativePath;

    public BasicFileHosResourceItem(@NotNull ResourceType type, @NotNull String originalName,
                                    @NotNull RepositoryConfiguration configuration, @NotNull String relativePath) {
        super(type, originalName);
        myType = type;
        myName = originalName;
        myConfiguration = configuration;
        // The path is trimmed once here, so every later use, including equals and hashCode, sees
        // the trimmed form.
        myRelativePath = getRealRelativePath(relativePath);
    }

    // Keeps only the part after "resources/" when the path contains it exactly once
    private String getRealRelativePath(String relativePath) {
        // "entry/src/main/resources/base/media/icon.png" splits into two pieces and gives
        // "base/media/icon.png". A path that ends in "resources/" yields one piece, because split
        // drops trailing empty strings, so it is kept whole.
        String[] split = relativePath.split("resources/");
        if (split.length == 2) {
            return split[1];
        }
        return relativePath;
    }

    @Override
    @NotNull
    public RepositoryConfiguration getRepositoryConfiguration() {
        return myConfiguration;
    }

    @NotNull
    @Override
    public String getValue() {
        String relativePath = myRelativePath;
        // The value is not cached; each call asks the repository again to turn the trimmed path
        // into a URL.
        return getRepository().getResourceUrl(relativePath);
    }

    @Nullable
    @Override
    public ResourceValue getResourceValue() {
        // A new ResourceValueImpl is built on every call, so this never returns null despite the
        // annotation.
        return new ResourceValueImpl(myType, myName, getValue());
    }

    /**
     * Returns the location of the resource file this item is available in.
     *
     * @return the source file
     */
    @Override
    @NotNull
    public final PathString getSource() {
        // The source location comes from the repository for the trimmed relative path, so two
        // items with the same trimmed path resolve to the same source.
        return getRepository().getSourceFile(myRelativePath, true);
    }

    /**
     * Returns the original source file.
     *
     * @return a file or null
     */
    @Override
    @Nullable
    public final PathString getOriginalSource() {
        return getRepository().getOriginalSourceFile(myRelativePath, true);
    }

    @Override
    public final boolean isFileBased() {
        return true;
    }

    @Override
    public boolean equals(@Nullable Object ob) {
        if (this == ob) {
            return true;
        }
        if (!super.equals(ob)) {
            return false;
        }
        if (!(ob instanceof BasicFileHosResourceItem)) {
            return false;
        }
        BasicFileHosResourceItem rhs = (BasicFileHosResourceItem) ob;
        // Beyond what super.equals checks, both the configuration and the trimmed path must match.
        return myConfiguration.equals(rhs.myConfiguration) && myRelativePath.equals(rhs.myRelativePath);
    }

    @Override
    public int hashCode() {
        // The configuration is left out of the hash. Items that differ only in configuration
        // therefore collide, but this stays consistent with equals.
        return HashCodeUtil.mix(super.hashCode(), myRelativePath.hashCode());
    }
}
