/*
 * Declares the .css file type as one shared INSTANCE tied to CssLanguage, giving the platform its
 * name CSS, its description, the default extension css and the CSS file icon.
 */
package com.huawei.ace.language;

import com.huawei.ace.util.CssIcons;
import com.intellij.openapi.fileTypes.LanguageFileType;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

/**
 * The .css file type, in the CSS language.
 */
public class CssFileType extends LanguageFileType {
    public static final CssFileType INSTANCE = new CssFileType();

    /**
     * Private, so INSTANCE is the only object of this type.
     */
    private CssFileType() {
        super(CssLanguage.INSTANCE);
    }

    @NotNull
    @Override
    public String getName() {
        return "CSS";
    }

    @NotNull
    @Override
    public String getDescription() {
        return "CSS file";
    }

    @NotNull
    @Override
    public String getDefaultExtension() {
        return "css";
    }

    @Override
    public Icon getIcon() {
        return CssIcons.FILE;
    }
}
