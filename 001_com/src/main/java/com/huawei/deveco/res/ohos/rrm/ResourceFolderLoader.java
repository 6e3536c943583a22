package com.huawei.deveco.res.ohos.rrm;

import com.huawei.deveco.res.utils.LogLabelUtil;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

/**
 * Loads a resource directory into its repository: each file of each resource folder
 * (resources/QUALIFIER/FOLDER/FILE, rawfile left out) is scanned by the repository, element files entry by entry,
 * other files as one resource each.
 */
public class ResourceFolderLoader {
    private static final Logger LOG = LogLabelUtil.getLogger(ResourceFolderLoader.class);

    private static final String RAWFILE = "rawfile";

    @NotNull
    private final ResourceFolderRepository myRepository;

    ResourceFolderLoader(@NotNull ResourceFolderRepository repository) {
        myRepository = repository;
    }

    /**
     * Scans the resource directory, under a read action.
     */
    public void load() {
        VirtualFile resourceDir = myRepository.getResourceDir();
        if (!resourceDir.isValid()) {
            return;
        }
        ApplicationManager.getApplication().runReadAction(() -> {
            for (VirtualFile qualifierDir : resourceDir.getChildren()) {
                if (!qualifierDir.isDirectory() || RAWFILE.equalsIgnoreCase(qualifierDir.getName())) {
                    continue;
                }
                for (VirtualFile folder : qualifierDir.getChildren()) {
                    if (folder.isDirectory()) {
                        scanFolder(folder);
                    }
                }
            }
        });
    }

    private void scanFolder(@NotNull VirtualFile folder) {
        for (VirtualFile file : folder.getChildren()) {
            if (file.isDirectory() || file.getName().startsWith(".")) {
                continue;
            }
            myRepository.scan(file);
            if (LOG.isDebugEnabled()) {
                LOG.debug("loaded " + file.getPath());
            }
        }
    }
}
