// Stand-in for the host's TrailingSpacesOptionsProvider: an extension that overrides, per file, the editor's settings for
// trailing spaces on save (null: no override).
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface TrailingSpacesOptionsProvider {
    @Nullable
    Options getOptions(@NotNull Project project, @NotNull VirtualFile file);

    interface Options {
        @Nullable
        Boolean getStripTrailingSpaces();

        @Nullable
        Boolean getEnsureNewLineAtEOF();

        @Nullable
        Boolean getRemoveTrailingBlankLines();

        @Nullable
        Boolean getChangedLinesOnly();

        @Nullable
        Boolean getKeepTrailingSpacesOnCaretLine();
    }
}
