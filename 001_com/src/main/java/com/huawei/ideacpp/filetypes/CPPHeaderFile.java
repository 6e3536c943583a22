/*
 * Describes the C++ header file type: one shared instance bound to CPPLanguage, with "hpp" as
 * default extension, its own icon and a separate user-facing label.
 */
package com.huawei.ideacpp.filetypes;

import com.huawei.ideacpp.CPPIcons;
import com.huawei.ideacpp.language.CPPLanguage;
import com.intellij.openapi.fileTypes.LanguageFileType;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPHeaderFile extends LanguageFileType {
    public static final CPPHeaderFile INSTANCE = new CPPHeaderFile();

    private CPPHeaderFile() {
        super(CPPLanguage.INSTANCE);
    }

    @NotNull
    @Override
    public String getName() {
        return "CPP_HEADER";
    }

    @NotNull
    @Override
    public String getDescription() {
        return "C++ header file";
    }

    @NotNull
    @Override
    public String getDefaultExtension() {
        return "hpp";
    }

    @Nullable
    @Override
    public Icon getIcon() {
        return CPPIcons.HPP_FILE;
    }

    /**
     * Overrides the label shown to users, while getName keeps the fixed identifier "CPP_HEADER".
     */
    @NotNull
    @Override
    public String getDisplayName() {
        return "C++ header";
    }
}
