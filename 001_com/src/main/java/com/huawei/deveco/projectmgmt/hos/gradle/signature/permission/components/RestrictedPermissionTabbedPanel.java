/*
 * Builds a two-tab Swing panel, Debug and Release, and gives each tab its own
 * TabSingleContentPanel. The constructor lays out the frame, creates both tabs and then locks both
 * inner panels against editing. The Release tab also shows a warning tip when it is created.
 * isModified compares the permissions read from the profile with the restricted permissions
 * declared in the project's module configs. It reports the result through the Debug tab's tip
 * label. updatePermissions and applyChanges pass their work down to the inner single panels.
 */
package com.huawei.deveco.projectmgmt.hos.gradle.signature.permission.components;

import com.huawei.deveco.projectmgmt.hos.gradle.signature.permission.util.ConfigPermissionUtil;
import com.huawei.deveco.projectmgmt.hos.gradle.signature.permission.util.MessageUtil;
import com.huawei.deveco.projectmgmt.hos.gradle.signature.permission.util.PermissionBundle;
import com.huawei.deveco.projectmgmt.hos.gradle.signature.permission.util.ProfilePermissionService;
import com.huawei.deveco.projectmodel.hos.gradle.dsl.GradleFileFacade;
import com.intellij.openapi.project.Project;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.util.ui.JBUI;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Restricted permission panel, contains two tabs.
 */
public class RestrictedPermissionTabbedPanel {
    /**
     * setupUI creates rootPanel and tabbedPane, and initTabbedPane creates debugPanel and
     * releasePanel.
     */
    private JPanel rootPanel;
    private TabSingleContentPanel debugPanel;
    private TabSingleContentPanel releasePanel;
    private JTabbedPane tabbedPane;

    private final Project myProject;

    private final GradleFileFacade ohosModelFacade;

    /**
     * Holds the custom tab header labels: index 0 is Debug and index 1 is Release, matching the
     * order the tabs are added.
     */
    private final JLabel[] tabLabels = new JLabel[2];

    /**
     * The constructor method of the class.
     *
     * @param project A java instance of a Project class.
     * @param ohosModelFacade The input Facade.
     */
    public RestrictedPermissionTabbedPanel(Project project, GradleFileFacade ohosModelFacade) {
        // Runs first so that tabbedPane exists when initTabbedPane calls addTab; otherwise that
        // call would hit a null field.
        setupUI();
        Objects.requireNonNull(project, "project should not be null");
        this.ohosModelFacade = ohosModelFacade;
        myProject = project;
        // Must come after the field assignments, because both tab panels are built from myProject
        // and ohosModelFacade.
        initTabbedPane();
        // Must come after initTabbedPane, which is where debugPanel and releasePanel are created.
        setUneditable();
    }

    private void setUneditable() {
        debugPanel.getSinglePanel().isEditable(false);
        releasePanel.getSinglePanel().isEditable(false);
    }

    private void initTabbedPane() {
        debugPanel = new TabSingleContentPanel(myProject, true, ohosModelFacade);
        releasePanel = new TabSingleContentPanel(myProject, false, ohosModelFacade);
        releasePanel.showWaringTips(PermissionBundle.getMessage("ohos.permission.release.uneditable"));
        debugPanel.getRootPanel().setBorder(JBUI.Borders.emptyTop(10));
        releasePanel.getRootPanel().setBorder(JBUI.Borders.emptyTop(10));

        tabbedPane.addTab("Debug", debugPanel.getRootPanel());
        tabbedPane.addTab("Release", releasePanel.getRootPanel());

        JLabel debugLabel = new JLabel("Debug");
        // Replaces each tab's default header with a plain JLabel; indices 0 and 1 follow the
        // addTab order above.
        tabbedPane.setTabComponentAt(0, debugLabel);
        JLabel releaseLabel = new JLabel("Release");
        tabbedPane.setTabComponentAt(1, releaseLabel);

        tabLabels[0] = debugLabel;
        tabLabels[1] = releaseLabel;
    }

    /**
     * Update restricted permission info.
     */
    public void updatePermissions() {
        debugPanel.getSinglePanel().updatePermissions(true);
        releasePanel.getSinglePanel().updatePermissions(true);
    }

    /**
     * Save changes to file.
     */
    public void applyChanges() {
        // Shows a blocking warning dialog before saving; only the Debug tab's single panel is then
        // asked to apply changes, and it receives this tabbed panel.
        MessageUtil.showPermissionWarningDialog();
        debugPanel.getSinglePanel().applyChanges(this);
    }

    /**
     * To see whether the file has been modified.
     *
     * @return true represent that the file has been modified or false represent that the file has not been modified
     */
    public boolean isModified() {
        // When the profile permissions cannot be read, the Debug tab shows a failure tip and the
        // page counts as unmodified.
        Optional<List<String>> optionalProfilePermissions = ProfilePermissionService.readProfilePermissions(
                ohosModelFacade, true);
        if (!optionalProfilePermissions.isPresent()) {
            debugPanel.showWaringTips(PermissionBundle.getMessage("ohos.permission.get.profile.failed"));
            return false;
        }
        List<String> profilePermissions = optionalProfilePermissions.get();

        Optional<List<String>> optionalConfigPermissions = ConfigPermissionUtil.readConfigPermissions(myProject);
        // An absent config result counts as an empty list, which makes isPermissionsNeedModify
        // return false.
        List<String> configPermissions = optionalConfigPermissions.orElse(Collections.emptyList());

        // The page counts as modified only when some config permission is missing from the
        // profile; otherwise any earlier tip on the Debug tab is cleared.
        if (isPermissionsNeedModify(profilePermissions, configPermissions)) {
            debugPanel.showWaringTips(PermissionBundle.getMessage("ohos.permission.get.config.updates"));
            return true;
        }
        debugPanel.clearTips();
        return false;
    }

    /**
     * Returns true as soon as one config permission is missing from the profile list, using a
     * linear contains check for each entry. Example: profile [READ_CONTACTS] and config
     * [READ_CONTACTS, WRITE_CONTACTS] gives true because WRITE_CONTACTS is missing. Extra profile
     * entries never count, and an empty config list gives false.
     */
    private boolean isPermissionsNeedModify(List<String> profilePermissions, List<String> configPermissions) {
        if (configPermissions.size() == 0) {
            return false;
        }
        for (String aPermission : configPermissions) {
            if (!profilePermissions.contains(aPermission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The getter method of the class.
     *
     * @return The rootPanel value.
     */
    public JPanel getRootPanel() {
        return rootPanel;
    }

    /**
     * Root uses BorderLayout: the tabbed pane fills the centre, empty 20-pixel-wide panels sit
     * west and east as side margins, and the north panel's 15-pixel bottom inset adds top spacing.
     */
    private void setupUI() {
        rootPanel = new JPanel();
        rootPanel.setLayout(new BorderLayout(0, 0));
        tabbedPane = new JTabbedPane();
        rootPanel.add(tabbedPane, BorderLayout.CENTER);
        final JPanel panel1 = new JPanel();
        panel1.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
        panel1.setPreferredSize(new Dimension(20, 0));
        rootPanel.add(panel1, BorderLayout.WEST);
        final JPanel panel2 = new JPanel();
        panel2.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 15, 0), -1, -1));
        rootPanel.add(panel2, BorderLayout.NORTH);
        final JPanel panel3 = new JPanel();
        panel3.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
        panel3.setPreferredSize(new Dimension(20, 0));
        rootPanel.add(panel3, BorderLayout.EAST);
    }

    /**
     * The getter method of the class.
     *
     * @return JComponent
     */
    public JComponent $$$getRootComponent$$$() {
        // Returns the same rootPanel as getRootPanel.
        return rootPanel;
    }
}
