/*
 * Describes the TypeScript file type: files with the extension ts are tied to TypeScriptLanguage
 * and shown with the TS icon.
 */
package com.huawei.ace.language.psi.lang;

import com.huawei.ace.language.AceJavaScriptIcons;
import com.intellij.openapi.fileTypes.LanguageFileType;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * TypeScriptFileType
 */
public class TypeScriptFileType extends LanguageFileType {
    /**
     * The single shared instance; the private constructor allows no other.
     */
    public static final TypeScriptFileType INSTANCE = new TypeScriptFileType();

    private TypeScriptFileType() {
        super(TypeScriptLanguage.INSTANCE);
    }

    @NotNull
    @Override
    public String getName() {
        // The same string as the TypeScriptLanguage id and CustomParseRules.TYPE_SCRIPT.
        return "TypeScript";
    }

    @NotNull
    @Override
    public String getDescription() {
        return "TypeScript language file";
    }

    @NotNull
    @Override
    public String getDefaultExtension() {
        return "ts";
    }

    @Nullable
    @Override
    public Icon getIcon() {
        return AceJavaScriptIcons.TS_FILE;
    }
}
