/*
 * Describes the C source file type for the IntelliJ platform: one shared instance, bound to
 * CLanguage, that supplies the type's identifier, description, default "c" extension and icon.
 */
package com.huawei.ideacpp.filetypes;

import com.huawei.ideacpp.CPPIcons;
import com.huawei.ideacpp.language.CLanguage;
import com.intellij.openapi.fileTypes.LanguageFileType;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Class for c code files.
 */
public class CCodeFile extends LanguageFileType {
    /**
     * The only instance, since the constructor is private, so the platform and callers always work
     * with this one object for C source files.
     */
    public static final CCodeFile INSTANCE = new CCodeFile();

    private CCodeFile() {
        super(CLanguage.INSTANCE);
    }

    @NotNull
    @Override
    public String getName() {
        return "C_CODE";
    }

    @NotNull
    @Override
    public String getDescription() {
        return "C code file";
    }

    @NotNull
    @Override
    public String getDefaultExtension() {
        return "c";
    }

    @Nullable
    @Override
    public Icon getIcon() {
        return CPPIcons.C_FILE;
    }
}
