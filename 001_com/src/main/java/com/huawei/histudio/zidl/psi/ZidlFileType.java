/*
 * The single file type of Idl files, giving the name, description, default extension and icon the
 * IDE shows for them; ZidlFile returns the shared INSTANCE.
 */
package com.huawei.histudio.zidl.psi;

import com.huawei.histudio.zidl.ZidlIcons;
import com.huawei.histudio.zidl.ZidlLanguage;
import com.intellij.openapi.fileTypes.LanguageFileType;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

/**
 * File type of interface-definition files (.idl).
 */
public class ZidlFileType extends LanguageFileType {
    public static final ZidlFileType INSTANCE = new ZidlFileType();

    /**
     * Private so INSTANCE stays the only instance.
     */
    private ZidlFileType() {
        super(ZidlLanguage.INSTANCE);
    }

    @NotNull
    @Override
    public String getName() {
        return "Idl";
    }

    @NotNull
    @Override
    public String getDescription() {
        return "Interface definition file";
    }

    @NotNull
    @Override
    public String getDefaultExtension() {
        // The extension is given without its leading dot.
        return "idl";
    }

    @Override
    public Icon getIcon() {
        return ZidlIcons.FILE;
    }
}
