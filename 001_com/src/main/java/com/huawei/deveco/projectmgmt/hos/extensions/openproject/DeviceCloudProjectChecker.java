/*
 * Opens a device-cloud project for the "hos" provider. canOpenProject accepts folders that
 * ProjectUtil marks as device-cloud projects, and checkEnvironment runs the HOS SDK check with
 * repair. doOpenProject works out which folder holds the hvigor project, brings an already open
 * window for it to the front, and otherwise opens a new one.
 */
package com.huawei.deveco.projectmgmt.hos.extensions.openproject;

import com.huawei.deveco.projectmgmt.ohos.extensions.openproject.AbstractOpenProjectChecker;
import com.huawei.deveco.projectmgmt.ohos.utils.EnvCheckUtil;
import com.huawei.deveco.projectmodel.ohos.util.ProjectUtil;
import com.intellij.ide.impl.OpenProjectTask;
import com.intellij.openapi.fileChooser.impl.FileChooserUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ex.ProjectManagerEx;
import com.intellij.openapi.vfs.VirtualFile;

import java.nio.file.Path;
import java.nio.file.Paths;

import org.jetbrains.annotations.NotNull;

/**
 * 云设备云调试工程打开扩展点。
 */
public class DeviceCloudProjectChecker extends AbstractOpenProjectChecker {
    @Override
    public String getProviderId() {
        return "hos";
    }

    @Override
    public boolean canOpenProject(final VirtualFile file) {
        return ProjectUtil.isDeviceCloudProject(file);
    }

    @Override
    public boolean checkEnvironment() {
        return EnvCheckUtil.checkEnvWithHosSdkAndRepair();
    }

    @Override
    public void doOpenProject(@NotNull final VirtualFile file) {
        Path path = Paths.get(file.getPath());
        // If the chosen folder is not itself an hvigor project, the first direct child that is
        // becomes the path to open; if no child matches, the chosen folder's own path is kept.
        if (!ProjectUtil.isHvigorProject(file)) {
            for (VirtualFile child : file.getChildren()) {
                if (ProjectUtil.isHvigorProject(child)) {
                    path = Paths.get(child.getPath());
                    break;
                }
            }
        }
        // Reusing an open project at this path avoids opening a second window for it.
        Project project = com.intellij.ide.impl.ProjectUtil.findAndFocusExistingProjectForPath(path);
        if (project == null) {
            ProjectManagerEx manager = ProjectManagerEx.getInstanceEx();
            OpenProjectTask openProjectTask = new OpenProjectTask(false, null, false, false);
            project = manager.openProject(path, openProjectTask);
        }
        if (project != null) {
            // This records the folder the user chose, not the resolved child path, as the last
            // opened location.
            FileChooserUtil.setLastOpenedFile(project, file.toNioPath());
        }
    }
}
