package com.huawei.deveco.res.ohos.rsi.file;

import com.huawei.deveco.res.ohos.common.item.BasicHosResourceItem;
import com.huawei.deveco.res.ohos.rrm.ResourceFolderRepository;
import com.huawei.deveco.res.ohos.rrm.base.RepositoryConfiguration;
import com.huawei.deveco.res.ohos.rsi.source.HosResourceItemSource;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Resource source file of the VFS mode.
 */
public class VfsHosResourceFile extends HosResourceItemSource<BasicHosResourceItem> implements ResourceSourceFile {
    /**
     * Items are kept in insertion order and duplicates are kept.
     */
    private final List<BasicHosResourceItem> items = new ArrayList<>();

    /**
     * Instantiates the resource source file of the VFS mode.
     *
     * @param file file
     * @param configuration  repository configuration information
     */
    public VfsHosResourceFile(VirtualFile file, @NotNull RepositoryConfiguration configuration) {
        // folderType is not set here, so getFolderType() returns null for this source unless it is
        // assigned elsewhere.
        super(file, configuration);
    }

    @Override
    public String getRelativePath() {
        // Returns null when there is no virtual file or when the configuration's repository is not
        // a ResourceFolderRepository.
        ResourceFolderRepository repository = getRepository();
        if (virtualFile != null && repository != null) {
            return VfsUtilCore.getRelativePath(virtualFile, repository.getResourceDir());
        }
        return null;
    }

    @Override
    @NotNull
    public RepositoryConfiguration getConfiguration() {
        return super.getConfiguration();
    }

    @Override
    public void addItem(BasicHosResourceItem item) {
        // Unlike the PSI variant, this does not link the item back to this source.
        items.add(item);
    }

    @Override
    @NotNull
    public Iterator<BasicHosResourceItem> iterator() {
        return items.iterator();
    }

    /**
     * Check whether the file is valid.
     *
     * @return true if a virtual file is present, otherwise false.
     */
    public Boolean isValid() {
        // Checks only that a file reference is present; it does not call VirtualFile.isValid().
        // The result is never null.
        return virtualFile != null;
    }
}
