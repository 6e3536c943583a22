package com.huawei.deveco.res.rsi.source;

import com.huawei.deveco.res.common.ResourceFolderType;
import com.huawei.deveco.res.common.config.FolderProperty;
import com.huawei.deveco.res.common.item.HosResourceItem;
import com.huawei.deveco.res.rrm.ResourceFolderRepository;
import com.huawei.deveco.res.rrm.base.LoadableResourceRepository;
import com.huawei.deveco.res.rrm.base.RepositoryConfiguration;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

/**
 * Any source of resource items
 */
public abstract class HosResourceItemSource<T extends HosResourceItem> implements Iterable<T> {

    protected VirtualFile virtualFile;
    @NotNull protected RepositoryConfiguration configuration;
    /**
     * Never assigned in this class, so getFolderType returns null unless a subclass sets this
     * field.
     */
    protected ResourceFolderType folderType;

    /**
     * Create a new {@link HosResourceItemSource}
     */
    public HosResourceItemSource(VirtualFile virtualFile, @NotNull RepositoryConfiguration configuration) {
        // May be null for a source built from an in-memory string, as getVirtualFile notes.
        this.virtualFile = virtualFile;
        this.configuration = configuration;
    }

    /**
     * How items are stored, and whether duplicates are kept, is left to the subclass.
     */
    public abstract void addItem(T item);

    /**
     * Get the associated ResourceFolderRepository
     *
     * @return ResourceFolderRepository
     */
    public ResourceFolderRepository getRepository() {
        LoadableResourceRepository repository = this.configuration.getRepository();
        // Returns null when the configuration's repository is null or is some other kind of
        // LoadableResourceRepository.
        return repository instanceof ResourceFolderRepository ? (ResourceFolderRepository) repository : null;
    }

    /**
     * Get the associated configuration
     *
     * @return RepositoryConfiguration
     */
    @NotNull
    public RepositoryConfiguration getConfiguration() {
        return configuration;
    }

    /**
     * Get the associated FolderProperty
     *
     * @return FolderProperty
     */
    public FolderProperty getFolderConfiguration() {
        return configuration.getFolderConfiguration();
    }

    /**
     * Gets the virtual file
     *
     * @return the virtual file corresponding to the resource file, or null if it was
     *         created from an in-memory string
     */
    public VirtualFile getVirtualFile() {
        return virtualFile;
    }

    /**
     * Gets the resource type of this file
     *
     * @return the resource type of this file
     */
    public ResourceFolderType getFolderType() {
        return folderType;
    }

}
