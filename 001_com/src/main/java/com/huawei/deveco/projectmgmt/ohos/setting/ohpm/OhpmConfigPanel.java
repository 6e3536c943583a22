package com.huawei.deveco.projectmgmt.ohos.setting.ohpm;

import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtBundle;
import com.huawei.deveco.projectmgmt.ohos.utils.CommonNpmUtil;
import com.intellij.CommonBundle;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.ui.HyperlinkLabel;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * OhpmConfigPanel
 */
public class OhpmConfigPanel implements Disposable {
    private JPanel rootPanel;
    private javax.swing.JTextField ohpmTextField;
    private javax.swing.JButton optimizeConfigButton;
    private javax.swing.JLabel ohpmInterpreter;
    private javax.swing.JLabel ohpmUserConfig;
    private HyperlinkLabel editLinkLabel;
    private JTextField ohpmrcTextField;

    /**
     * constructor which accepts no params
     */
    public OhpmConfigPanel() {
        $$$setupUI$$$();
        ohpmTextField.setEditable(false);
        ohpmTextField.setText(FileUtil.toSystemDependentName(
            PropertiesComponent.getInstance().getValue("ace.ohpm.path", "")));
        ohpmInterpreter.setText(ProjectMgmtBundle.message("ohpm.config.interpreter"));
        ohpmUserConfig.setText(ProjectMgmtBundle.message("ohpm.config.user.config"));
        optimizeConfigButton.setText(ProjectMgmtBundle.message("nodejs.config.optimize.config"));
        registerListener();
        setOhpmConfigPath();
        // linkLabel add listener
        editLinkLabel.setHyperlinkText(CommonBundle.message("button.edit"));
        editLinkLabel.addHyperlinkListener(e -> {
            OhpmConfigDialog dialog = new OhpmConfigDialog();
            dialog.show();
            ohpmTextField.setText(FileUtil.toSystemDependentName(
                PropertiesComponent.getInstance().getValue("ace.ohpm.path", "")));
        });
    }

    private void registerListener() {
        optimizeConfigButton.addActionListener(actionEvent -> {
            OhpmrcConfigDialog ohpmrcConfigDialog = new OhpmrcConfigDialog();
            ohpmrcConfigDialog.show();
        });
    }

    private void setOhpmConfigPath() {
        String ohpmConfigFilePath = CommonNpmUtil.getOhpmConfigFilePath();
        if (StringUtil.isEmpty(ohpmConfigFilePath)) {
            ohpmConfigFilePath = CommonNpmUtil.getDefaultOhpmConfigFilePath();
            CommonNpmUtil.setOhpmConfigFilePath(ohpmConfigFilePath);
        }
        ohpmrcTextField.setText(FileUtil.toSystemDependentName(ohpmConfigFilePath));
        ohpmrcTextField.setEnabled(false);
    }

    @Override
    public void dispose() {
    }

    /**
     * get component
     *
     * @return JComponent component
     */
    public JComponent getComponent() {
        return rootPanel;
    }

    /**
     * $$$setupUI$$$
     * <p>
     * DO NOT EDIT This method is IDEA automatically generated!
     */
    private void $$$setupUI$$$() {
        rootPanel = new JPanel();
        rootPanel.setLayout(new GridLayoutManager(3, 2, new Insets(0, 0, 0, 0), -1, -1));
        rootPanel.add(
            new Spacer(),
            new GridConstraints(
                2,
                0,
                1,
                2,
                GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_VERTICAL,
                1,
                GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                null,
                null,
                null
            )
        );
        final JPanel panel1 = new JPanel();
        panel1.setLayout(new GridLayoutManager(2, 2, new Insets(0, 0, 0, 0), -1, -1));
        rootPanel.add(
            panel1,
            new GridConstraints(
                0,
                0,
                1,
                2,
                GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_BOTH,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                null,
                null,
                null
            )
        );
        ohpmInterpreter = new JLabel();
        ohpmInterpreter.setText("");
        panel1.add(
            ohpmInterpreter,
            new GridConstraints(
                1,
                0,
                1,
                1,
                GridConstraints.ANCHOR_WEST,
                GridConstraints.FILL_NONE,
                GridConstraints.SIZEPOLICY_FIXED,
                GridConstraints.SIZEPOLICY_FIXED,
                null,
                null,
                null
            )
        );
        final JPanel panel2 = new JPanel();
        panel2.setLayout(new BorderLayout(0, 0));
        panel1.add(
            panel2,
            new GridConstraints(
                1,
                1,
                1,
                1,
                GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_BOTH,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                null,
                null,
                null
            )
        );
        ohpmTextField = new JTextField();
        ohpmTextField.setEditable(false);
        ohpmTextField.setHorizontalAlignment(10);
        panel2.add(ohpmTextField, BorderLayout.CENTER);
        editLinkLabel = new HyperlinkLabel();
        editLinkLabel.setText("");
        panel2.add(editLinkLabel, BorderLayout.EAST);
        panel1.add(
            new Spacer(),
            new GridConstraints(
                0,
                1,
                1,
                1,
                GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_VERTICAL,
                1,
                GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                null,
                null,
                null
            )
        );
        final JPanel panel3 = new JPanel();
        panel3.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
        rootPanel.add(
            panel3,
            new GridConstraints(
                1,
                0,
                1,
                2,
                GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_BOTH,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                null,
                null,
                null
            )
        );
        final JPanel panel4 = new JPanel();
        panel4.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1));
        panel3.add(
            panel4,
            new GridConstraints(
                0,
                0,
                1,
                1,
                GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_BOTH,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                null,
                null,
                null
            )
        );
        ohpmUserConfig = new JLabel();
        ohpmUserConfig.setText("");
        panel4.add(
            ohpmUserConfig,
            new GridConstraints(
                0,
                0,
                1,
                1,
                GridConstraints.ANCHOR_WEST,
                GridConstraints.FILL_NONE,
                GridConstraints.SIZEPOLICY_FIXED,
                GridConstraints.SIZEPOLICY_FIXED,
                null,
                null,
                null
            )
        );
        final JPanel panel5 = new JPanel();
        panel5.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1));
        panel4.add(
            panel5,
            new GridConstraints(
                0,
                1,
                1,
                1,
                GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_BOTH,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                null,
                null,
                null
            )
        );
        optimizeConfigButton = new JButton();
        optimizeConfigButton.setText("");
        panel5.add(
            optimizeConfigButton,
            new GridConstraints(
                0,
                1,
                1,
                1,
                GridConstraints.ANCHOR_WEST,
                GridConstraints.FILL_NONE,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_FIXED,
                null,
                null,
                null
            )
        );
        ohpmrcTextField = new JTextField();
        panel5.add(
            ohpmrcTextField,
            new GridConstraints(
                0,
                0,
                1,
                1,
                GridConstraints.ANCHOR_WEST,
                GridConstraints.FILL_HORIZONTAL,
                GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                GridConstraints.SIZEPOLICY_FIXED,
                null,
                new Dimension(150, -1),
                null
            )
        );
    }

    /**
     * $$$getRootComponent$$$
     *
     * @return The root component of this form
     */
    public JComponent $$$getRootComponent$$$() {
        return rootPanel;
    }
}
