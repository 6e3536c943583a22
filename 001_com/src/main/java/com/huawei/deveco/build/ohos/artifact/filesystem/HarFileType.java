/*
 * Describes .har library packages to the IntelliJ platform as a binary, read-only file type with
 * its own icon, reachable through the INSTANCE singleton.
 */
package com.huawei.deveco.build.ohos.artifact.filesystem;

import com.huawei.deveco.build.ohos.constants.OhosIconInfo;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.vfs.VirtualFile;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class HarFileType implements FileType {
    public static final HarFileType INSTANCE = new HarFileType();

    @NotNull
    @Override
    public String getName() {
        return "HAR";
    }

    @NotNull
    @Override
    public String getDescription() {
        return "HarmonyOS Library Package";
    }

    @NotNull
    @Override
    public String getDefaultExtension() {
        return "har";
    }

    @Nullable
    @Override
    public Icon getIcon() {
        return OhosIconInfo.OHOS_HAR;
    }

    @Override
    public boolean isBinary() {
        // A binary type keeps the IDE from loading package bytes into a text editor.
        return true;
    }

    @Override
    public boolean isReadOnly() {
        return true;
    }

    @Override
    public @Nullable
    String getCharset(@NotNull VirtualFile file, @NotNull byte[] content) {
        // Returns an empty charset name for any file, without looking at the content bytes.
        return "";
    }
}
