/*
 * Declares the .hml file type as one shared INSTANCE tied to HmlLanguage, giving the platform its
 * name HML, its description, the default extension hml and the HML file icon.
 */
package com.huawei.ace.language;

import com.huawei.ace.util.HmlIcons;
import com.intellij.openapi.fileTypes.LanguageFileType;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

/**
 * The .hml file type, in the HML language.
 */
public class HmlFileType extends LanguageFileType {
    public static final HmlFileType INSTANCE = new HmlFileType();

    /**
     * Private, so INSTANCE is the only object of this type.
     */
    private HmlFileType() {
        super(HmlLanguage.INSTANCE);
    }

    @NotNull
    @Override
    public String getName() {
        return "HML";
    }

    @NotNull
    @Override
    public String getDescription() {
        return "HML file";
    }

    @NotNull
    @Override
    public String getDefaultExtension() {
        return "hml";
    }

    @Override
    public Icon getIcon() {
        return HmlIcons.FILE;
    }
}
