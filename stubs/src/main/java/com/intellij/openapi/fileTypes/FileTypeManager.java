/*
 * Stand-in for the IDE's FileTypeManager (absent from intellij-core): the file types of the application. The core's
 * registry keeps them by extension; here the file types registered by file names and patterns (`fileNames`,
 * `patterns` in a fileType entry) are kept on top, and come first as in the IDE. Also the files and folders the IDE
 * ignores, by the host's default list of ignored names.
 */
package com.intellij.openapi.fileTypes;

import com.intellij.openapi.vfs.VirtualFile;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

public class FileTypeManager extends FileTypeRegistry {
    private static final FileTypeManager INSTANCE = new FileTypeManager();

    private static final Set<String> IGNORED = Set.of(".DS_Store", ".git", ".hg", ".svn", "CVS", "__pycache__", "_svn",
        "vssver.scc", "vssver2.scc");

    private FileTypeRegistry extensions;

    private final Map<String, FileType> names = new LinkedHashMap<>();

    private final Map<Pattern, FileType> patterns = new LinkedHashMap<>();

    public static FileTypeManager getInstance() {
        return INSTANCE;
    }

    /** The registry that keeps the file types by extension (the core's), which this one asks after its own. */
    public void setExtensions(FileTypeRegistry registry) {
        extensions = registry;
    }

    /** A file name (CMakeLists.txt) or a pattern with * and ? (*.cmake.in) that takes the file type. */
    public void associate(FileType type, String nameOrPattern) {
        if (nameOrPattern.contains("*") || nameOrPattern.contains("?")) {
            patterns.put(Pattern.compile(Pattern.quote(nameOrPattern).replace("*", "\\E.*\\Q").replace("?", "\\E.\\Q"),
                Pattern.CASE_INSENSITIVE), type);
        } else {
            names.put(nameOrPattern, type);
        }
    }

    public boolean isFileIgnored(@NotNull String name) {
        return IGNORED.contains(name) || name.endsWith("~") || name.endsWith(".pyc") || name.endsWith(".pyo")
            || name.endsWith(".rbc") || name.endsWith(".yarb");
    }

    @Override
    public boolean isFileIgnored(@NotNull VirtualFile file) {
        return isFileIgnored(file.getName());
    }

    @Override
    public FileType @NotNull [] getRegisteredFileTypes() {
        return extensions.getRegisteredFileTypes();
    }

    @Override
    public @NotNull FileType getFileTypeByFile(@NotNull VirtualFile file) {
        FileType type = file instanceof com.intellij.openapi.vfs.VirtualFileWithAssignedFileType
            ? ((com.intellij.openapi.vfs.VirtualFileWithAssignedFileType) file).getAssignedFileType() : null;
        return type != null ? type : getFileTypeByFileName(file.getName());
    }

    @Override
    public @NotNull FileType getFileTypeByFileName(@NotNull String name) {
        FileType type = names.get(name);
        for (Map.Entry<Pattern, FileType> pattern : patterns.entrySet()) {
            if (type == null && pattern.getKey().matcher(name).matches()) {
                type = pattern.getValue();
            }
        }
        return type != null ? type : extensions.getFileTypeByFileName(name);
    }

    @Override
    public @NotNull FileType getFileTypeByExtension(@NotNull String extension) {
        return extensions.getFileTypeByExtension(extension);
    }

    @Override
    public FileType findFileTypeByName(@NotNull String name) {
        return extensions.findFileTypeByName(name);
    }
}
