/*
 * In-memory virtual file that stands for a module's string resources. It is named after the module
 * and keeps a reference to the real JSON file it was created for. getInstance is the only way to
 * build one: it looks up the project's StringEditorProjectManager by module path and creates and
 * registers a new file only on a cache miss.
 */
package com.huawei.deveco.res.stringeditor;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.testFramework.LightVirtualFile;

import java.io.Serial;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/**
 * virtual file hold real json file, with a new file name `String Resource Editor(%s)`
 */
public class StringResourceVirtualFile extends LightVirtualFile {
    @Serial
    private static final long serialVersionUID = -1601952557046596482L;

    private final VirtualFile realJsonFile;
    private final String moduleName;

    private StringResourceVirtualFile(@NotNull String moduleName, @NotNull VirtualFile file) {
        // Content is empty, and the file type makes StringEditorFileType.isMyFileType match; for
        // example, module "entry" gives the name "String Resource Editor(entry)".
        super(String.format(Locale.ROOT, "String Resource Editor(%s)", moduleName), StringEditorFileType.INSTANCE, "");
        this.realJsonFile = file;
        this.moduleName = moduleName;
    }

    public static StringResourceVirtualFile getInstance(@NotNull Project project, @NotNull String moduleName,
                                                        @NotNull String modulePath, @NotNull VirtualFile file) {
        StringEditorProjectManager editorMgr = StringEditorProjectManager.getInstance(project);
        // A cache hit returns the existing file even when moduleName or file differ from the
        // values it was first created with.
        StringResourceVirtualFile stringVirtualFile = editorMgr.getStringVirtualFile(modulePath);
        if (stringVirtualFile != null) {
            return stringVirtualFile;
        }
        StringResourceVirtualFile newFile = new StringResourceVirtualFile(moduleName, file);
        editorMgr.addStringVirtualFile(modulePath, newFile);
        return newFile;
    }

    public VirtualFile getRealJsonFile() {
        return this.realJsonFile;
    }

    @NotNull
    @Override
    public String getName() {
        // Rebuilt from moduleName each call, giving the same value passed to the constructor.
        return String.format(Locale.ROOT, "String Resource Editor(%s)", this.moduleName);
    }
}
