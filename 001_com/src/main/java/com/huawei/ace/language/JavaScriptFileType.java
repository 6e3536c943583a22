/*
 * Defines the single file type bound to JavaScriptLanguage, named "JavaScript", with extension
 * "js" and the JS_FILE icon. Other code reaches it through INSTANCE.
 */
package com.huawei.ace.language;

import com.intellij.openapi.fileTypes.LanguageFileType;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * ArkUI文件类型
 */
public class JavaScriptFileType extends LanguageFileType {
    public static final JavaScriptFileType INSTANCE = new JavaScriptFileType();

    /**
     * Private, so INSTANCE stays the only instance.
     */
    private JavaScriptFileType() {
        super(JavaScriptLanguage.INSTANCE);
    }

    @Override
    @NotNull
    public String getName() {
        return "JavaScript";
    }

    @Override
    @NotNull
    public String getDescription() {
        return "JavaScript language file";
    }

    @Override
    @NotNull
    public String getDefaultExtension() {
        // JavaScriptChangeUtil falls back to this extension for languages without a file type.
        return "js";
    }

    @Override
    @Nullable
    public Icon getIcon() {
        return AceJavaScriptIcons.JS_FILE;
    }
}
