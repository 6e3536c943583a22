/*
 * Describes the CMake file type: its language, name, description, icon and default extension. The
 * shared INSTANCE is what CMakeFile reports as its type.
 */
package com.huawei.ideacmake.language;

import com.intellij.openapi.fileTypes.LanguageFileType;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CMakeFileType extends LanguageFileType {
    public static final CMakeFileType INSTANCE = new CMakeFileType();
    /**
     * The first entry is the default extension, given without a leading dot.
     */
    private static final String[] DEFAULT_EXTENSIONS = {"cmake"};

    public CMakeFileType() {
        super(CMakeLanguage.INSTANCE);
    }

    @NotNull
    @Override
    public String getName() {
        return "CMake";
    }

    @NotNull
    @Override
    public String getDescription() {
        return "CMake";
    }

    @NotNull
    @Override
    public String getDefaultExtension() {
        return DEFAULT_EXTENSIONS[0];
    }

    @Nullable
    @Override
    public Icon getIcon() {
       return CMakeIcons.CMAKE_FILE;
    }
}
