package com.huawei.deveco.ohos.testframework.run.editor;

import com.huawei.deveco.debugger.ohos.run.configuration.editor.ModuleSelector;
import com.huawei.deveco.ohos.debugcommon.module.ModuleModelComboBox;
import com.huawei.deveco.ohos.testframework.run.configuration.OpenHarmonyTestRunConfiguration;
import com.huawei.deveco.ohos.testframework.sync.OhosTestConfigurationModuleSettings;
import com.huawei.deveco.ohos.testframework.utils.OhosTestUtils;
import com.huawei.deveco.ohos.testframework.utils.OpenHarmonyHintBundle;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.intellij.execution.configurations.RuntimeConfigurationError;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.ui.PanelWithAnchor;
import com.intellij.ui.components.JBLabel;
import com.intellij.ui.components.JBTabbedPane;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * openHarmony 配置信息编辑
 */
public class OpenHarmonyTestRunConfigurationEditor<T extends OpenHarmonyTestRunConfiguration> extends SettingsEditor<T>
        implements PanelWithAnchor, ActionListener {
    private final ModuleSelector myModuleSelector;
    private JPanel myPanel;
    private JBLabel myModuleJBLabel;
    private ModuleModelComboBox myModulesComboBox;
    private JComponent anchor;
    private JBTabbedPane mJBTabbedPane;
    private JPanel myConfigurationSpecificPanel;
    private JCheckBox isKeepDataCheckBox;
    private ConfigurationSpecificEditor<T> myConfigurationSpecificEditor;

    public OpenHarmonyTestRunConfigurationEditor(Project project, T config) {
        $$$setupUI$$$();
        Disposer.register(project, this);
        myModuleSelector = new ModuleSelector(project, myModulesComboBox);

        setModulesBoxListener(config);
    }

    private void setModulesBoxListener(T config) {
        if (config == null) {
            return;
        }
        myModulesComboBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                ModuleModel moduleModel = myModulesComboBox.getSelectedModule();
                setSelectedModule(moduleModel);
            }
        });
    }

    private void setSelectedModule(ModuleModel moduleModel) {
        if (moduleModel == null) {
            return;
        }
        if (myConfigurationSpecificEditor == null) {
            return;
        }
        String jsTestRootDicrectory = OhosTestUtils.getJsTestRootDicrectory(moduleModel);
        String etsTestRootDicrectory = OhosTestUtils.getEtsTestRootDicrectory(moduleModel);
        if (myConfigurationSpecificEditor instanceof TestRunParameters) {
            TestRunParameters testRunParameters = (TestRunParameters) myConfigurationSpecificEditor;
            testRunParameters.setFileFilter(moduleModel, jsTestRootDicrectory, etsTestRootDicrectory);
            testRunParameters.setPackageRoots(moduleModel, jsTestRootDicrectory, etsTestRootDicrectory);
            JRadioButton javaScriptRadioButton = testRunParameters.getJavaScriptRadioButton();
            JRadioButton etsRadioButton = testRunParameters.getEtsRadioButton();
            javaScriptRadioButton.setVisible(true);
            etsRadioButton.setVisible(true);
            String modulePath = moduleModel.getModulePath();
            boolean jsTestHasFile = OhosTestUtils.ohosTestChildrenIsNotEmpty(modulePath, "/src/ohosTest/js/");
            boolean etsTestHasFile = OhosTestUtils.ohosTestChildrenIsNotEmpty(modulePath, "/src/ohosTest/ets/");
            if (jsTestHasFile) {
                javaScriptRadioButton.setSelected(true);
                javaScriptRadioButton.setEnabled(true);
                etsRadioButton.setEnabled(false);
                testRunParameters.updateBrowseFolderListener();
            }
            if (etsTestHasFile) {
                etsRadioButton.setSelected(true);
                javaScriptRadioButton.setEnabled(false);
                etsRadioButton.setEnabled(true);
                testRunParameters.updateBrowseFolderListener();
            }
        }
    }

    /**
     * 设置专属编辑器，支持UI编辑(专属功能TAB)
     *
     * @param specificEditor the configuration-specific editor
     */
    public void setConfigurationSpecificEditor(ConfigurationSpecificEditor<T> specificEditor) {
        myConfigurationSpecificEditor = specificEditor;
        myConfigurationSpecificPanel.add(myConfigurationSpecificEditor.getComponent());
        setAnchor(myConfigurationSpecificEditor.getAnchor());
    }

    @Override
    protected void resetEditorFrom(T config) {
        if (config == null) {
            return;
        }
        if (config.getModule() != null) {
            myModuleSelector.reset(config);
        } else {
            // Select "module" by default.
            myModuleSelector.reset();
            int itemCount = myModulesComboBox.getItemCount();
            if (itemCount > 0) {
                // 不是root module,就是module
                ModuleModel moduleModel = myModulesComboBox.getItemAt(myModulesComboBox.getItemCount() - 1);
                myModulesComboBox.setSelectedModule(moduleModel);
                // text 设置输入框内容
                setSelectedModule(moduleModel);
            }
        }
        isKeepDataCheckBox.setSelected(config.getKeepDataSelected());

        if (myConfigurationSpecificEditor != null) {
            myConfigurationSpecificEditor.resetFrom(config);
        }
    }

    @Override
    public JComponent getAnchor() {
        return anchor;
    }

    public void setAnchor(JComponent anchor) {
        this.anchor = anchor;
        myModuleJBLabel.setAnchor(anchor);
        mJBTabbedPane.setEnabled(true);
    }

    @Override
    protected void applyEditorTo(T config) throws ConfigurationException {
        if (config == null) {
            return;
        }

        // 检查集合中模块为空时抛出异常
        if (myModuleSelector.getModule() == null) {
            throw new RuntimeConfigurationError(OpenHarmonyHintBundle.message("module.is.null.message"));
        }
        myModuleSelector.applyTo(config);
        config.setKeepDataSelected(isKeepDataCheckBox.isSelected());

        if (config.getModule() != null) {
            OhosTestConfigurationModuleSettings ohosTestConfigurationModuleSettings =
                    OhosTestConfigurationModuleSettings.getSettings(config.getProject());
            ohosTestConfigurationModuleSettings.getModuleModelConfigurationState()
                    .put(config.getName(), config.getModule().getModuleName());
        }
        if (myConfigurationSpecificEditor != null) {
            myConfigurationSpecificEditor.applyTo(config);
        }
    }

    @Override
    protected JComponent createEditor() {
        return myPanel;
    }

    public ModuleSelector getModuleSelector() {
        return myModuleSelector;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
    }

    /**
     * Method generated by IntelliJ IDEA GUI Designer
     * >>> IMPORTANT!! <<<
     * DO NOT edit this method OR call it in your code!
     *
     * @noinspection ALL
     */
    private void $$$setupUI$$$() {
        JPanel rootPanel = new JPanel();
        myPanel = rootPanel;
        rootPanel.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        final Spacer spacer1 = new Spacer();
        rootPanel.add(spacer1, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, 1, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, new Dimension(46, 14), null));
        final JBTabbedPane jbTabbedPane1 = new JBTabbedPane();
        mJBTabbedPane = jbTabbedPane1;
        jbTabbedPane1.setVisible(true);
        rootPanel.add(jbTabbedPane1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, new Dimension(200, 200), null));
        final JPanel panel1 = new JPanel();
        panel1.setLayout(new GridLayoutManager(7, 3, new Insets(0, 0, 0, 0), -1, -1, false, false));
        panel1.setVisible(true);
        jbTabbedPane1.addTab(ResourceBundle.getBundle("message/OhosPanelBundle").getString("ohosTest.run.configuration.general.tab.title"), null, panel1, null);
        final JBLabel jbLabel1 = new JBLabel();
        myModuleJBLabel = jbLabel1;
        jbLabel1.setText("Module:");
        jbLabel1.setDisplayedMnemonic('M');
        jbLabel1.setDisplayedMnemonicIndex(0);
        panel1.add(jbLabel1, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final Spacer spacer2 = new Spacer();
        panel1.add(spacer2, new GridConstraints(6, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, 1, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
        final ModuleModelComboBox moduleModelComboBox1 = new ModuleModelComboBox();
        myModulesComboBox = moduleModelComboBox1;
        panel1.add(moduleModelComboBox1, new GridConstraints(1, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JPanel panel2 = new JPanel();
        myConfigurationSpecificPanel = panel2;
        panel2.setLayout(new BorderLayout(0, 0));
        panel1.add(panel2, new GridConstraints(2, 0, 1, 3, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        final JCheckBox checkBox1 = new JCheckBox();
        isKeepDataCheckBox = checkBox1;
        checkBox1.setText("Keep Application Data");
        panel1.add(checkBox1, new GridConstraints(1, 2, 1, 1, GridConstraints.ANCHOR_EAST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        jbLabel1.setLabelFor(moduleModelComboBox1);
        final ButtonGroup buttonGroup1 = new ButtonGroup();
        final ButtonGroup buttonGroup2 = new ButtonGroup();
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        return myPanel;
    }
}
