package com.huawei.bitfun.uidesigner.editor;

import com.huawei.bitfun.uidesigner.icon.Icons;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileTypes.FileType;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * CodelessFileType
 */
public class CodelessFileType implements FileType {
    /**
     * Single shared instance; the private constructor keeps it the only one.
     */
    public static final CodelessFileType INSTANCE = new CodelessFileType();
    private static final Logger logger = Logger.getInstance(CodelessFileType.class);
    private CodelessFileType() {
    }

    /**
     * Returns the name of the file type. The name must be unique among all file types registered in the system.
     *
     * @return value
     */
    @NotNull
    @Override
    public String getName() {
        // The type name and the default extension are both "visual", and the editor provider
        // accepts files by this extension.
        return "visual";
    }

    /**
     * Returns the user-readable description of the file type.
     *
     * @return value
     */
    @NotNull
    @Override
    public String getDescription() {
        return "Bitfun Codeless Model";
    }

    /**
     * Returns the default extension for files of the type, not including the leading '.'.
     *
     * @return value
     */
    @NotNull
    @Override
    public String getDefaultExtension() {
        return "visual";
    }

    /**
     * Returns the icon used for showing files of the type.
     *
     * @return value Returns the icon used for showing files of the type.
     */
    @Nullable
    @Override
    public Icon getIcon() {
        return Icons.VISUAL_FILE_ICON;
    }

    /**
     * Returns true if the specified file is a binary file, false otherwise.
     *
     * @return value Returns true if the specified file is a binary file, false otherwise.
     */
    @Override
    public boolean isBinary() {
        // Non-binary, so the platform treats .visual files as text documents.
        return false;
    }
}
