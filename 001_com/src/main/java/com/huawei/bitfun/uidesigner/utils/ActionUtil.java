/*
 * Works out from an action event which module the selected file belongs to, and whether a
 * visual-designer action should be shown for it. getModuleByAction resolves the file, the project
 * path, the provider and the module in turn. actionVisibilityCheck builds on it and adds the
 * project, device and visibility rules.
 */
package com.huawei.bitfun.uidesigner.utils;

import com.huawei.bitfun.uidesigner.action.ActionVisibility;
import com.huawei.bitfun.uidesigner.manager.VisualProjectManager;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.util.DeviceType;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * action util
 *
 */
public class ActionUtil {
  /**
   * Device IDs for which actions may show. A module passes only if every one of its devices is in
   * this set.
   */
  private static final Set<String> SUPPORT_DEVICE_SET = Set.of(DeviceType.DEFAULT.getDeviceId(),
      DeviceType.TABLET.getDeviceId(), DeviceType.PHONE.getDeviceId());

    /**
     * get module by the action
     *
     * @param event The event containing action info
     * @return Optional<ModuleModel>
     */
    public static Optional<ModuleModel> getModuleByAction(@NotNull AnActionEvent event) {
        Optional<VirtualFile> file = Optional.ofNullable(event.getData(CommonDataKeys.VIRTUAL_FILE));
        if (file.isEmpty()) {
            return Optional.empty();
        }
        // Each step maps through Optional, so a missing project, a null base path, no provider or
        // no module for the file each end in an empty result rather than an exception.
        return Optional.ofNullable(event.getProject()).map(Project::getBasePath)
            .map(VisualProjectManager::getProvider)
            .flatMap(provider -> provider.getModuleModel(file.get()));
    }

    /**
     * action display check
     *
     * @param event action event
     * @param visibility action visibility
     * @return true if it can be displayed, false otherwise
     */
    public static boolean actionVisibilityCheck(AnActionEvent event, ActionVisibility visibility) {
        Optional<VirtualFile> file = Optional.ofNullable(event.getData(CommonDataKeys.VIRTUAL_FILE));
        Optional<ModuleModel> moduleModel = getModuleByAction(event);
        if (moduleModel.isEmpty()) {
            return false;
        }
        // Cross-platform projects are excluded whatever their devices. A missing project model
        // counts as not cross-platform.
        boolean isCrossPlatformProject = moduleModel.map(ModuleModel::getProjectModel)
                .map(ProjectModel::isCrossPlatformProject).orElse(Boolean.FALSE);
        if (isCrossPlatformProject) {
            return false;
        }
        List<String> devices = moduleModel.map(ModuleModel::getDeviceTypeList).orElse(null);
        // Example: a module listing the default and tablet IDs passes this test, while one that
        // also lists any other ID, or lists none, fails. file.get() cannot be empty here, since
        // getModuleByAction returns empty when the event has no file.
        return devices != null && !devices.isEmpty() && SUPPORT_DEVICE_SET.containsAll(devices)
                && visibility.shouldShow(moduleModel.get(), file.get().getCanonicalPath());
    }
}
