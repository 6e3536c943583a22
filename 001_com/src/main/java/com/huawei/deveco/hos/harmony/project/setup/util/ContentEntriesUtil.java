package com.huawei.deveco.hos.harmony.project.setup.util;

import com.intellij.openapi.roots.ContentEntry;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.VfsUtilCore;

import java.io.File;
import java.util.Comparator;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Helpers of a module's content entries.
 */
public final class ContentEntriesUtil {
    private ContentEntriesUtil() {
    }

    /**
     * The entry whose root holds the path (the innermost when roots nest), or null when none does.
     */
    @Nullable
    public static ContentEntry findParentContentEntry(@NotNull File path, @NotNull Stream<ContentEntry> entries) {
        return entries.filter(entry -> FileUtil.isAncestor(new File(VfsUtilCore.urlToPath(entry.getUrl())), path, false))
            .max(Comparator.comparingInt(entry -> entry.getUrl().length()))
            .orElse(null);
    }
}
