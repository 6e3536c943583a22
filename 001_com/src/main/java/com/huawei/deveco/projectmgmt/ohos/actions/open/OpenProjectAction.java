/*
 * Lets the user pick a folder and opens it as a project after several checks. actionPerformed
 * first runs the base environment check and stops if it fails. prepareFileChooserAndOpen then
 * shows a chooser that starts at the configured default project directory, or at the user home.
 * The chooser callback rejects, in order, folders the descriptor cannot select, paths FileUtils
 * flags as containing Chinese characters, and paths failing validatePath, each with an info
 * dialog. Only a folder that passes all three checks reaches OpenProjectUtil.openProject.
 */
package com.huawei.deveco.projectmgmt.ohos.actions.open;

import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtBundle;
import com.huawei.deveco.projectmgmt.ohos.utils.EnvCheckUtil;
import com.huawei.deveco.projectmgmt.ohos.utils.FileUtils;
import com.huawei.deveco.projectmgmt.ohos.utils.OpenProjectUtil;
import com.intellij.ide.GeneralSettings;
import com.intellij.ide.actions.OpenProjectFileChooserDescriptor;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.fileChooser.FileChooser;
import com.intellij.openapi.fileChooser.FileChooserDescriptor;
import com.intellij.openapi.fileChooser.PathChooserDialog;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;
import java.util.Objects;

import org.apache.commons.lang.CharUtils;
import org.jetbrains.annotations.NotNull;

public class OpenProjectAction extends DumbAwareAction {
    public OpenProjectAction() {
        super(ProjectMgmtBundle.message("action.Ohos.OpenProject.text"));
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent event) {
        if (!EnvCheckUtil.checkBaseEnvPathAndRepair()) {
            return;
        }
        prepareFileChooserAndOpen(Objects.requireNonNull(event, "event should not be null").getProject());
    }

    private void prepareFileChooserAndOpen(Project eventProject) {
        FileChooserDescriptor descriptor = new ProjectOnlyFileChooserDescriptor();
        VirtualFile toSelect = null;
        // The default directory is used only when it is set. findFileByIoFile can still return
        // null for it, and then the home directory from getPathToSelect is passed to the chooser
        // instead.
        if (StringUtil.isNotEmpty(GeneralSettings.getInstance().getDefaultProjectDirectory())) {
            toSelect = VfsUtil
                    .findFileByIoFile(new File(GeneralSettings.getInstance().getDefaultProjectDirectory()), true);
            if (SystemInfo.isMac && toSelect != null) {
                // On macOS the start folder gets a synchronous, non-recursive refresh before the
                // chooser opens.
                toSelect.refresh(false, false);
            }
        }

        // When there is no configured start folder, the chooser may prefer the last-used location
        // over the explicit home directory passed below.
        descriptor.putUserData(PathChooserDialog.PREFER_LAST_OVER_EXPLICIT, toSelect == null);
        FileChooser.chooseFile(descriptor, eventProject, toSelect != null ? toSelect : getPathToSelect(), file -> {
            // 判断是否是代码工程
            if (!descriptor.isFileSelectable(file)) {
                String message = ProjectMgmtBundle.message("error.dir.contains.no.project", file.getPresentableUrl());
                Messages.showInfoMessage(eventProject, message,
                        ProjectMgmtBundle.message("open.project.cannot.open.title"));
                return;
            }

            // 判断工程路径是否包含中文字符
            if (FileUtils.isContainChinese(file.getCanonicalPath())) {
                String message = ProjectMgmtBundle.message("error.dir.contains.chinese", file.getPresentableUrl());
                Messages.showInfoMessage(eventProject, message,
                        ProjectMgmtBundle.message("open.project.cannot.open.title"));
                return;
            }

            // 判断工程路径是否有效
            if (!validatePath(file.getPath())) {
                String message = ProjectMgmtBundle.message("error.dir.invalid.projectPath");
                Messages.showInfoMessage(eventProject, message,
                        ProjectMgmtBundle.message("open.project.cannot.open.title"));
                return;
            }

            OpenProjectUtil.openProject(file);
        });
    }

    private static boolean isValidChar(char inputChar) {
        // Besides ASCII letters and digits, only these five characters are accepted, so spaces,
        // backslashes and non-ASCII letters all make validatePath fail.
        String validChars = "_-./:";
        return validChars.contains(inputChar + "");
    }

    /**
     * Checks every character of the VirtualFile path, then rejects a trailing dot. For example,
     * /home/dev/my_app-1 passes, /home/dev/my app fails on the space, and /home/dev/app. fails on
     * its ending.
     */
    private static boolean validatePath(String projectPath) {
        for (char projectPathChar : projectPath.toCharArray()) {
            if (!CharUtils.isAsciiAlphanumeric(projectPathChar) && !isValidChar(projectPathChar)) {
                return false;
            }
        }

        return !projectPath.endsWith(".");
    }

    private VirtualFile getPathToSelect() {
        return VfsUtil.getUserHomeDir();
    }

    /**
     * Open-project descriptor with a bundle title; its isFileSelectable answers the first check in
     * the chooser callback.
     */
    private static class ProjectOnlyFileChooserDescriptor extends OpenProjectFileChooserDescriptor {
        ProjectOnlyFileChooserDescriptor() {
            super(true);
            setTitle(ProjectMgmtBundle.message("open.project.title"));
        }
    }
}
