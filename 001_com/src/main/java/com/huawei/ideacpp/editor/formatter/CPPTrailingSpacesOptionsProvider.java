/*
 * Sets trailing-whitespace handling when C/C++ files are saved. getOptions checks the file's
 * language and returns options that switch stripping off for C/C++. For every other file it
 * returns null, so the IDE's global settings apply. In the options object, a null getter result
 * leaves that setting to the global value.
 */
package com.huawei.ideacpp.editor.formatter;

import com.huawei.ideacpp.editor.Utils;
import com.intellij.lang.Language;
import com.intellij.openapi.fileEditor.TrailingSpacesOptionsProvider;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPTrailingSpacesOptionsProvider implements TrailingSpacesOptionsProvider {
    @Nullable
    @Override
    public Options getOptions(@NotNull Project project, @NotNull VirtualFile file) {
        FileType fileType = file.getFileType();
        // File types that are not language-based have no language to test, so they are left to the
        // global settings.
        if (!(fileType instanceof LanguageFileType)) {
            return null;
        }
        Language language = ((LanguageFileType)file.getFileType()).getLanguage();
        if (Utils.isCPPLanguage(language)) {
            // One Boolean.FALSE flag feeds three getters: stripping, changed-lines-only and
            // keep-on-caret-line.
            return new CPPFileOptions(Boolean.FALSE);
        }
        return null;
    }

    private static final class CPPFileOptions implements Options {
        /**
         * A single flag shared by three getters, so a different value passed here changes all
         * three together.
         */
        private final Boolean isTrimTrailingSpaces;

        private CPPFileOptions(Boolean isTrimTrailingSpaces) {
            this.isTrimTrailingSpaces = isTrimTrailingSpaces;
        }

        @Nullable
        @Override
        public Boolean getStripTrailingSpaces() {
            return this.isTrimTrailingSpaces;
        }

        /** Not overridden for C/C++ files. */
        @Nullable
        @Override
        public Boolean getEnsureNewLineAtEOF() {
            return null;
        }

        /** Not overridden for C/C++ files. */
        @Nullable
        @Override
        public Boolean getRemoveTrailingBlankLines() {
            return null;
        }

        @Nullable
        @Override
        public Boolean getChangedLinesOnly() {
            // Returns the stripping flag itself, so C/C++ files report false here instead of
            // deferring to the global choice.
            return this.isTrimTrailingSpaces;
        }

        @Nullable
        @Override
        public Boolean getKeepTrailingSpacesOnCaretLine() {
            // Also mirrors the stripping flag, so with FALSE this reports false rather than null.
            return this.isTrimTrailingSpaces;
        }
    }
}
