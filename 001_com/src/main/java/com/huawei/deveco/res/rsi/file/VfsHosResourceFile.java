/*
 * Resource source backed by a virtual file. Items are appended to a plain list in the order they
 * are added, duplicates included, and iteration returns them in that order without linking them
 * back to this source. The relative path is taken against the resource directory of the folder
 * repository inherited from the base class. It is null when there is no repository, no file, or
 * the file is not under that directory.
 */
package com.huawei.deveco.res.rsi.file;

import com.huawei.deveco.res.common.item.BasicHosResourceItem;
import com.huawei.deveco.res.rrm.ResourceFolderRepository;
import com.huawei.deveco.res.rrm.base.LoadableResourceRepository;
import com.huawei.deveco.res.rrm.base.RepositoryConfiguration;
import com.huawei.deveco.res.rsi.source.HosResourceItemSource;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * {@link VirtualFile} 资源的源。
 */
public class VfsHosResourceFile extends HosResourceItemSource<BasicHosResourceItem> implements
    ResourceSourceFile {
    private final List<BasicHosResourceItem> items = new ArrayList<>();

    public VfsHosResourceFile(VirtualFile virtualFile,
                              @NotNull
                                  RepositoryConfiguration configuration) {
        super(virtualFile, configuration);
    }

    @Override
    public String getRelativePath() {
        ResourceFolderRepository folderRepository = getRepository();
        if (folderRepository == null) {
            return null;
        }

        // For example, resource directory /m/resources and file
        // /m/resources/base/element/string.json give "base/element/string.json", with '/' as the
        // separator.
        return virtualFile != null ? VfsUtilCore.getRelativePath(virtualFile, folderRepository.getResourceDir()) : null;
    }

    @NotNull
    @Override
    public RepositoryConfiguration getConfiguration() {
        // Delegates to the base class and marks the result as never null.
        return super.getConfiguration();
    }

    @Override
    public void addItem(BasicHosResourceItem item) {
        items.add(item);
    }

    @Override
    public LoadableResourceRepository getResourceRepository() {
        return super.getRepository();
    }

    @NotNull
    @Override
    public Iterator<BasicHosResourceItem> iterator() {
        return items.iterator();
    }

    /**
     * Checks only that a virtual file reference is present, not whether that file still exists.
     */
    public Boolean isValid() {
        return virtualFile != null;
    }
}
