/*
 * Project-level service that caches one StringResourceVirtualFile per module path, so repeated
 * requests for the same module reuse the same virtual file. The cache is emptied when the service
 * is disposed.
 */
package com.huawei.deveco.res.stringeditor;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * string editor project manager
 */
public class StringEditorProjectManager implements Disposable {
    /**
     * Keyed by module path; adding to an existing path replaces the earlier entry.
     */
    private final Map<String, StringResourceVirtualFile> fileMap = new HashMap<>();

    public StringEditorProjectManager() {
    }

    @NotNull
    public static StringEditorProjectManager getInstance(@NotNull Project project) {
        return project.getService(StringEditorProjectManager.class);
    }

    public StringResourceVirtualFile getStringVirtualFile(@NotNull String modulePath) {
        // Returns null when no file has been registered for the path.
        return this.fileMap.get(modulePath);
    }

    public void addStringVirtualFile(@NotNull String modulePath, @NotNull StringResourceVirtualFile virtualFile) {
        this.fileMap.put(modulePath, virtualFile);
    }

    @Override
    public void dispose() {
        this.fileMap.clear();
    }
}
