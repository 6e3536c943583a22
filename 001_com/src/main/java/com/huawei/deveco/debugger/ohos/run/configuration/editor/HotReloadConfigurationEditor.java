/*
 * Builds and drives the Hot Reload run-configuration settings UI. It has a General tab with a
 * module combo box, read-only product and target fields and a data-keeping checkbox, an optional
 * debugger tab and a multi-HAP deployment tab. The ModuleSelector wraps the module combo box and
 * supplies the chosen module. Target text, shared-module state and the multi-HAP checkbox follow
 * that choice, while the product comes from the project alone. resetEditorFrom copies a
 * configuration into the widgets by refreshing the module list first and then recomputing the
 * dependent fields. applyEditorTo writes the widget state back.
 */
package com.huawei.deveco.debugger.ohos.run.configuration.editor;

import com.huawei.deveco.debugger.ohos.DebugMessageBundle;
import com.huawei.deveco.debugger.ohos.run.configuration.hotreload.HotReloadConfiguration;
import com.huawei.deveco.debugger.ohos.util.ProjectUtil;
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
import com.intellij.ui.PanelWithAnchor;
import com.intellij.ui.components.JBLabel;
import com.intellij.ui.components.JBTabbedPane;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.jetbrains.annotations.NotNull;

/**
 * Configuration UI for Hot Reload
 */
public class HotReloadConfigurationEditor<T extends HotReloadConfiguration> extends SettingsEditor<T>
    implements PanelWithAnchor, ActionListener {
    private JPanel myPanel;
    private JComponent anchor;
    private JBLabel hotReloadModuleJBLabel;
    private JBLabel hotReloadProductJBLabel;
    private JBLabel hotReloadTargetJBLabel;
    private ModuleModelComboBox hotReloadModulesComboBox;
    private ModuleSelector hotReloadModuleSelector;
    private OpenHarmonyDebuggerPanel hotReloadOpenHarmonyDebuggerPanel;
    private DeployMultiHapPanel hotReloadDeployMultiHapPanel;
    private JBTabbedPane hotReloadTabbedPane;
    private JCheckBox hotReloadReinstallRadioButton;
    private JTextField hotReloadProductField;
    private JTextField hotReloadTargetField;
    private final OpenHarmonyDebuggerContext myOpenHarmonyDebuggerContext;

    /**
     * HotReloadConfigurationEditor
     * 构造器
     *
     * @param project 项目Project
     * @param config 运行配置
     */
    public HotReloadConfigurationEditor(Project project, T config) {
        super();
        // The UI must be built first, because every later step here uses the combo box, text
        // fields and tabbed pane that it creates.
        $$$setupUI$$$();
        // Ties this editor's disposal to the project's lifetime.
        Disposer.register(project, this);
        // The selector must exist before setProductValue and setTargetValue run, since both read
        // from hotReloadModuleSelector.
        initModuleSelectorInit(project);
        setProductValue();
        setTargetValue();
        // On each module change, the target text, multi-HAP checkbox state and debugger-type
        // enablement are recomputed, and then the multi-HAP combo box is reset to the new module's
        // name. With no module selected, the reset is skipped.
        hotReloadModulesComboBox.addActionListener(e -> {
            setTargetValue();
            setMultiHapCheck(project);
            setSharedModuleState();
            ModuleModel moduleModel = hotReloadModuleSelector.getModule();
            if (moduleModel == null) {
                return;
            }
            hotReloadDeployMultiHapPanel.resetComboBox(moduleModel.getModuleName());
        });

        myOpenHarmonyDebuggerContext = config.getHarmonyDebuggerContext();
        // The debugger tab is added only when the context holds at least one debugger. Otherwise
        // hotReloadOpenHarmonyDebuggerPanel stays null, which is why every later use checks it.
        if (myOpenHarmonyDebuggerContext.getHarmonyDebuggers().size() >= 1) {
            hotReloadOpenHarmonyDebuggerPanel =
                new OpenHarmonyDebuggerPanel(config, myOpenHarmonyDebuggerContext, project);
            hotReloadTabbedPane.add(DebugMessageBundle.message("configuration.debugger.title"),
                hotReloadOpenHarmonyDebuggerPanel.getComponent());
        }
        // This panel is created before setMultiHapCheck runs below, since that method calls into
        // it without a null check.
        hotReloadDeployMultiHapPanel = new DeployMultiHapPanel(project);
        hotReloadTabbedPane.add(DebugMessageBundle.message("configuration.multi.hap.title"),
            hotReloadDeployMultiHapPanel.getComponent());
        setMultiHapCheck(project);

        // Applies the initial shared-module state; it changes nothing if the debugger tab was not
        // created.
        setSharedModuleState();
    }

    /**
     * Wraps the combo box in a ModuleSelector, which holds the project and reads the selection,
     * and also registers this editor as an ActionListener on the combo box.
     */
    private void initModuleSelectorInit(Project project) {
        this.hotReloadModuleSelector = new ModuleSelector(project, hotReloadModulesComboBox);
        hotReloadModulesComboBox.addActionListener(this);
    }

    @Override
    protected void resetEditorFrom(@NotNull T configuration) {
        // Refreshes the module list from the project and selects the configuration's module first,
        // because the target, multi-HAP and shared-module state below are all read back from that
        // selection.
        hotReloadModuleSelector.reset(configuration);
        setProductValue();
        setTargetValue();
        // The checkbox mirrors getIsReinstall and is written back through setReinstall in
        // applyEditorTo.
        hotReloadReinstallRadioButton.setSelected(configuration.getIsReinstall());
        if (hotReloadOpenHarmonyDebuggerPanel != null) {
            hotReloadOpenHarmonyDebuggerPanel.resetFrom(configuration.getHarmonyDebuggerContext());
        }
        if (hotReloadDeployMultiHapPanel != null) {
            // Recomputes checkbox enablement, then tells the multi-HAP panel which module is
            // current before loading the saved HAP list and deploy flag.
            setMultiHapCheck(configuration.getProject());
            if (configuration.getModule() != null) {
                hotReloadDeployMultiHapPanel.initSelectModule(configuration.getModule().getModuleName());
            }
            hotReloadDeployMultiHapPanel.resetForm(configuration.getMultiHapModelList(),
                configuration.getIsDeployMultiHap());
        }

        setSharedModuleState();
    }

    /**
     * Shared modules get the debugger-type selector disabled and other modules get it enabled.
     * With no module or no debugger tab, nothing changes.
     */
    private void setSharedModuleState() {
        ModuleModel moduleModel = hotReloadModuleSelector.getModule();
        if (moduleModel != null && hotReloadOpenHarmonyDebuggerPanel != null) {
            hotReloadOpenHarmonyDebuggerPanel.setDebuggerTypeEnabled(!ProjectUtil.isSharedModule(moduleModel));
        }
    }

    /**
     * The multi-HAP checkbox is enabled when no module is selected, disabled for a shared Ohos
     * module and enabled for any other Ohos module. If the project or module is not an Ohos model,
     * the checkbox is left as it was.
     */
    private void setMultiHapCheck(Project project) {
        ProjectModel projectModel = ProjectModelManager.getInstance().getTargetProjectModel(project);
        ModuleModel moduleModel = hotReloadModuleSelector.getModule();
        if (moduleModel == null) {
            hotReloadDeployMultiHapPanel.setDeployMultiHapCheckBoxEnabled(true);
            return;
        }
        if (projectModel instanceof OhosProjectModel && moduleModel instanceof OhosModuleModel) {
            final boolean isSharedModule = ProjectUtil.isSharedModule(moduleModel);
            hotReloadDeployMultiHapPanel.setDeployMultiHapCheckBoxEnabled(!isSharedModule);
        }
    }

    @Override
    public JComponent getAnchor() {
        return this.anchor;
    }

    /**
     * Gives the Module, Product and Target labels the same anchor component so that they line up
     * in one column.
     */
    @Override
    public void setAnchor(JComponent anchor) {
        this.anchor = anchor;
        hotReloadModuleJBLabel.setAnchor(anchor);
        hotReloadProductJBLabel.setAnchor(anchor);
        hotReloadTargetJBLabel.setAnchor(anchor);
    }

    @Override
    protected void applyEditorTo(@NotNull T configuration) {
        hotReloadModuleSelector.applyTo(configuration);
        // Stores the module name separately; getModuleName yields an empty string when nothing is
        // selected.
        configuration.setHotReloadModuleName(hotReloadModuleSelector.getModuleName());
        configuration.setReinstall(this.hotReloadReinstallRadioButton.isSelected());
        // The debug type is written only when a debugger tab exists and its combo box holds a
        // String; otherwise the configuration keeps its previous value.
        final Object selectedDebuggerType = hotReloadOpenHarmonyDebuggerPanel == null ? null
            : hotReloadOpenHarmonyDebuggerPanel.getDebuggerType().getSelectedItem();
        if (selectedDebuggerType instanceof String) {
            configuration.setDebugType((String) selectedDebuggerType);
        }

        // ModuleSelector.applyTo sets a module only for an OhosModuleModel selection. If the
        // configuration still has no module, the debugger and multi-HAP settings are not written.
        if (configuration.getModule() == null) {
            return;
        }
        if (hotReloadOpenHarmonyDebuggerPanel != null) {
            hotReloadOpenHarmonyDebuggerPanel.applyTo(configuration.getHarmonyDebuggerContext());
        }
        if (hotReloadDeployMultiHapPanel != null) {
            hotReloadDeployMultiHapPanel.applyTo(configuration);
        }
    }

    /**
     * The product depends only on the project, so it is refreshed at construction and reset but
     * not on module changes.
     */
    private void setProductValue() {
        ProjectModel projectModel =
            ProjectModelManager.getInstance().getTargetProjectModel(hotReloadModuleSelector.getProject());
        OhosProduct ohosProduct = ProductManager.getInstance().getCurrentProduct(projectModel);
        hotReloadProductField.setText(ohosProduct.getName());
    }

    /**
     * The target follows the selected module, and the field is cleared when no module is selected.
     */
    private void setTargetValue() {
        ModuleModel moduleModel = hotReloadModuleSelector.getModule();
        if (moduleModel != null) {
            OhosTarget ohosTarget = TargetManager.getInstance().getCurrentTarget(moduleModel);
            hotReloadTargetField.setText(ohosTarget.getName());
        } else {
            hotReloadTargetField.setText("");
        }
    }

    /**
     * Returns the panel built by $$$setupUI$$$ in the constructor.
     */
    @Override
    protected @NotNull JComponent createEditor() {
        return myPanel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
    }

    private void $$$setupUI$$$() {
        // The root is a 1x1 grid whose only cell holds the tabbed pane. The General tab is added
        // here first, so the debugger and multi-HAP tabs added in the constructor come after it.
        JPanel rootPanel = new JPanel();
        myPanel = rootPanel;
        rootPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        rootPanel.setMinimumSize(new Dimension(520, 94));
        rootPanel.setPreferredSize(new Dimension(520, 204));
        JBTabbedPane tabbedPane = new JBTabbedPane();
        hotReloadTabbedPane = tabbedPane;
        rootPanel.add(tabbedPane, new GridConstraints(0, 0, 1, 1, 0, 3, 3, 3, null, null, null));
        Container generalPanel = new JPanel();
        // General tab grid: row 0 holds the Module label, module combo box, a horizontal spacer
        // and the checkbox. Rows 1 and 2 hold Product and Target with their fields, and row 3 is a
        // vertical spacer that pushes the content to the top.
        generalPanel.setLayout(new GridLayoutManager(4, 4, new Insets(0, 0, 0, 0), -1, -1, false, false));
        ((JTabbedPane) tabbedPane).addTab("General", null, generalPanel, null);
        ModuleModelComboBox modulesComboBox = new ModuleModelComboBox();
        hotReloadModulesComboBox = modulesComboBox;
        generalPanel.add(modulesComboBox, new GridConstraints(0, 1, 1, 1, 0, 1, 3, 3, null, null, null));
        generalPanel.add(new Spacer(), new GridConstraints(0, 2, 1, 1, 0, 1, 6, 1, null, null, null));
        JCheckBox reinstallCheckBox = new JCheckBox();
        hotReloadReinstallRadioButton = reinstallCheckBox;
        reinstallCheckBox.setText("Keep Application Data");
        generalPanel.add(reinstallCheckBox, new GridConstraints(0, 3, 1, 1, 8, 0, 3, 0, null, null, null));
        JBLabel moduleLabel = new JBLabel();
        hotReloadModuleJBLabel = moduleLabel;
        ((JLabel) moduleLabel).setText("Module");
        generalPanel.add(moduleLabel, new GridConstraints(0, 0, 1, 1, 0, 0, 3, 3, null, null, null));
        generalPanel.add(new Spacer(), new GridConstraints(3, 0, 1, 1, 0, 2, 1, 6, null, null, null));
        JBLabel productLabel = new JBLabel();
        hotReloadProductJBLabel = productLabel;
        productLabel.setText("Product");
        productLabel.setDisplayedMnemonic('P');
        productLabel.setDisplayedMnemonicIndex(0);
        generalPanel.add(productLabel, new GridConstraints(1, 0, 1, 1, 0, 0, 0, 0, null, null, null));
        JTextField productField = new JTextField();
        hotReloadProductField = productField;
        // Read-only, so the text comes only from setProductValue.
        productField.setEditable(false);
        generalPanel.add(productField,
            new GridConstraints(1, 1, 1, 1, 8, 1, 0, 0, null, new Dimension(150, -1), null));
        JBLabel targetLabel = new JBLabel();
        hotReloadTargetJBLabel = targetLabel;
        targetLabel.setText("Target");
        targetLabel.setDisplayedMnemonic('T');
        targetLabel.setDisplayedMnemonicIndex(0);
        generalPanel.add(targetLabel, new GridConstraints(2, 0, 1, 1, 0, 0, 3, 3, null, null, null));
        JTextField targetField = new JTextField();
        hotReloadTargetField = targetField;
        // Read-only, so the text comes only from setTargetValue.
        targetField.setEditable(false);
        generalPanel.add(targetField,
            new GridConstraints(2, 1, 1, 1, 8, 1, 6, 0, null, new Dimension(150, -1), null));
    }

    /**
     * Exposes the same root panel that createEditor returns.
     */
    public JComponent $$$getRootComponent$$$() {
        return myPanel;
    }
}
