/*
 * Stand-in for the IDE's FileTypeManager (absent from intellij-core): here only the files and folders the IDE ignores,
 * by the host's default list of ignored names.
 */
package com.intellij.openapi.fileTypes;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class FileTypeManager {
    private static final FileTypeManager INSTANCE = new FileTypeManager();

    private static final Set<String> IGNORED = Set.of(".DS_Store", ".git", ".hg", ".svn", "CVS", "__pycache__", "_svn",
        "vssver.scc", "vssver2.scc");

    public static FileTypeManager getInstance() {
        return INSTANCE;
    }

    public boolean isFileIgnored(@NotNull String name) {
        return IGNORED.contains(name) || name.endsWith("~") || name.endsWith(".pyc") || name.endsWith(".pyo")
            || name.endsWith(".rbc") || name.endsWith(".yarb");
    }
}
