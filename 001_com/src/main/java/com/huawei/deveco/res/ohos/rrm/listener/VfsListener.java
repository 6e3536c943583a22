/*
 * Keeps each registered resource-folder repository in step with file-system changes. `before` runs
 * while moved, deleted or renamed entries are still at their old place, and reports them as
 * removed. `after` reports created, copied, moved and renamed entries at their new place; a folder
 * is walked down to its files. Both find the repository by walking up from the changed entry
 * through at most DIRECTORY_LEVEL folders and asking the registry at each one.
 */
package com.huawei.deveco.res.ohos.rrm.listener;

import com.huawei.deveco.res.common.config.FolderProperty;
import com.huawei.deveco.res.ohos.rrm.ResourceFolderRegistry;
import com.huawei.deveco.res.ohos.rrm.ResourceFolderRepository;
import com.huawei.deveco.res.utils.LogLabelUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.newvfs.BulkFileListener;
import com.intellij.openapi.vfs.newvfs.events.VFileCopyEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileCreateEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileDeleteEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileMoveEvent;
import com.intellij.openapi.vfs.newvfs.events.VFilePropertyChangeEvent;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class VfsListener implements BulkFileListener {
    private static final Logger LOG = Logger.getInstance(LogLabelUtil.getTag(VfsListener.class));
    /**
     * How many folders the upward search checks, counting the start. If resources is the
     * registered folder, removing resources/base/element/x.json checks x.json, element and base,
     * then matches resources at step 3, the last step allowed.
     */
    private static final int DIRECTORY_LEVEL = 4;

    private final ResourceFolderRegistry myRegistry;

    public VfsListener(@NotNull ResourceFolderRegistry registry) {
        myRegistry = registry;
    }

    /**
     * Files go to the repository one at a time. A created folder is walked recursively so that
     * each file beneath it is reported; the folder itself is never reported. A null repository
     * means the search found no registered folder.
     */
    private static void onFileOrDirectoryCreated(@NotNull VirtualFile created, @Nullable ResourceFolderRepository repository) {
        if (repository == null) {
            return;
        }
        if (!created.isDirectory()) {
            repository.onFileCreated(created);
        } else {
            for (VirtualFile child : created.getChildren()) {
                if (!child.isDirectory()) {
                    repository.onFileCreated(child);
                } else {
                    onFileOrDirectoryCreated(child, repository);
                }
            }
        }
    }

    /**
     * Called by the VFS before the given changes are applied.
     */
    @Override
    public void before(@NotNull List<? extends VFileEvent> events) {
        // Removal is reported before the change because afterwards a moved, deleted or renamed
        // entry no longer sits under its old folder. The upward search would then miss the old
        // repository.
        for (VFileEvent event : events) {
            if (event instanceof VFileMoveEvent) {
                findRepoAndDeleteFile(((VFileMoveEvent) event).getFile());
            } else if (event instanceof VFileDeleteEvent) {
                findRepoAndDeleteFile(((VFileDeleteEvent) event).getFile());
            } else if (event instanceof VFilePropertyChangeEvent
                    && ((VFilePropertyChangeEvent) event).getPropertyName().equals("name")) {
                findRepoAndDeleteFile(((VFilePropertyChangeEvent) event).getFile());
            } else {
                LOG.debug("before unknown event");
            }
        }
    }

    /**
     * Called by the VFS after the given changes have been applied.
     */
    @Override
    public void after(@NotNull List<? extends VFileEvent> events) {
        for (VFileEvent event : events) {
            if (event instanceof VFileCreateEvent) {
                VFileCreateEvent createEvent = (VFileCreateEvent) event;
                findRepoAndCreateFile(createEvent.getParent(), createEvent.getChildName());
            } else if (event instanceof VFileCopyEvent) {
                VFileCopyEvent copyEvent = (VFileCopyEvent) event;
                findRepoAndCreateFile(copyEvent.getNewParent(), copyEvent.getNewChildName());
            } else if (event instanceof VFileMoveEvent) {
                VFileMoveEvent moveEvent = (VFileMoveEvent) event;
                // A moved file keeps its name, so the name is read from the file and looked up
                // under the new parent.
                findRepoAndCreateFile(moveEvent.getNewParent(), moveEvent.getFile().getName());
            } else if (event instanceof VFilePropertyChangeEvent
                    && ((VFilePropertyChangeEvent) event).getPropertyName().equals("name")) {
                VFilePropertyChangeEvent renameEvent = (VFilePropertyChangeEvent) event;
                Object childName = renameEvent.getNewValue();
                if (!(childName instanceof String)) {
                    return;
                }
                findRepoAndCreateFile(renameEvent.getFile().getParent(), (String) childName);
            } else {
                LOG.debug("after unknown event");
            }
        }
    }

    /**
     * The event is skipped when the VFS no longer has the child. The search starts at the entry
     * itself for a folder and at its parent for a file.
     */
    private void findRepoAndCreateFile(@NotNull VirtualFile parent, @NotNull String childName) {
        VirtualFile created = parent.findChild(childName);
        if (created == null) {
            return;
        }
        VirtualFile now;
        now = created.isDirectory() ? created : created.getParent();
        for (int times = 0; times < DIRECTORY_LEVEL && now != null; times++, now = now.getParent()) {
            ResourceFolderRepository repository = myRegistry.getIfPresent(now);
            if (repository != null) {
                // A match one step up means a new folder sits directly in the registered folder,
                // or a new file sits directly in one of its subfolders. In that case the created
                // name must be "base" or pass FolderProperty.checkQualifier, or the event is
                // dropped.
                if (times == 1 && !childName.equals("base") && !FolderProperty.checkQualifier(childName)) {
                    return;
                }
                onFileOrDirectoryCreated(created, repository);
                return;
            }
        }
    }

    /**
     * Unlike creation, the search starts at the removed entry itself, so removing a registered
     * folder matches at step 0. The repository is given the original entry, whether file or
     * folder.
     */
    private void findRepoAndDeleteFile(@NotNull VirtualFile file) {
        VirtualFile now = file;
        for (int times = 0; times < DIRECTORY_LEVEL && now != null; times++, now = now.getParent()) {
            ResourceFolderRepository repository = myRegistry.getIfPresent(now);
            if (repository != null) {
                repository.onFileOrDirectoryRemoved(file);
                return;
            }
        }
    }
}
