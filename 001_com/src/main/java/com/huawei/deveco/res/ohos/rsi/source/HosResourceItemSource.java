package com.huawei.deveco.res.ohos.rsi.source;

import com.huawei.deveco.res.common.ResourceFolderType;
import com.huawei.deveco.res.common.config.FolderProperty;
import com.huawei.deveco.res.ohos.common.item.HosResourceItem;
import com.huawei.deveco.res.ohos.rrm.ResourceFolderRepository;
import com.huawei.deveco.res.ohos.rrm.base.RepositoryConfiguration;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.ObjectUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The source file object providing resource items.
 *
 * @param <T> the type of resource items the source provides
 */
public abstract class HosResourceItemSource<T extends HosResourceItem> implements Iterable<T> {
    /**
     * The configuration with which we were loaded.
     */
    protected @NotNull RepositoryConfiguration configuration;

    /**
     * File object.
     */
    protected VirtualFile virtualFile;

    /**
     * File resource folder type.
     */
    protected ResourceFolderType folderType;

    /**
     * folderType stays null here; subclasses that know it assign it themselves.
     */
    public HosResourceItemSource(VirtualFile dataFile, @NotNull RepositoryConfiguration configuration) {
        this.virtualFile = dataFile;
        this.configuration = configuration;
    }

    /**
     * Adds an item to the resource source object.
     *
     * @param item item
     */
    public abstract void addItem(T item);

    /**
     * Obtains the resource repository to which the resource file belongs.
     *
     * @return resource repository object
     */
    @Nullable
    public ResourceFolderRepository getRepository() {
        // Returns null both when the repository is null and when it is of another type.
        return ObjectUtils.tryCast(configuration.getRepository(), ResourceFolderRepository.class);
    }

    /**
     * Obtains the configuration of the repository.
     *
     * @return {@link RepositoryConfiguration}
     */
    @NotNull
    public RepositoryConfiguration getConfiguration() {
        return configuration;
    }

    /**
     * Obtains the folder configuration.
     *
     * @return {@link FolderProperty}
     */
    public FolderProperty getFolderConfiguration() {
        // Delegates on every call, so it follows whatever the configuration field currently holds.
        // Subclasses may reassign that field.
        return configuration.getFolderConfiguration();
    }

    /**
     * Obtains the virtual file corresponding to the source.
     *
     * @return VirtualFile
     */
    public VirtualFile getVirtualFile() {
        // May be null; the VFS-mode isValid() checks this.
        return virtualFile;
    }

    /**
     * Obtains the folder type.
     *
     * @return {@link ResourceFolderType}
     */
    public ResourceFolderType getFolderType() {
        // Null unless a subclass assigned it, as the PSI-mode constructor does.
        return folderType;
    }
}
