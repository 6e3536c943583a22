/*
 * Describes the header file type used for both C and C++: one shared instance with "h" as default
 * extension and its own icon, bound to CPPLanguage rather than CLanguage, so ".h" files are read
 * with the C++ language.
 */
package com.huawei.ideacpp.filetypes;

import com.huawei.ideacpp.CPPIcons;
import com.huawei.ideacpp.language.CPPLanguage;
import com.intellij.openapi.fileTypes.LanguageFileType;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Class for c header files.
 */
public class CHeaderFile extends LanguageFileType {
    public static final CHeaderFile INSTANCE = new CHeaderFile();

    private CHeaderFile() {
        super(CPPLanguage.INSTANCE);
    }

    @NotNull
    @Override
    public String getName() {
        return "C_HEADER";
    }

    @NotNull
    @Override
    public String getDescription() {
        return "C or C++ header file";
    }

    @NotNull
    @Override
    public String getDefaultExtension() {
        return "h";
    }

    @Nullable
    @Override
    public Icon getIcon() {
        return CPPIcons.H_FILE;
    }

    /**
     * Overrides the label shown to users, while getName keeps the fixed identifier "C_HEADER".
     */
    @NotNull
    @Override
    public String getDisplayName() {
        return "C header";
    }
}
