package com.huawei.deveco.res.common.item.base;

import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.rrm.base.RepositoryConfiguration;
import com.huawei.deveco.res.rsi.file.ResourceSourceFile;
import com.huawei.deveco.res.utils.PathString;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base of the items declared in an element file: each belongs to its source file, whose configuration tells the
 * repository and the folder.
 */
public abstract class BasicValueHosResourceItemBase extends BasicHosResourceItemBase {
    @NotNull
    private final ResourceSourceFile mySourceFile;

    /**
     * Makes an item declared in an element file.
     *
     * @param type the resource type
     * @param originalName the name as written in the file
     * @param sourceFile the element file
     */
    protected BasicValueHosResourceItemBase(@NotNull ResourceType type, @NotNull String originalName,
        @NotNull ResourceSourceFile sourceFile) {
        super(type, originalName);
        mySourceFile = sourceFile;
    }

    /**
     * The element file the item is declared in.
     *
     * @return the source file
     */
    @NotNull
    public ResourceSourceFile getSourceFile() {
        return mySourceFile;
    }

    @Override
    @NotNull
    public RepositoryConfiguration getRepositoryConfiguration() {
        return mySourceFile.getConfiguration();
    }

    @Override
    @Nullable
    public PathString getSource() {
        String relativePath = mySourceFile.getRelativePath();
        return relativePath == null ? null : getRepository().getSourceFile(relativePath, false);
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        return super.equals(obj) && Objects.equals(mySourceFile, ((BasicValueHosResourceItemBase) obj).mySourceFile);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
