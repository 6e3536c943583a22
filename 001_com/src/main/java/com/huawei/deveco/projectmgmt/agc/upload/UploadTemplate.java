/*
 * Builds the upload dialog's form as one two-column GridBagLayout panel, adding one
 * label-and-field row at a time. The rows show the project's details and where to upload, plus a
 * commit message. The Team, App and Platform rows start as "Querying..." and are filled in when
 * the two futures passed in complete. Each update is posted to the UI thread, because a future may
 * complete on any thread. The dialog reads the radio buttons and the commit message through the
 * getters.
 */
package com.huawei.deveco.projectmgmt.agc.upload;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.concurrent.CompletableFuture;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The upload dialog's form: the project's path, bundle name and version, the app found for it in the developer
 * cloud and the third-party platform it was uploaded to, the choice where to upload and the commit message. The
 * cloud's answers fill their rows when they come; until then the rows say they are being looked up.
 */
public class UploadTemplate {
    /**
     * Placeholder shown in the three looked-up rows until their future completes.
     */
    private static final String QUERYING = "Querying...";

    private final JPanel rootPanel = new JPanel(new GridBagLayout());

    private final JRadioButton uploadAgcRadioButton = new JRadioButton("Upload app package to AGC");

    private final JRadioButton uploadTemplateRadioButton = new JRadioButton("Upload project to third-party platform");

    private final JTextArea templateCommitMsg = new JTextArea(4, 40);

    private final JLabel teamLabel = new JLabel(QUERYING);

    private final JLabel appLabel = new JLabel(QUERYING);

    private final JLabel platformLabel = new JLabel(QUERYING);

    public UploadTemplate(ProjectBaseInfo projectBaseInfo, CompletableFuture<AGCAppInfo> agcAppInfo,
        CompletableFuture<ThirdPlatform> thirdPlatform) {
        // A ButtonGroup keeps the two upload targets exclusive; third-party upload is selected at
        // start.
        ButtonGroup group = new ButtonGroup();
        group.add(uploadAgcRadioButton);
        group.add(uploadTemplateRadioButton);
        uploadTemplateRadioButton.setSelected(true);
        templateCommitMsg.setName("Commit message");
        // Rows are added in this order and take grid rows 0 to 8 in turn. The second radio button
        // gets an empty label so it sits under the first one.
        addRow("Project path:", new JLabel(projectBaseInfo.getProjectPath()));
        addRow("Bundle name:", new JLabel(projectBaseInfo.getBundleName()));
        addRow("Version:", new JLabel(projectBaseInfo.getProjectVersion()));
        addRow("Team:", teamLabel);
        addRow("App:", appLabel);
        addRow("Platform:", platformLabel);
        addRow("Upload to:", uploadAgcRadioButton);
        addRow("", uploadTemplateRadioButton);
        addRow("Commit message:", new JScrollPane(templateCommitMsg));
        // A future that fails passes a null info, so a failed lookup shows "not found" just as a
        // missing app does; the error itself is not shown.
        agcAppInfo.whenComplete((info, error) -> show(() -> {
            teamLabel.setText(info == null ? "not found" : info.getTeamAccount());
            appLabel.setText(info == null ? "not found" : info.getAppInfo());
        }));
        // Shows "none" when no platform came back, otherwise the name and the history version
        // separated by a space, such as "X 1.0.0".
        thirdPlatform.whenComplete((platform, error) -> show(() -> platformLabel.setText(platform == null
            ? "none" : platform.getPlatformName() + " " + platform.getHistoryVersion())));
    }

    private static void show(Runnable runnable) {
        // ModalityState.any() lets the label update run even while a modal dialog, such as the
        // upload dialog itself, is open.
        ApplicationManager.getApplication().invokeLater(runnable, ModalityState.any());
    }

    private void addRow(String label, JComponent field) {
        GridBagConstraints constraints = new GridBagConstraints();
        // Each row adds two components, so the component count divided by two is the next free
        // row. After three rows (six components), the next row goes at gridy 3.
        constraints.gridy = rootPanel.getComponentCount() / 2;
        constraints.anchor = GridBagConstraints.WEST;
        // GridBagLayout keeps its own copy of the constraints on add, so changing gridx and fill
        // afterwards affects only the field, not the label already added.
        rootPanel.add(new JLabel(label), constraints);
        constraints.gridx = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        // Only the field column takes extra width, so labels stay at their preferred size and
        // fields stretch.
        constraints.weightx = 1;
        rootPanel.add(field, constraints);
    }

    public JPanel getRootPanel() {
        return rootPanel;
    }

    public JRadioButton getUploadAgcRadioButton() {
        return uploadAgcRadioButton;
    }

    public JRadioButton getUploadTemplateRadioButton() {
        return uploadTemplateRadioButton;
    }

    /**
     * Returns the commit message text as it is when called, not as it was when the form was built.
     */
    public String getTemplateCommitMsg() {
        return templateCommitMsg.getText();
    }
}
