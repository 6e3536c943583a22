package com.huawei.deveco.debugger.ohos.run.configuration.editor;

import com.huawei.deveco.debugger.ohos.DebugMessageBundle;
import com.huawei.deveco.debugger.ohos.debug.OpenHarmonyAutoDebugger;
import com.huawei.deveco.debugger.ohos.run.configuration.OpenHarmonyRunConfiguration;
import com.huawei.deveco.debugger.ohos.util.DebuggerUtil;
import com.huawei.deveco.debugger.ohos.util.ProjectUtil;
import com.huawei.deveco.debugger.ohos.util.TraceHelp;
import com.huawei.deveco.ohos.debugcommon.debugger.DebuggerState;
import com.huawei.deveco.ohos.debugcommon.debugger.NativeDebuggerState;
import com.huawei.deveco.ohos.debugcommon.debugger.OpenHarmonyDebuggerContext;
import com.huawei.deveco.ohos.debugcommon.module.ModuleModelComboBox;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.ProductManager;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModelManager;
import com.huawei.deveco.projectmodel.ohos.model.TargetManager;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosProduct;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosTarget;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.ui.JBColor;
import com.intellij.ui.PanelWithAnchor;
import com.intellij.ui.SideBorder;
import com.intellij.ui.components.JBLabel;
import com.intellij.ui.components.JBTabbedPane;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jetbrains.annotations.NotNull;

public class OpenHarmonyRunConfigurationEditor<T extends OpenHarmonyRunConfiguration> extends SettingsEditor<T>
    implements PanelWithAnchor, ActionListener {
    private JPanel myPanel;
    private JComponent anchor;
    private JBLabel myModuleJBLabel;
    private JBLabel myProductJBLabel;
    private JBLabel myTargetJBLabel;
    private ModuleModelComboBox myModulesComboBox;
    private ModuleSelector myModuleSelector;
    private OpenHarmonyDebuggerPanel myOpenHarmonyDebuggerPanel;
    private NativeAppDebuggerEditor nativeAppDebuggerEditor;
    private DeployMultiHapPanel deployMultiHapPanel;

    private JBTabbedPane myTabbedPane;
    private JCheckBox myReinstallRadioButton;

    private JTextField productField;
    private JTextField targetField;
    private JCheckBox asanEnableButton;
    private JPanel installationOptionsPanel;
    private final OpenHarmonyDebuggerContext myOpenHarmonyDebuggerContext;

    /**
     * constructor
     *
     * @param project      project
     * @param config       launch configuration
     */
    public OpenHarmonyRunConfigurationEditor(Project project, final T config) {
        $$$setupUI$$$();
        Disposer.register(project, this);
        initModuleSelectorInit(project);
        setProductValue();
        setTargetValue();
        myModulesComboBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                setMultiHapCheck(project);
                setTargetValue();
                setSharedModuleState();
                ModuleModel moduleModel = myModuleSelector.getModule();
                if (moduleModel == null) {
                    return;
                }
                deployMultiHapPanel.resetComboBox(moduleModel.getModuleName());
                setAsanEnable();
            }
        });

        myOpenHarmonyDebuggerContext = config.getHarmonyDebuggerContext();
        if (myOpenHarmonyDebuggerContext.getHarmonyDebuggers().size() >= 1) {
            // debugger panel
            myOpenHarmonyDebuggerPanel = new OpenHarmonyDebuggerPanel(config, myOpenHarmonyDebuggerContext, project);
            nativeAppDebuggerEditor = new NativeAppDebuggerEditor(project);
            myOpenHarmonyDebuggerPanel.getDebuggerType().addActionListener(actionEvent -> {
                Object selectedItem = myOpenHarmonyDebuggerPanel.getDebuggerType().getSelectedItem();
                if (selectedItem instanceof String) {
                    String debuggerType = (String)selectedItem;
                    switchDebugOption(debuggerType, config);
                }
            });
            switchDebugOption(config.getDebugType(), config);
            myTabbedPane.add(DebugMessageBundle.message("configuration.debugger.title"),
                myOpenHarmonyDebuggerPanel.getComponent());
        }

        // Multi HAP panel
        deployMultiHapPanel = new DeployMultiHapPanel(project);
        myTabbedPane.add(DebugMessageBundle.message("configuration.multi.hap.title"),
            deployMultiHapPanel.getComponent());
        asanEnableButton.addActionListener(actionEvent -> TraceHelp.traceAsanSelect(System.currentTimeMillis(),
            asanEnableButton.isSelected()));
        setMultiHapCheck(project);
        setSharedModuleState();
    }

    private void switchDebugOption(String openHarmonyDebuggerType, OpenHarmonyRunConfiguration configuration) {
        if (myOpenHarmonyDebuggerPanel.getOptionComponent() != null) {
            myOpenHarmonyDebuggerPanel.getOptionPanel().remove(myOpenHarmonyDebuggerPanel.getOptionComponent());
            myOpenHarmonyDebuggerPanel.setOptionComponent(null);
        }

        // add default panel, native
        myOpenHarmonyDebuggerPanel.setOptionComponent(nativeAppDebuggerEditor.createEditor());

        if (openHarmonyDebuggerType != null) {
            DebuggerState debuggerState = myOpenHarmonyDebuggerContext.getDebuggerState(openHarmonyDebuggerType);
            if (debuggerState instanceof NativeDebuggerState) {
                nativeAppDebuggerEditor.resetEditorFrom((NativeDebuggerState)debuggerState, configuration);
                if (!openHarmonyDebuggerType.equals(OpenHarmonyAutoDebugger.DISPLAY_NAME)) {
                    myOpenHarmonyDebuggerPanel.getOptionPanel().add(nativeAppDebuggerEditor.createEditor());
                }
            }
        }
    }

    private void initModuleSelectorInit(Project project) {
        myModuleSelector = new ModuleSelector(project, myModulesComboBox);

        this.myModulesComboBox.addActionListener(this);
    }

    /**
     * getAnchor
     *
     * @return anchor
     */
    public JComponent getAnchor() {
        return anchor;
    }

    /**
     * set Anchor
     *
     * @param anchor anchor
     */
    public void setAnchor(JComponent anchor) {
        this.anchor = anchor;
        myModuleJBLabel.setAnchor(anchor);
        myProductJBLabel.setAnchor(anchor);
        myTargetJBLabel.setAnchor(anchor);
    }

    /**
     * get  myConfiguration by new config
     *
     * @param configuration ohosRunConfiguration
     */
    @Override
    protected void resetEditorFrom(@NotNull T configuration) {
        myModuleSelector.reset(configuration);
        setProductValue();
        setTargetValue();
        myReinstallRadioButton.setSelected(configuration.getIsReinstall());
        asanEnableButton.setSelected(configuration.isAsanEnable() && asanEnableButton.isEnabled());
        if (myOpenHarmonyDebuggerPanel != null) {
            myOpenHarmonyDebuggerPanel.resetFrom(configuration.getHarmonyDebuggerContext());
            myOpenHarmonyDebuggerContext.getHarmonyDebugger()
                .ifPresent(debugType -> switchDebugOption(debugType, configuration));
        }
        if (deployMultiHapPanel != null) {
            setMultiHapCheck(configuration.getProject());
            if (configuration.getModule() != null) {
                deployMultiHapPanel.initSelectModule(configuration.getModule().getModuleName());
            }
            deployMultiHapPanel.resetForm(configuration.getMultiHapModelList(), configuration.getIsDeployMultiHap());
        }
        setSharedModuleState();
    }

    /**
     * show project model product in Product column of introduction page
     */
    private void setProductValue() {
        ProjectModel projectModel =
            ProjectModelManager.getInstance().getTargetProjectModel(myModuleSelector.getProject());
        OhosProduct ohosProduct = ProductManager.getInstance().getCurrentProduct(projectModel);
        if (ohosProduct == null) {
            return;
        }
        productField.setText(ohosProduct.getName());
    }

    /**
     * show project model target in Target column of introduction page
     */
    private void setTargetValue() {
        ModuleModel moduleModel = myModuleSelector.getModule();
        if (moduleModel != null) {
            OhosTarget ohosTarget = TargetManager.getInstance().getCurrentTarget(moduleModel);
            if (ohosTarget == null) {
                targetField.setText("");
                return;
            }
            targetField.setText(ohosTarget.getName());
        } else {
            targetField.setText("");
        }
    }

    private void setSharedModuleState() {
        ModuleModel moduleModel = myModuleSelector.getModule();
        if (moduleModel != null && myOpenHarmonyDebuggerPanel != null) {
            myOpenHarmonyDebuggerPanel.setDebuggerTypeEnabled(!ProjectUtil.isSharedModule(moduleModel));
        }
    }

    private void setMultiHapCheck(Project project) {
        ProjectModel projectModel = ProjectModelManager.getInstance().getTargetProjectModel(project);
        ModuleModel moduleModel = myModuleSelector.getModule();
        if (moduleModel == null) {
            deployMultiHapPanel.setDeployMultiHapCheckBoxEnabled(true);
            return;
        }
        if (projectModel instanceof OhosProjectModel && moduleModel instanceof OhosModuleModel) {
            deployMultiHapPanel.setDeployMultiHapCheckBoxEnabled(!ProjectUtil.isSharedModule(moduleModel));
        }
    }

    /**
     * set asan enable or unable
     */
    private void setAsanEnable() {
        ModuleModel module = myModuleSelector.getModule();
        if (checkAsanEnable(module)) {
            asanEnableButton.setEnabled(true);
        } else {
            asanEnableButton.setEnabled(false);
            asanEnableButton.setSelected(false);
        }
    }

    /**
     * asan can only be used in OHOS module and SDK version is greater than or equal to 9.
     *
     * @param module The module to be selected
     * @return boolean
     */
    private boolean checkAsanEnable(ModuleModel module) {
        return (module instanceof OhosModuleModel)
            && (!DebuggerUtil.isHarmonyRunTime((OhosModuleModel)module) || DebuggerUtil.supportHarmony())
            && module.getProjectModel().getCompileSdkVersion() >= 9;
    }

    @Override
    protected void applyEditorTo(@NotNull T configuration) {
        myModuleSelector.applyTo(configuration);
        configuration.setModuleName(myModuleSelector.getModuleName());
        configuration.setReinstall(myReinstallRadioButton.isSelected());

        configuration.setAsanEnable(asanEnableButton.isSelected());
        if (myOpenHarmonyDebuggerPanel != null) {
            Object selectedItem = myOpenHarmonyDebuggerPanel.getDebuggerType().getSelectedItem();
            if (selectedItem instanceof String) {
                configuration.setDebugType((String)selectedItem);
            }
        }
        if (configuration.getModule() == null) {
            return;
        }
        if (myOpenHarmonyDebuggerPanel != null) {
            // push panel data to 1. build debug context + 2. current selected debugger option.
            myOpenHarmonyDebuggerPanel.applyTo(configuration.getHarmonyDebuggerContext());

            // override debugger option.
            String debuggerType = configuration.getHarmonyDebuggerContext().getDebuggerType();
            DebuggerState debuggerState = configuration.getHarmonyDebuggerContext().getDebuggerState(debuggerType);

            if (debuggerState instanceof NativeDebuggerState) {
                nativeAppDebuggerEditor.applyEditorTo(configuration, (NativeDebuggerState)debuggerState);
            }
        }
        if (deployMultiHapPanel != null) {
            deployMultiHapPanel.applyTo(configuration);
        }
    }

    /**
     * createEditor
     *
     * @return panel
     */
    protected JComponent createEditor() {
        return myPanel;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
    }

    private void createUIComponents() {
        installationOptionsPanel = new JPanel();
        JBColor JBColor =
            new JBColor(new Color(209, 209, 209, 209), new Color(100, 100, 100, 100));
        SideBorder sideBorder = new SideBorder(JBColor, SideBorder.TOP);
        installationOptionsPanel.setBorder(
            BorderFactory.createTitledBorder(sideBorder, "Installation Options"));
    }

    /**
     * Method generated by IntelliJ IDEA GUI Designer
     * >>> IMPORTANT!! <<<
     * DO NOT edit this method OR call it in your code!
     *
     * @noinspection ALL
     */
    private void $$$setupUI$$$() {
        createUIComponents();
        myPanel = new JPanel();
        myPanel.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, -1));
        myTabbedPane = new JBTabbedPane();
        myPanel.add(myTabbedPane,
            new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null,
                new Dimension(200, 200), null));
        final JPanel panel1 = new JPanel();
        panel1.setLayout(new GridLayoutManager(5, 3, new Insets(0, 0, 0, 0), -1, -1));
        myTabbedPane.addTab("General", panel1);
        final Spacer spacer1 = new Spacer();
        panel1.add(spacer1, new GridConstraints(4, 0, 1, 1, GridConstraints.ANCHOR_CENTER,
            GridConstraints.FILL_VERTICAL, GridConstraints.SIZEPOLICY_CAN_SHRINK,
            GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null,
            new Dimension(53, 14), null));
        myModuleJBLabel = new JBLabel();
        myModuleJBLabel.setText("Module:");
        myModuleJBLabel.setDisplayedMnemonic('M');
        myModuleJBLabel.setDisplayedMnemonicIndex(0);
        panel1.add(myModuleJBLabel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST,
            GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED,
            GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        myModulesComboBox = new ModuleModelComboBox();
        panel1.add(myModulesComboBox, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST,
            GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW,
            GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        myReinstallRadioButton = new JCheckBox();
        myReinstallRadioButton.setText("Keep Application Data");
        panel1.add(myReinstallRadioButton, new GridConstraints(0, 2, 1, 1,
            GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
            GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
            GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        productField = new JTextField();
        productField.setEditable(false);
        productField.setEnabled(true);
        panel1.add(productField,
            new GridConstraints(1, 1, 1, 1, GridConstraints.ANCHOR_WEST,
                GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
        myProductJBLabel = new JBLabel();
        myProductJBLabel.setEnabled(true);
        myProductJBLabel.setText("Product");
        myProductJBLabel.setDisplayedMnemonic('P');
        myProductJBLabel.setDisplayedMnemonicIndex(0);
        panel1.add(myProductJBLabel, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST,
            GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED,
            GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        targetField = new JTextField();
        targetField.setEditable(false);
        panel1.add(targetField,
            new GridConstraints(2, 1, 1, 1, GridConstraints.ANCHOR_WEST,
                GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
        myTargetJBLabel = new JBLabel();
        myTargetJBLabel.setText("Target");
        myTargetJBLabel.setDisplayedMnemonic('T');
        myTargetJBLabel.setDisplayedMnemonicIndex(0);
        panel1.add(myTargetJBLabel, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_WEST,
            GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED,
            GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JPanel panel2 = installationOptionsPanel;
        panel2.setLayout(new GridLayoutManager(2, 2, new Insets(0, 0, 0, 0), -1, -1));
        myPanel.add(panel2,
            new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null, 0,
                true));
        final Spacer spacer2 = new Spacer();
        panel2.add(spacer2, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER,
            GridConstraints.FILL_VERTICAL, GridConstraints.SIZEPOLICY_CAN_SHRINK,
            GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
        asanEnableButton = new JCheckBox();
        asanEnableButton.setText("Address Sanitizer");
        panel2.add(asanEnableButton,
            new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JLabel label1 = new JLabel();
        label1.setText("Runtime Sanitization");
        panel2.add(label1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST,
            GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED,
            GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        myModuleJBLabel.setLabelFor(myModulesComboBox);
        final ButtonGroup buttonGroup;
        buttonGroup = new ButtonGroup();
        final ButtonGroup buttonGroup1;
        buttonGroup1 = new ButtonGroup();
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() { return myPanel; }
}
