package com.huawei.deveco.projectmgmt.hos.gradle.signature.permission.components;

import com.huawei.deveco.projectmgmt.hos.gradle.signature.permission.util.PermissionIcons;
import com.huawei.deveco.projectmodel.hos.gradle.dsl.GradleFileFacade;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;
import com.intellij.ui.components.JBLoadingPanel;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;

import java.awt.BorderLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The panel combined with loading panel and content panel as an tab.
 */
public class TabSingleContentPanel {
    private JLabel tipsLabel;
    private JPanel rootPanel;
    private JBLoadingPanel loadingPanel;

    private final RestrictedPermissionSinglePanel singlePanel;
    private final Disposable disposable;

    /**
     * Constructor method.
     *
     * @param project project.
     * @param isDebugPage Differentiate debug var
     * @param ohosModelFacade ohosModelFacade
     */
    public TabSingleContentPanel(Project project, boolean isDebugPage, GradleFileFacade ohosModelFacade) {
        // setupUI must run first because it creates rootPanel and tipsLabel. disposable is still
        // null while the single panel is built.
        setupUI();
        singlePanel = new RestrictedPermissionSinglePanel(project, isDebugPage, ohosModelFacade, this);
        rootPanel.add(singlePanel, BorderLayout.CENTER);

        // Does nothing when disposed. It only acts as the parent that JBLoadingPanel needs.
        disposable = () -> {
        };
    }

    /**
     * Show warning tips.
     *
     * @param content warning words.
     */
    public void showWaringTips(String content) {
        tipsLabel.setIcon(PermissionIcons.WARNING_ICON);
        tipsLabel.setText(content);
    }

    /**
     * Show the state of loading circle.
     */
    public void showHub() {
        // Each call creates a fresh loading panel and puts it in the CENTER slot that singlePanel
        // occupies.
        loadingPanel = new JBLoadingPanel(new BorderLayout(), disposable);
        rootPanel.add(loadingPanel, BorderLayout.CENTER);

        loadingPanel.startLoading();
    }

    /**
     * Hide the buffer wheels and restore the normal page display.
     */
    public void hideHub() {
        // Must follow showHub, since loadingPanel is null until showHub first runs.
        loadingPanel.stopLoading();
        rootPanel.remove(loadingPanel);
        rootPanel.add(singlePanel, BorderLayout.CENTER);
        rootPanel.revalidate();
        rootPanel.repaint();
    }

    /**
     * Show inform words.
     *
     * @param content inform words.
     */
    public void showInfoTips(String content) {
        tipsLabel.setIcon(PermissionIcons.INFO_ICON);
        tipsLabel.setText(content);
    }

    /**
     * Clear the error word display.
     */
    public void clearTips() {
        // Clears both text and icon. showTips, by contrast, changes only the text.
        tipsLabel.setText(null);
        tipsLabel.setIcon(null);
    }

    /**
     * Show TIP.
     *
     * @param content prompt word.
     */
    public void showTips(String content) {
        // Keeps whatever icon the last showWaringTips or showInfoTips call set.
        tipsLabel.setText(content);
    }

    /**
     * The getter method of the class.
     *
     * @return The single panel entity.
     */
    public RestrictedPermissionSinglePanel getSinglePanel() {
        return singlePanel;
    }

    /**
     * The getter method of the class.
     *
     * @return The rootPanel of jPanel.
     */
    public JPanel getRootPanel() {
        return rootPanel;
    }

    private void setupUI() {
        rootPanel = new JPanel();
        rootPanel.setLayout(new BorderLayout(0, 0));
        final JPanel panel1 = new JPanel();
        // The 10 px bottom inset sits below the tips label. The label is anchored left at a fixed
        // size.
        panel1.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 10, 0), -1, -1));
        rootPanel.add(panel1, BorderLayout.SOUTH);
        tipsLabel = new JLabel();
        tipsLabel.setText("");
        panel1.add(tipsLabel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    }

    /**
     * The getter method of the class.
     *
     * @return Root component which can be api used.
     */
    public JComponent $$$getRootComponent$$$() {
        return rootPanel;
    }
}
