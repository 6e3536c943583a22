/*
 * Builds IntelliJ FileChooserDescriptors for picking one folder or one file. Both public factories
 * delegate to a private builder that allows only files or only folders, excludes jars and disables
 * multiple selection. The builder runs the caller's validation on each selected file when the
 * dialog validates the selection. Hidden files are shown on macOS.
 */
package com.huawei.deveco.projectmgmt.ohos.utils;

import com.intellij.openapi.fileChooser.FileChooserDescriptor;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.Function;

import java.io.File;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * 文件选择内容默认实现
 */
public class FileChooserUtil {
    /**
     * 创建单个目录选择描述器
     *
     * @param title 标题
     * @param validation 验证器
     * @return 文件选择描述实体
     */
    public static FileChooserDescriptor createSingleFolderDescriptor(@NotNull String title,
        @NotNull Function<File, Void> validation) {
        return createFileChooserDescriptor(title, false, true, validation);
    }

    /**
     * 创建单个文件选择描述器
     *
     * @param title 标题
     * @param validation 验证器
     * @return 文件选择描述实体
     */
    public static FileChooserDescriptor createSingleFileDescriptor(@NotNull String title,
        @NotNull Function<File, Void> validation) {
        return createFileChooserDescriptor(title, true, false, validation);
    }

    private static FileChooserDescriptor createFileChooserDescriptor(String title, boolean canChooseFile,
        boolean canChooseFolder, Function<File, Void> validation) {
        // The last four flags turn off jar choosing, jars as files, jar contents and multiple
        // selection.
        final FileChooserDescriptor descriptor = new FileChooserDescriptor(canChooseFile, canChooseFolder, false,
            false, false, false) {
            @Override
            public void validateSelectedFiles(@NotNull VirtualFile[] files) {
                Objects.requireNonNull(files, "files should not be null");
                for (VirtualFile virtualFile : files) {
                    File file = VfsUtilCore.virtualToIoFile(virtualFile);
                    // The validation result is ignored, so it can only reject a selection by
                    // throwing an unchecked exception.
                    validation.fun(file);
                }
            }
        };

        // Hidden files are made visible only on macOS; other systems keep the descriptor default.
        if (SystemInfo.isMac) {
            descriptor.withShowHiddenFiles(true);
        }

        descriptor.setTitle(title);
        return descriptor;
    }
}
