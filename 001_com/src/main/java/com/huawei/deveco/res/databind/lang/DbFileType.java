/*
 * File type singleton for data-binding expressions. It links the language to its name,
 * description, default extension and a generic custom-file icon.
 */
package com.huawei.deveco.res.databind.lang;

import com.intellij.icons.AllIcons;
import com.intellij.openapi.fileTypes.LanguageFileType;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DbFileType extends LanguageFileType {
    /**
     * Shared instance; the private constructor prevents any other.
     */
    public static final DbFileType INSTANCE = new DbFileType();
    public static final String EXT = "Harmony_data_binding";

    private DbFileType() {
        super(DbLanguage.INSTANCE);
    }

    @NotNull
    @Override
    public String getName() {
        return "HarmonyDataBinding";
    }

    @NotNull
    @Override
    public String getDescription() {
        return "Harmony data binding expression";
    }

    @NotNull
    @Override
    public String getDefaultExtension() {
        // The EXT constant, used as the default extension.
        return EXT;
    }

    @Nullable
    @Override
    public Icon getIcon() {
        return AllIcons.FileTypes.Custom;
    }
}
