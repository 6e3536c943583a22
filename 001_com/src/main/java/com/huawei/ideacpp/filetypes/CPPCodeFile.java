/*
 * Describes the C++ source file type for the IntelliJ platform: one shared instance, bound to
 * CPPLanguage, supplying the identifier, description, default "cpp" extension and icon.
 */
package com.huawei.ideacpp.filetypes;

import com.huawei.ideacpp.CPPIcons;
import com.huawei.ideacpp.language.CPPLanguage;
import com.intellij.openapi.fileTypes.LanguageFileType;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPCodeFile extends LanguageFileType {
    /**
     * The only instance, since the constructor is private.
     */
    public static final CPPCodeFile INSTANCE = new CPPCodeFile();

    private CPPCodeFile() {
        super(CPPLanguage.INSTANCE);
    }

    @NotNull
    @Override
    public String getName() {
        return "CPP_CODE";
    }

    @NotNull
    @Override
    public String getDescription() {
        return "C++ code file";
    }

    @NotNull
    @Override
    public String getDefaultExtension() {
        return "cpp";
    }

    @Nullable
    @Override
    public Icon getIcon() {
        return CPPIcons.CPP_FILE;
    }

}
