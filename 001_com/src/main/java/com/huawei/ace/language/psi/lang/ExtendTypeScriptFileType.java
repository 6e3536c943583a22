/*
 * Describes the ArkTS file type: files with the extension ets are tied to ExtendTypeScriptLanguage
 * and shown with the ETS icon.
 */
package com.huawei.ace.language.psi.lang;

import com.huawei.ace.language.AceJavaScriptIcons;
import com.intellij.openapi.fileTypes.LanguageFileType;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * ExtendTypeScriptFileType
 */
public class ExtendTypeScriptFileType extends LanguageFileType {
    /**
     * The single shared instance; the constructor is private, so this is the only one.
     */
    public static final ExtendTypeScriptFileType INSTANCE = new ExtendTypeScriptFileType();

    private ExtendTypeScriptFileType() {
        super(ExtendTypeScriptLanguage.INSTANCE);
    }

    @NotNull
    @Override
    public String getName() {
        // The same string as the language id and CustomParseRules.EXTEND_TYPE_SCRIPT.
        return "ExtendTypeScript";
    }

    @NotNull
    @Override
    public String getDescription() {
        return "ArkTS language file";
    }

    @NotNull
    @Override
    public String getDefaultExtension() {
        return "ets";
    }

    @Nullable
    @Override
    public Icon getIcon() {
        return AceJavaScriptIcons.ETS_FILE;
    }
}
