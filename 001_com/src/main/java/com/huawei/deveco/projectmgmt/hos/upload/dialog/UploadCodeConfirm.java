/*
 * Second step of the upload flow: shows the bundle name and version with a question and a check
 * box, then opens the progress dialog on OK. OK starts disabled and is enabled only while the box
 * is ticked, so the upload cannot proceed without that confirmation. The team id and
 * installation-free flag are not displayed; they are only forwarded to UploadProgressDialog.
 */
package com.huawei.deveco.projectmgmt.hos.upload.dialog;

import com.huawei.deveco.projectmgmt.hos.resources.HosProjectMgmtBundle;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.ui.JBColor;
import com.intellij.ui.components.JBLabel;
import com.intellij.util.ui.JBUI;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jetbrains.annotations.Nullable;

public class UploadCodeConfirm extends DialogWrapper {

    private final JPanel rootPanel = new JPanel();

    private final Project project;

    /**
     * Set once in the constructor and then only displayed or forwarded.
     */
    private final String bundleName;

    private final String version;

    private final String teamId;

    private final boolean isInstallFree;

    /**
     * UploadCodeConfirm constructor
     *
     * @param project parameters of type {@link Project}
     * @param bundleName parameters of type string
     * @param version parameters of type string
     * @param teamId parameters of type string
     */
    public UploadCodeConfirm(@Nullable Project project, String bundleName, String version, boolean isInstallFree, String teamId) {
        // The second argument, true, allows this dialog to act as a parent for other dialogs.
        super(project, true);
        this.project = project;
        this.bundleName = bundleName;
        this.version = version;
        this.teamId = teamId;
        this.isInstallFree = isInstallFree;
        setTitle(HosProjectMgmtBundle.message("action.UploadCodeAction.text"));
        init();
        // OK is disabled after init() so the dialog first appears with only Cancel usable until
        // the box is ticked.
        setOKActionEnabled(false);
    }

    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        // Sections stack top to bottom in the order createTop, createCenter and createBottom add
        // them; the border leaves 60 scaled pixels on the left and right.
        rootPanel.setLayout(new BoxLayout(rootPanel, BoxLayout.Y_AXIS));
        rootPanel.setBorder(JBUI.Borders.empty(0, 60));
        rootPanel.setMinimumSize(JBUI.size(775, 158));
        createTop();
        createCenter();
        createBottom();
        return rootPanel;
    }

    private void createBottom() {
        JPanel checkBoxPanel = new JPanel();
        checkBoxPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        checkBoxPanel.setBorder(JBUI.Borders.empty(15, 0, 10, 0));
        JCheckBox checkBox = new JCheckBox();
        checkBox.setText(HosProjectMgmtBundle.message("dialog.upload.code.check"));
        checkBox.setFont(JBUI.Fonts.create(null, 14));
        // The change listener also fires on hover and press changes, but it always reads
        // isSelected, so OK simply mirrors the box.
        checkBox.addChangeListener(changeEvent -> {
            Object source = changeEvent.getSource();
            if (source instanceof JCheckBox) {
                setOKActionEnabled(((JCheckBox) source).isSelected());
            }
        });
        checkBoxPanel.add(checkBox);
        rootPanel.add(checkBoxPanel);
    }

    private void createCenter() {
        JPanel bundlePanel = new JPanel();
        bundlePanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        JBLabel bundleNameLabel = new JBLabel();
        bundleNameLabel.setText(HosProjectMgmtBundle.message("dialog.upload.code.bundle"));
        bundleNameLabel.setFont(JBUI.Fonts.create(null, 14));
        // The fixed 110-wide name labels put the bundle and version values in the same column.
        bundleNameLabel.setPreferredSize(JBUI.size(110, 16));
        // Black in light themes and white in dark ones, both at alpha 128, so the names read as
        // half-transparent beside the values; the version label reuses this color.
        JBColor color = new JBColor(new Color(0, 0, 0, 128), new Color(255, 255, 255, 128));
        bundleNameLabel.setForeground(color);
        bundlePanel.add(bundleNameLabel);
        JBLabel bundleValueLabel = new JBLabel();
        bundleValueLabel.setFont(new Font(null, Font.PLAIN, 14));
        bundleValueLabel.setText(bundleName);
        bundleNameLabel.setLabelFor(bundleValueLabel);
        bundlePanel.add(bundleValueLabel);

        rootPanel.add(bundlePanel);

        JPanel versionPanel = new JPanel();
        versionPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        JBLabel versionNameLabel = new JBLabel();
        versionNameLabel.setText(HosProjectMgmtBundle.message("dialog.upload.code.version"));
        versionNameLabel.setFont(JBUI.Fonts.create(null, 14));
        versionNameLabel.setPreferredSize(JBUI.size(110, 16));
        versionNameLabel.setForeground(color);
        versionPanel.add(versionNameLabel);
        JBLabel versionValueLabel = new JBLabel();
        versionValueLabel.setText(version);
        versionValueLabel.setFont(new Font(null, Font.PLAIN, 14));
        versionNameLabel.setLabelFor(versionValueLabel);
        versionPanel.add(versionValueLabel);

        rootPanel.add(versionPanel);
    }

    private void createTop() {
        JPanel topPanel = new JPanel();
        // The 70-high panel holds the 17-pixel top border plus the 53-high wrapping question
        // label, both 655 wide.
        topPanel.setPreferredSize(JBUI.size(655, 70));
        topPanel.setBorder(JBUI.Borders.emptyTop(17));
        topPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        JBLabel askLabel = new JBLabel();
        askLabel.setPreferredSize(JBUI.size(655, 53));
        askLabel.setAllowAutoWrapping(true);
        askLabel.setText(HosProjectMgmtBundle.message("dialog.upload.code.ask"));
        askLabel.setFont(JBUI.Fonts.create(null, 18));
        topPanel.add(askLabel);
        rootPanel.add(topPanel);
    }

    @Override
    protected void doOKAction() {
        // This dialog closes before the progress dialog opens, so only the progress dialog remains
        // on screen.
        super.doOKAction();
        new UploadProgressDialog(project, bundleName, version, teamId, isInstallFree).show();
    }

    /**
     * getPreferredFocusedComponent.
     *
     * @return methods on the return JComponent
     */
    @Nullable
    @Override
    public JComponent getPreferredFocusedComponent() {
        // Initial focus is requested on the panel rather than on the check box or a button.
        return rootPanel;
    }
}
