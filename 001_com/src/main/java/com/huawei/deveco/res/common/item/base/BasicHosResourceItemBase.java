package com.huawei.deveco.res.common.item.base;

import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.common.config.FolderProperty;
import com.huawei.deveco.res.common.item.BasicHosResourceItem;
import com.huawei.deveco.res.rrm.base.LoadableResourceRepository;
import com.huawei.deveco.res.rrm.base.RepositoryConfiguration;

import java.util.Locale;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base of the resource items a loader reads without PSI: a type and a name, the repository and folder they come from
 * (their {@link RepositoryConfiguration}), and a value that the subclasses give.
 */
public abstract class BasicHosResourceItemBase implements BasicHosResourceItem {
    @NotNull
    private final ResourceType myType;

    @NotNull
    private final String myOriginalName;

    /**
     * Makes an item of a type and name.
     *
     * @param type the resource type
     * @param originalName the name as written in the resource file
     */
    protected BasicHosResourceItemBase(@NotNull ResourceType type, @NotNull String originalName) {
        myType = type;
        myOriginalName = originalName;
    }

    /**
     * The repository and folder the item comes from.
     *
     * @return the configuration
     */
    @NotNull
    public abstract RepositoryConfiguration getRepositoryConfiguration();

    @Override
    public String getDisplayName() {
        return String.format(Locale.ENGLISH, "%s_%s", myType.getDisplayName(), myOriginalName);
    }

    @Override
    @NotNull
    public String getOriginalName() {
        return myOriginalName;
    }

    @Override
    public ResourceType getType() {
        return myType;
    }

    @Override
    @NotNull
    public ResourceType getResourceType() {
        return myType;
    }

    @Override
    public String getKey() {
        return myType.getName() + "/" + getDisplayName();
    }

    @Override
    public FolderProperty getConfiguration() {
        return getRepositoryConfiguration().getFolderConfiguration();
    }

    @Override
    public LoadableResourceRepository getRepository() {
        return getRepositoryConfiguration().getRepository();
    }

    @Override
    public void setValue(@Nullable String value) {
        throw new UnsupportedOperationException("A loaded resource item is not changed in place");
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        BasicHosResourceItemBase other = (BasicHosResourceItemBase) obj;
        return myType == other.myType && myOriginalName.equals(other.myOriginalName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(myType, myOriginalName);
    }
}
