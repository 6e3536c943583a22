/*
 * Describes .app application packages to the IntelliJ platform as a binary, read-only file type
 * with its own icon, shared through the INSTANCE singleton.
 */
package com.huawei.deveco.build.ohos.artifact.filesystem;

import com.huawei.deveco.build.ohos.constants.OhosIconInfo;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.vfs.VirtualFile;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AppFileType implements FileType {
    public static final AppFileType INSTANCE = new AppFileType();

    @NotNull
    @Override
    public String getName() {
        return "APP";
    }

    @NotNull
    @Override
    public String getDescription() {
        return "HarmonyOS or OpenHarmony Application Package";
    }

    @NotNull
    @Override
    public String getDefaultExtension() {
        return "app";
    }

    @Nullable
    @Override
    public Icon getIcon() {
        return OhosIconInfo.OHOS_APP;
    }

    /**
     * Marking the type binary keeps the IDE from treating package bytes as text.
     */
    @Override
    public boolean isBinary() {
        return true;
    }

    @Override
    public boolean isReadOnly() {
        return true;
    }

    @Override
    public @Nullable
    String getCharset(@NotNull VirtualFile file, @NotNull byte[] content) {
        // The charset name returned is empty for every file and content; the bytes are never
        // inspected.
        return "";
    }
}
