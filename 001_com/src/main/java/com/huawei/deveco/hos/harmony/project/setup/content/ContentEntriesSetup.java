package com.huawei.deveco.hos.harmony.project.setup.content;

import com.huawei.deveco.hos.harmony.project.setup.util.ContentEntriesUtil;
import com.intellij.openapi.roots.ContentEntry;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.vfs.VfsUtilCore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.jps.model.JpsElement;
import org.jetbrains.jps.model.module.JpsModuleSourceRootType;

/**
 * Base of the setups that add a module's source, resource and excluded folders to its content entries. A source
 * folder outside every entry is kept as an orphan, and {@link #addOrphans()} gives each orphan an entry of its own.
 */
public abstract class ContentEntriesSetup {
    @NotNull
    private final ModifiableRootModel moduleModel;

    private final List<Orphan> orphans = new ArrayList<>();

    protected ContentEntriesSetup(@NotNull ModifiableRootModel moduleModel) {
        this.moduleModel = moduleModel;
    }

    /**
     * Adds this setup's folders to the module's content entries.
     *
     * @param contentEntries the module's content entries
     */
    public abstract void execute(@NotNull List<ContentEntry> contentEntries);

    protected void addSourceFolder(@NotNull File folder, @NotNull List<ContentEntry> contentEntries,
        @NotNull JpsModuleSourceRootType<? extends JpsElement> type, boolean generated) {
        ContentEntry parent = ContentEntriesUtil.findParentContentEntry(folder, contentEntries.stream());
        if (parent == null) {
            orphans.add(new Orphan(folder, type, generated));
            return;
        }
        addSourceFolder(parent, folder, type, generated);
    }

    protected void addExcludedFolder(@NotNull ContentEntry contentEntry, @NotNull File folder) {
        contentEntry.addExcludeFolder(VfsUtilCore.pathToUrl(folder.getPath()));
    }

    protected void addOrphans() {
        for (Orphan orphan : orphans) {
            ContentEntry entry = moduleModel.addContentEntry(VfsUtilCore.pathToUrl(orphan.folder.getPath()));
            addSourceFolder(entry, orphan.folder, orphan.type, orphan.generated);
        }
        orphans.clear();
    }

    private static void addSourceFolder(ContentEntry entry, File folder,
        JpsModuleSourceRootType<? extends JpsElement> type, boolean generated) {
        entry.addSourceFolder(VfsUtilCore.pathToUrl(folder.getPath()), type, generated);
    }

    private static final class Orphan {
        private final File folder;

        private final JpsModuleSourceRootType<? extends JpsElement> type;

        private final boolean generated;

        private Orphan(File folder, JpsModuleSourceRootType<? extends JpsElement> type, boolean generated) {
            this.folder = folder;
            this.type = type;
            this.generated = generated;
        }
    }
}
