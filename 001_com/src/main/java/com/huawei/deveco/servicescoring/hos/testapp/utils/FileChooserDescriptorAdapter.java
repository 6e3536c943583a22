/*
 * Builds the chooser descriptor used when picking .hap packages. The chooser shows folders for
 * navigation but lists only .hap files, allows several files at once, and checks the selection
 * before accepting it. That check rejects a wrong extension, a file of 2 GiB or more, or a choice
 * that would bring the project's show list past 10 paths. Throwing an IllegalArgumentException
 * with the user message is how the selection is refused.
 */
package com.huawei.deveco.servicescoring.hos.testapp.utils;

import com.huawei.deveco.servicescoring.hos.testapp.service.ToolTaskManager;
import com.huawei.deveco.servicescoring.hos.utils.ScoringToolMessageBundle;
import com.intellij.openapi.fileChooser.FileChooserDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * Select FileChooserDescriptorAdapter.
 *
 */
public final class FileChooserDescriptorAdapter {
    /**
     * Files are rejected at this many whole gibibytes: 2,147,483,647 bytes divides to 1 and
     * passes, while 2,147,483,648 divides to 2 and fails.
     */
    private static final int APP_FILE_SIZE_MAX_DOMESTIC = 2;

    /**
     * Holds only static members, so no instances are made.
     */
    private FileChooserDescriptorAdapter() {
    }

    /**
     * Factory method of FileChooserDescriptorAdapter.
     *
     * @return An object of FileChooserDescriptor.
     * @param project project
     */
    public static FileChooserDescriptor createHapOrAppFileDescriptor(Project project) {
        // Arguments: choose files, no folders, no jars in any form, multiple selection allowed.
        return new FileChooserDescriptor(true,
            false,
            false,
            false,
            false,
            true) {
            @Override
            public void validateSelectedFiles(@NotNull VirtualFile[] files) {
                Objects.requireNonNull(files, "files should not be null");
                selectFile(project, files);
            }

            @Override
            public boolean isFileVisible(VirtualFile file, boolean isShowHiddenFiles) {
                // Folders stay visible so the user can browse into them, even though they cannot
                // be chosen.
                if (file.isDirectory()) {
                    return true;
                }
                if (!super.isFileVisible(file, isShowHiddenFiles)) {
                    return false;
                }
                return isFileAvailable(file);
            }
        };
    }

    private static void selectFile(Project project, VirtualFile[] files) {
        for (VirtualFile virtualFile : files) {
            if (!isFileAvailable(virtualFile)) {
                throw new IllegalArgumentException(
                    ScoringToolMessageBundle.message("scoring.tool.select.type.error"));
            }
            setMaxFileSize(virtualFile);
        }
        int selectedTotalCount = ToolTaskManager.getInstance(project).getShowPathMap().size();
        // At most 10 application paths can be selected in total.
        if (selectedTotalCount + files.length > 10) {
            // Example: with 7 paths already shown, picking 4 gives 11, so the selection fails and
            // the message reports 3 remaining.
            throw new IllegalArgumentException(
                ScoringToolMessageBundle.message("scoring.tool.select.maximum.number.path",
                    10 - selectedTotalCount));
        }
    }

    /**
     * Is the selected file available.
     *
     * @param virtualFile Selected folder or file.
     * @return Check result.
     */
    public static boolean isFileAvailable(VirtualFile virtualFile) {
        File file = VfsUtil.virtualToIoFile(virtualFile);
        // Only the text after the last dot counts, compared ignoring case: app.HAP passes and
        // app.hap.zip fails, while a name without a dot is compared whole.
        String[] extNameList = file.getName().split("\\.");
        String extName = extNameList[extNameList.length - 1];
        return extName.equalsIgnoreCase("hap");
    }

    /**
     * Set the maximum selectable file size.
     *
     * @param virtualFile Selected folder or file;
     */
    private static void setMaxFileSize(VirtualFile virtualFile) {
        File file = VfsUtil.virtualToIoFile(virtualFile);
        // Size in whole gigabytes.
        if (file.length() / 1073741824L >= APP_FILE_SIZE_MAX_DOMESTIC) {
            throw new IllegalArgumentException(
                    ScoringToolMessageBundle.message("scoring.tool.app.size.exceed.limit"));
        }
    }
}
