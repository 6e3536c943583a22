/*
 * Scrollable panel that shows restricted-permission checkboxes for the first module of a project
 * and tracks whether the user changed them. updatePermissions reads permission names either from
 * the project config on the debug page or from the profile through the Gradle facade. It then
 * shows a single ModulePermissionPanel ticked to match, or a centered message when nothing was
 * read. The panel registers itself as that row's delegate, so each click runs checkBoxClicked,
 * which recomputes isModified; applyChanges hands writing to ProfilePermissionService.
 */
package com.huawei.deveco.projectmgmt.hos.gradle.signature.permission.components;

import com.huawei.deveco.projectmgmt.hos.gradle.signature.permission.model.ModulePermission;
import com.huawei.deveco.projectmgmt.hos.gradle.signature.permission.model.ProjectPermission;
import com.huawei.deveco.projectmgmt.hos.gradle.signature.permission.util.ConfigPermissionUtil;
import com.huawei.deveco.projectmgmt.hos.gradle.signature.permission.util.PermissionBundle;
import com.huawei.deveco.projectmgmt.hos.gradle.signature.permission.util.PermissionEnum;
import com.huawei.deveco.projectmgmt.hos.gradle.signature.permission.util.ProfilePermissionService;
import com.huawei.deveco.projectmodel.hos.gradle.dsl.GradleFileFacade;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.ui.components.JBScrollPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * restricted权限面板
 *
 */
public class RestrictedPermissionSinglePanel extends JBScrollPane implements IRestrictedChangedEvent {
    private static final Logger LOGGER = Logger.getInstance(RestrictedPermissionSinglePanel.class);
    private static final long serialVersionUID = -7485778670270050552L;

    /**
     * Holds the module data the shown row is compared against. After a content build it has
     * exactly one entry, which is index-aligned with modulePermissionPanels.
     */
    private final ProjectPermission projectPermission = new ProjectPermission();
    private final List<ModulePermissionPanel> modulePermissionPanels = new ArrayList<>();
    private final TabSingleContentPanel parentPanel;
    private final Project myProject;
    private final GradleFileFacade ohosModelFacade;
    private final boolean isDebugPage;

    /**
     * Whether the last read returned permissions; together with the current view, it decides
     * whether updatePermissions must rebuild.
     */
    private boolean hasData = true;
    /**
     * Set by checkBoxClicked; cleared on every reset and every successful reload.
     */
    private boolean isModified = false;

    /**
     * 构造
     * @param project 当前工程
     * @param isDebug True if this panel is using in debug page, others return False.
     * @param facade {{@link GradleFileFacade}} to access configurations
     * @param parentPanel {{@link TabSingleContentPanel}} this page
     */
    public RestrictedPermissionSinglePanel(Project project, boolean isDebug, GradleFileFacade facade, TabSingleContentPanel parentPanel) {
        ohosModelFacade = facade;
        myProject = project;
        isDebugPage = isDebug;
        this.parentPanel = parentPanel;
        initPermissions();
    }

    private void initPermissions() {
        // A full, non-lazy load, so a view is always built during construction.
        updatePermissions(false);
    }

    /**
     * Update permissions.
     * @param lazyUpdate keep viewport if current data is ready
     */
    public void updatePermissions(boolean lazyUpdate) {
        Optional<List<String>> permissions;
        if (isDebugPage) {
            // An empty Optional from either source is treated below as no data.
            permissions = ConfigPermissionUtil.readConfigPermissions(myProject);
        } else {
            permissions = ProfilePermissionService.readProfilePermissions(ohosModelFacade, false);
        }

        // This is null before any view has been set, which forces a build on the first call.
        Component lastPanel = getViewport().getView();

        if (permissions.isPresent()) {
            // Example: with lazyUpdate true, data from the previous read and an existing view, the
            // row is kept and only its tick marks are refreshed. Any other combination rebuilds
            // the row.
            if (!lazyUpdate || !hasData || lastPanel == null) {
                resetStatus();
                setViewportView(createContentPanel());
            }
            hasData = true;
            // Runs on both paths; the boxes are reset to the state just read, so unsaved clicks
            // are discarded and the flag is cleared.
            refreshChoosen(permissions.get(), projectPermission, modulePermissionPanels);
            isModified = false;
        } else {
            // The message view is rebuilt only when switching from data to no data, or when
            // nothing is shown yet.
            if (hasData || lastPanel == null) {
                resetStatus();
                createHideContent();
            }
            hasData = false;
        }
    }

    private JPanel createContentPanel() {
        // getModules returns at most one module, so only that module is shown.
        List<Module> myModules = getModules();

        ModulePermission modulePermission = new ModulePermission();
        if (myModules.size() > 0) {
            Module module = myModules.get(0);
            modulePermission.setModuleName(module.getName());
        } else {
            LOGGER.warn("get modules failed.");
            // An empty name keeps the row usable for a default project or one without modules.
            modulePermission.setModuleName("");
        }

        ModulePermissionPanel modulePermissionPanel = new ModulePermissionPanel(modulePermission);
        modulePermissionPanel.setTag(1);
        modulePermissionPanel.setDelegate(this);
        // Both lists grow together, so entry i matches row i, which checkBoxClicked depends on.
        projectPermission.getModulePermissions().add(modulePermission);
        modulePermissionPanels.add(modulePermissionPanel);

        GridLayout gridLayout = new GridLayout(1, 1);
        JPanel panel = new JPanel(gridLayout);
        panel.add(modulePermissionPanel.getRootPanel());

        JPanel backPanel = new JPanel(new BorderLayout());
        // Placing the grid in NORTH keeps the row at its preferred height instead of stretching it
        // to the viewport.
        backPanel.add(panel, BorderLayout.NORTH);
        return backPanel;
    }

    private void resetStatus() {
        // Clearing both lists before a rebuild keeps them index-aligned and stops rows from an
        // earlier build from being compared.
        projectPermission.getModulePermissions().clear();
        modulePermissionPanels.clear();
        isModified = false;
    }

    private void createHideContent() {
        JPanel panel = new JPanel(new BorderLayout());
        JLabel label = new JLabel(PermissionBundle.getMessage("no_valid_provision"), SwingConstants.CENTER);
        panel.add(label, BorderLayout.CENTER);
        setViewportView(panel);
    }

    /**
     * 刷新初始权限
     * @param permissions Project debug profile permission list
     */
    private void refreshChoosen(List<String> permissions,
                                ProjectPermission projectPermission,
                                List<ModulePermissionPanel> modulePermissionPanels) {
        // Relies on the single entry from createContentPanel; updatePermissions calls this only
        // after such a build, or when one is kept.
        ModulePermission modulePermission = projectPermission.getModulePermissions().get(0);
        // The array is indexed like PermissionEnum.getAvailablePermissions(); matching it to the
        // module's permissions is left to updateChoosenStatus.
        boolean[] choosenStatus = getChoosenStatus(permissions);
        modulePermission.updateChoosenStatus(choosenStatus);

        ModulePermissionPanel modulePermissionPanel = modulePermissionPanels.get(0);
        modulePermissionPanel.refresh(modulePermission);
    }

    /**
     * 获取module权限选中状态
     * @param configPermissions 工程中配置的权限
     * @return 权限选中状态
     */
    private boolean[] getChoosenStatus(List<String> configPermissions) {
        PermissionEnum[] availablePermissions = PermissionEnum.getAvailablePermissions();
        boolean[] choosens = new boolean[availablePermissions.length];
        Arrays.fill(choosens, false);

        // Example: with available names [A, B] and configured names [B, C], the result is [false,
        // true]. Configured names that are not available are ignored.
        for (int i = 0; i < availablePermissions.length; i++) {
            PermissionEnum permission = availablePermissions[i];
            choosens[i] = configPermissions.contains(permission.getName());
        }

        return choosens;
    }

    /**
     * 刷新权限并设置面板是否可编辑
     * @param editable 是否可编辑
     */
    public void isEditable(boolean editable) {
        // Reloads without lazy mode, so the row is rebuilt and unsaved clicks are dropped before
        // the enabled state is applied. With no data the list is empty and nothing is changed.
        updatePermissions(false);
        for (ModulePermissionPanel panel : modulePermissionPanels) {
            // 设置复选框是否可编辑
            panel.setEditable(editable);
        }
    }

    /**
     * 获取当前工程的Module
     * @return module集合
     */
    private List<Module> getModules() {
        // A default project yields an empty list, so the row gets an empty module name.
        if (myProject.isDefault()) {
            return Collections.emptyList();
        } else {
            ModuleManager moduleManager = ModuleManager.getInstance(myProject);
            Module[] modules = moduleManager.getModules();
            List<Module> result = new ArrayList<>();
            // Only the first module is kept, even when the project has several.
            if (modules.length > 0) {
                result.add(modules[0]);
            }
            return result;
        }
    }

    /**
     * 获取是否修改
     * @return 是否修改
     */
    public boolean isModified() {
        return isModified;
    }

    /**
     * 复选框点击事件通知
     */
    @Override
    public void checkBoxClicked() {
        List<ModulePermission> modulePermissions = projectPermission.getModulePermissions();
        // Compares each row's data with the entry at the same index, and the first difference
        // marks the panel modified. The flag is recomputed on every click rather than latched.
        for (int i = 0; i < modulePermissions.size(); i++) {
            ModulePermissionPanel modulePermissionPanel = modulePermissionPanels.get(i);
            if (!modulePermissionPanel.getModulePermission().equals(modulePermissions.get(i))) {
                isModified = true;
                return;
            }
        }

        isModified = false;
    }

    public void applyChanges(RestrictedPermissionTabbedPanel parentPanel) {
        // Writing is delegated; both the tabbed parent passed in and this panel's own
        // TabSingleContentPanel are handed over, and isModified is not reset here.
        ProfilePermissionService.writeTaskPermissions(parentPanel, this.parentPanel, ohosModelFacade, myProject);
    }
}
