package com.huawei.deveco.res.rrm;

import com.huawei.deveco.res.utils.ModulePathUtil;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The resource folders of a legacy module: its main resource folder (src/main/resources), read once and again after
 * the module's roots change.
 */
public final class ResourceFolderManager {
    private static final Key<ResourceFolderManager> KEY = Key.create(ResourceFolderManager.class.getName());

    private final Module myModule;

    private volatile List<VirtualFile> myMainFolders;

    private ResourceFolderManager(@NotNull Module module) {
        myModule = module;
    }

    /**
     * The manager of a module, made on first use.
     *
     * @param module the module
     * @return its manager
     */
    @NotNull
    public static synchronized ResourceFolderManager getInstance(@NotNull Module module) {
        ResourceFolderManager manager = module.getUserData(KEY);
        if (manager == null) {
            manager = new ResourceFolderManager(module);
            module.putUserData(KEY, manager);
        }
        return manager;
    }

    /**
     * The module's main resource folders that exist.
     *
     * @return the folders, the primary one first
     */
    @NotNull
    public List<VirtualFile> getMainFolders() {
        List<VirtualFile> folders = myMainFolders;
        if (folders == null) {
            VirtualFile folder = LocalFileSystem.getInstance().findFileByPath(ModulePathUtil.getResourcePath(myModule));
            folders = folder == null || !folder.isDirectory() ? Collections.emptyList() : List.of(folder);
            myMainFolders = folders;
        }
        return folders;
    }

    /**
     * The folder new resources go to.
     *
     * @return the first main resource folder, or null where the module has none
     */
    /**
     * The resource folder of the module's ohosTest sources (src/ohosTest/resources), where there is one.
     *
     * @return the folders
     */
    @NotNull
    public List<VirtualFile> getTestFolders() {
        VirtualFile folder = LocalFileSystem.getInstance().findFileByPath(ModulePathUtil.getOhosTestPath(myModule)
            + "/resources");
        return folder == null || !folder.isDirectory() ? Collections.emptyList() : List.of(folder);
    }

    @Nullable
    public VirtualFile getPrimaryFolder() {
        List<VirtualFile> folders = getMainFolders();
        return folders.isEmpty() ? null : folders.get(0);
    }

    /**
     * Forgets the folders read, so that they are read again from the module's roots.
     */
    public void updateResourcesForChanges() {
        myMainFolders = null;
    }
}
