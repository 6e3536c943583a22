/*
 * Describes .hap module packages to the IntelliJ platform as a binary, read-only file type with
 * its own icon, shared through the INSTANCE singleton.
 */
package com.huawei.deveco.build.ohos.artifact.filesystem;

import com.huawei.deveco.build.ohos.constants.OhosIconInfo;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.vfs.VirtualFile;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class HapFileType implements FileType {
    public static final HapFileType INSTANCE = new HapFileType();

    @NotNull
    @Override
    public String getName() {
        return "HAP";
    }

    @NotNull
    @Override
    public String getDescription() {
        return "HarmonyOS or openHarmony Module Package";
    }

    @NotNull
    @Override
    public String getDefaultExtension() {
        return "hap";
    }

    @Nullable
    @Override
    public Icon getIcon() {
        return OhosIconInfo.OHOS_HAP;
    }

    @Override
    public boolean isBinary() {
        // Binary keeps the IDE from opening package bytes as text.
        return true;
    }

    @Override
    public boolean isReadOnly() {
        return true;
    }

    @Override
    public @Nullable
    String getCharset(@NotNull VirtualFile file, @NotNull byte[] content) {
        // The charset name is empty for every file and content passed in; the bytes are never
        // read.
        return "";
    }
}
