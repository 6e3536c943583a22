/*
 * Default opening behaviour for open-project checkers. It focuses a project already open at the
 * file's path or else opens one there, then records the file as the file chooser's last opened
 * file. Opening a recent project just runs the supplied callback.
 */
package com.huawei.deveco.projectmgmt.ohos.extensions.openproject;

import com.intellij.ide.impl.OpenProjectTask;
import com.intellij.ide.impl.ProjectUtil;
import com.intellij.openapi.fileChooser.impl.FileChooserUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ex.ProjectManagerEx;
import com.intellij.openapi.vfs.VirtualFile;

import java.nio.file.Path;
import java.nio.file.Paths;

import org.jetbrains.annotations.NotNull;

public abstract class AbstractOpenProjectChecker implements OpenProjectChecker {
    @Override
    public void doOpenProject(@NotNull VirtualFile file) {
        Path projectPath = Paths.get(file.getPath());
        // Reusing an already open project avoids opening a second instance for the same path.
        Project openedProject = ProjectUtil.findAndFocusExistingProjectForPath(projectPath);
        if (openedProject == null) {
            openedProject = ProjectManagerEx.getInstanceEx().openProject(projectPath, OpenProjectTask.build());
        }
        // The last opened file is recorded only when a project was found or opened.
        if (openedProject != null) {
            FileChooserUtil.setLastOpenedFile(openedProject, file.toNioPath());
        }
    }

    @Override
    public void doOpenRecentProject(VirtualFile file, Runnable runnable) {
        runnable.run();
    }
}
