/*
 * Builds the Node.js and npm part of a settings form. It has a read-only field with the Node.js
 * path stored under ace.nodejs.path, which an Edit link changes through NodeConfigDialog, and a
 * field for the npm user config file governed by an override checkbox. The checkbox decides which
 * path the field shows and whether it can be edited: checked shows a custom path and saves it
 * through CommonNpmUtil, while unchecked shows the default path in a disabled field. The caller
 * compares the form with stored values through isModified, writes it with
 * saveOverrideNpmUserConfig and restores it with reset. The override choice itself is persisted as
 * the override.npm.user.config property.
 */
package com.huawei.deveco.projectmgmt.ohos.setting.nodejs;

import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtBundle;
import com.huawei.deveco.projectmgmt.ohos.utils.CommonNpmUtil;
import com.huawei.deveco.projectmgmt.ohos.utils.FileChooserUtil;
import com.intellij.CommonBundle;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.fileChooser.FileChooserDescriptor;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.ui.TextFieldWithBrowseButton;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.ui.HyperlinkLabel;
import com.intellij.ui.JBColor;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.io.File;
import java.nio.file.Paths;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * NodeJsConfigPanel
 */
public class NodeJsConfigPanel implements Disposable {
    private JPanel rootPanel;
    private JTextField nodeJsTextField;
    /**
     * Holds the npm config path. Its background is set red after a failed save and back to null by
     * a successful save, by reset and by unchecking the box.
     */
    private TextFieldWithBrowseButton npmConfigButton;
    /**
     * Checked means a custom npm config path is used and editable; unchecked shows the default
     * path in a disabled field.
     */
    private JCheckBox overrideCheckBox;
    private JButton optimizeConfigButton;
    private JLabel nodeInterpreter;
    private JLabel npmUserConfig;
    private HyperlinkLabel editLinkLabel;

    public NodeJsConfigPanel() {
        // Every field is null until the generated layout code creates it, so this call must come
        // first.
        $$$setupUI$$$();
        nodeJsTextField.setEditable(false);
        nodeJsTextField.setText(FileUtil.toSystemDependentName(
                PropertiesComponent.getInstance().getValue("ace.nodejs.path", "")));
        nodeInterpreter.setText(ProjectMgmtBundle.message("nodejs.config.node.interpreter"));
        npmUserConfig.setText(ProjectMgmtBundle.message("nodejs.config.npm.user.config"));
        overrideCheckBox.setText(ProjectMgmtBundle.message("nodejs.config.override"));
        optimizeConfigButton.setText(ProjectMgmtBundle.message("nodejs.config.optimize.config"));
        // Listeners are attached before the checkbox is set, so selecting it in setOverrideValue
        // fires the change listener and enables the field.
        registerListener();
        setNpmConfigPath();
        setOverrideValue();
        // A box that stays unselected fires no change event, so the field is disabled here
        // explicitly.
        if (!overrideCheckBox.isSelected()) {
            npmConfigButton.setEnabled(false);
        }
        editLinkLabel.setHyperlinkText(CommonBundle.message("button.edit"));
        editLinkLabel.addHyperlinkListener(event -> {
            // DialogWrapper dialogs are modal by default, so show returns once the wizard closes,
            // and the field then re-reads the path the wizard may have stored.
            new NodeConfigDialog().show();
            nodeJsTextField.setText(FileUtil.toSystemDependentName(
                    PropertiesComponent.getInstance().getValue("ace.nodejs.path", "")));
        });
    }

    /**
     * register listeners
     */
    private void registerListener() {
        // No project is passed to the chooser; the descriptor validates the chosen file.
        npmConfigButton.addBrowseFolderListener(ProjectMgmtBundle.message("npm.config.title"),
                ProjectMgmtBundle.message("npm.config.description"), null, createNpmConfigChooserDescriptor());
        // A ChangeListener on a checkbox also fires for rollover and press changes, so the handler
        // reads the current selection each time instead of assuming a toggle.
        overrideCheckBox.addChangeListener(changeEvent -> {
            Object source = changeEvent.getSource();
            if (source instanceof JCheckBox) {
                JCheckBox jCheckBox = (JCheckBox) source;
                if (!jCheckBox.isSelected()) {
                    // Unchecking discards any custom path typed into the field, replacing it with
                    // the default path and clearing any red highlight.
                    npmConfigButton.setText(CommonNpmUtil.getDefaultNpmConfigFilePath());
                    npmConfigButton.setEnabled(false);
                    npmConfigButton.setBackground(null);
                } else {
                    npmConfigButton.setEnabled(true);
                }
            }
        });
        optimizeConfigButton.addActionListener(actionEvent -> new NpmConfigDialog().show());
    }

    private void setOverrideValue() {
        // A stored true flag wins outright. Otherwise, a non-empty custom path reported by
        // CommonNpmUtil checks the box and writes the flag as true, so an existing custom path
        // turns the override on and keeps it on.
        boolean isOverride = PropertiesComponent.getInstance().getBoolean("override.npm.user.config", false);
        if (isOverride) {
            overrideCheckBox.setSelected(true);
            return;
        }
        String npmConfigFile = CommonNpmUtil.getNpmConfigFilePath();
        if (StringUtil.isNotEmpty(npmConfigFile)) {
            overrideCheckBox.setSelected(true);
            PropertiesComponent.getInstance().setValue("override.npm.user.config", true);
        } else {
            overrideCheckBox.setSelected(false);
        }
    }

    private void setNpmConfigPath() {
        // Falls back to the default path when CommonNpmUtil reports no custom path.
        String npmConfigFile = CommonNpmUtil.getNpmConfigFilePath();
        if (StringUtil.isEmpty(npmConfigFile)) {
            npmConfigFile = CommonNpmUtil.getDefaultNpmConfigFilePath();
        }
        npmConfigButton.setText(FileUtil.toSystemDependentName(npmConfigFile));
    }

    @Override
    public void dispose() {
    }

    public JComponent getComponent() {
        return rootPanel;
    }

    public void saveNpmConfig() throws ConfigurationException {
        // With the box unchecked, nothing is written here; only an error highlight is cleared.
        if (!overrideCheckBox.isSelected()) {
            npmConfigButton.setBackground(null);
            return;
        }
        String savedNpmUserConfigPath = npmConfigButton.getText();
        // A false result from setNpmConfigFilePath marks the field red and raises a
        // ConfigurationException carrying a localized message for the caller to show.
        if (CommonNpmUtil.setNpmConfigFilePath(savedNpmUserConfigPath)) {
            npmConfigButton.setBackground(null);
            return;
        }
        npmConfigButton.setBackground(JBColor.RED);
        throw new ConfigurationException(ProjectMgmtBundle.message("save.npmUserConfig.directory.error"));
    }

    /**
     * save override or disable value.
     */
    public void saveOverrideNpmUserConfig() throws ConfigurationException {
        // If saveNpmConfig throws, the flag write below is skipped, so the stored override flag
        // keeps its previous value.
        if (overrideCheckBox.isSelected()) {
            saveNpmConfig();
        } else {
            // Unchecking removes the npm.config.file property instead of writing a path.
            PropertiesComponent.getInstance().unsetValue("npm.config.file");
        }
        PropertiesComponent.getInstance().setValue("override.npm.user.config", overrideCheckBox.isSelected());
    }

    /**
     * whether modified npm config or overrideNpmUserConfig
     */
    public boolean isModified() {
        // A change counts if either the path text or the override choice differs from what is
        // stored.
        return isNpmConfigModified() || isOverrideNpmUserConfigModified();
    }

    public boolean isNpmConfigModified() {
        boolean isNpmConfigModified = false;
        if (overrideCheckBox.isSelected()) {
            // Both sides are converted to system-dependent separators, so a path that differs only
            // in slash direction is not reported as modified; the text is compared only while the
            // box is checked.
            isNpmConfigModified = !(FileUtil.toSystemDependentName(npmConfigButton.getText()))
                    .equals(FileUtil.toSystemDependentName(CommonNpmUtil.getNpmConfigFilePath()));
        }
        // Side effect: with the box unchecked, any red highlight from a failed save is cleared
        // whenever this check runs.
        if (!isNpmConfigModified && !overrideCheckBox.isSelected()) {
            npmConfigButton.setBackground(null);
        }
        return isNpmConfigModified;
    }

    public boolean isOverrideNpmUserConfigModified() {
        String value = PropertiesComponent.getInstance().
                getValue("override.npm.user.config", "false");
        // True when the checkbox differs from the stored flag, and a missing flag reads as false.
        // Example: box unchecked and stored value true gives !false == true, which is true, so
        // modified; box checked and stored true gives false == true, which is false, so not
        // modified.
        return !overrideCheckBox.isSelected() == Boolean.parseBoolean(value);
    }

    public void reset() {
        String isOverride = PropertiesComponent.getInstance()
                .getValue("override.npm.user.config", "false");
        // Selecting from the stored flag can fire the change listener, which may overwrite the
        // field; resetNpmConfig then sets the field explicitly either way.
        overrideCheckBox.setSelected(Boolean.parseBoolean(isOverride));
        resetNpmConfig();
    }

    /**
     * reset npm config path
     */
    public void resetNpmConfig() {
        if (!overrideCheckBox.isSelected()) {
            // Unchecked shows the default path and checked shows the custom path CommonNpmUtil
            // reports, both in system-dependent form.
            npmConfigButton.setText(FileUtil.toSystemDependentName(CommonNpmUtil.getDefaultNpmConfigFilePath()));
        } else {
            npmConfigButton.setText(FileUtil.toSystemDependentName(CommonNpmUtil.getNpmConfigFilePath()));
        }
        npmConfigButton.setBackground(null);
    }

    /**
     * create npm config file chooser
     */
    private FileChooserDescriptor createNpmConfigChooserDescriptor() {
        // The validator throws IllegalArgumentException with a localized message for a file that
        // isValidNpmConfigFilePath rejects, and returns null for an accepted one. Paths.get first
        // renders the path in the platform's form.
        return FileChooserUtil.createSingleFileDescriptor(ProjectMgmtBundle.message("npm.config.description"), value -> {
            File file = value;
            boolean isValid = CommonNpmUtil.isValidNpmConfigFilePath(Paths.get(file.getPath()).toString());
            if (!isValid) {
                throw new IllegalArgumentException(ProjectMgmtBundle.message("choose.valid.npmUserConfig.directory.error"));
            }
            return null;
        });
    }

    /**
     * Method generated by IntelliJ IDEA GUI Designer
     *
     * @noinspection ALL
     */
    private void $$$setupUI$$$() {
        // Lays out three rows on a two-column grid. The first holds the Node.js label with the
        // read-only field and Edit link, the second the npm label with the path field, override
        // checkbox and optimize button, and the third a growing vertical spacer that pushes both
        // rows to the top.
        rootPanel = new JPanel();
        rootPanel.setLayout(new GridLayoutManager(3, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        rootPanel.add(new Spacer(), new GridConstraints(2, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, 1, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null, 0, false));
        final JPanel panel1 = new JPanel();
        panel1.setLayout(new GridLayoutManager(2, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        rootPanel.add(panel1, new GridConstraints(0, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null, 0, false));
        nodeInterpreter = new JLabel();
        nodeInterpreter.setText("");
        panel1.add(nodeInterpreter, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        final JPanel panel2 = new JPanel();
        panel2.setLayout(new BorderLayout(0, 0));
        panel1.add(panel2, new GridConstraints(1, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null, 0, false));
        nodeJsTextField = new JTextField();
        nodeJsTextField.setEditable(false);
        nodeJsTextField.setHorizontalAlignment(10);
        panel2.add(nodeJsTextField, BorderLayout.CENTER);
        editLinkLabel = new HyperlinkLabel();
        editLinkLabel.setText("");
        panel2.add(editLinkLabel, BorderLayout.EAST);
        panel1.add(new Spacer(), new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, 1, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null, 0, false));
        final JPanel panel3 = new JPanel();
        panel3.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        rootPanel.add(panel3, new GridConstraints(1, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null, 0, false));
        final JPanel panel4 = new JPanel();
        panel4.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        panel3.add(panel4, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null, 0, false));
        npmUserConfig = new JLabel();
        npmUserConfig.setText("");
        panel4.add(npmUserConfig, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        final JPanel panel5 = new JPanel();
        panel5.setLayout(new GridLayoutManager(1, 3, new Insets(0, 0, 0, 0), -1, -1, false, false));
        panel4.add(panel5, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null, 0, false));
        npmConfigButton = new TextFieldWithBrowseButton();
        // Preferred width is 500 pixels; the height of -1 leaves that dimension unset.
        panel5.add(npmConfigButton, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, new Dimension(500, -1), null, 0, false));
        overrideCheckBox = new JCheckBox();
        overrideCheckBox.setText("");
        panel5.add(overrideCheckBox, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        optimizeConfigButton = new JButton();
        optimizeConfigButton.setText("");
        panel5.add(optimizeConfigButton, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        // Returns the same panel as getComponent.
        return rootPanel;
    }
}
