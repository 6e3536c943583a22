/*
 * Declares the single file type for disassembly text and ties it to DisassemblyLanguage, so that
 * features keyed by that language can find it. Name, description and default extension all return
 * the same string, and the icon is a bundled image loaded relative to this class.
 */
package com.huawei.bitfun.intellij.disassembly;

import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.util.IconLoader;

import javax.swing.Icon;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DisassemblyFileType extends LanguageFileType {
    public static final DisassemblyFileType INSTANCE = new DisassemblyFileType();

    /**
     * Private, so INSTANCE stays the only object of this type.
     */
    private DisassemblyFileType() {
        super(DisassemblyLanguage.INSTANCE);
    }

    @Override
    @NotNull @NonNls
    public String getName() {
        return "DAP_DISASSEMBLY";
    }

    @Override
    @NotNull
    public String getDescription() {
        return "DAP_DISASSEMBLY";
    }

    @Override
    @NotNull
    public String getDefaultExtension() {
        return "DAP_DISASSEMBLY";
    }

    @Override
    @Nullable
    public Icon getIcon() {
        return IconLoader.getIcon("/icons/disassembly/dap_disassembly_file_ext.png", DisassemblyFileType.class);
    }
}
