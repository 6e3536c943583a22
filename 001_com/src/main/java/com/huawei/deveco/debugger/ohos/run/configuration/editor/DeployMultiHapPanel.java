/*
 * Builds the form section for deploying several HAP modules together: a checkbox that shows or
 * hides a row holding a multi-select module combo box. The constructor builds the widgets and
 * makes one MultiHapModel per accepted project module. It also replaces the popup's click handling
 * so each click toggles one module through handleListItemClick. initSelectModule fixes the main
 * module and enables only modules with the same runtime OS. resetForm copies stored flags back
 * onto the models, and applyTo writes the checkbox state and the model list into the run
 * configuration.
 */
package com.huawei.deveco.debugger.ohos.run.configuration.editor;

import com.huawei.deveco.debugger.ohos.DebugMessageBundle;
import com.huawei.deveco.debugger.ohos.run.configuration.OpenHarmonyRunConfiguration;
import com.huawei.deveco.debugger.ohos.run.configuration.multihap.MultiHapComboBox;
import com.huawei.deveco.debugger.ohos.run.configuration.multihap.MultiHapComboBoxEditor;
import com.huawei.deveco.debugger.ohos.run.configuration.multihap.MultiHapModel;
import com.huawei.deveco.debugger.ohos.util.DebuggerUtil;
import com.huawei.deveco.debugger.ohos.util.ProjectUtil;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModelManager;
import com.intellij.notification.NotificationType;
import com.intellij.openapi.project.Project;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;

/**
 * Deploy Multi Hap Configure panel.
 *
 */
public class DeployMultiHapPanel {
    private final MultiHapComboBoxEditor multiHapComboBoxEditor;
    private JCheckBox deployMultiHapCheckBox;
    private JPanel myPanel;
    private JPanel modulePanel;
    private MultiHapComboBox multiHapComboBox;
    /**
     * One model per accepted module, each holding select and enable flags. This list object is
     * handed to the combo box, and to the run configuration when multi-HAP deployment is on.
     */
    private List<MultiHapModel> multiHapModelList;
    /**
     * The module chosen as the run target. It stays null until initSelectModule finds a matching
     * name, and while it is null the enable state is never recomputed.
     */
    private MultiHapModel mainSelectModule;

    /**
     * Constructor
     *
     * @param project current project.
     */
    public DeployMultiHapPanel(Project project) {
        // setupUI must run first because the lines below use the combo box and panels it creates.
        setupUI();
        initData(project);
        // A JComboBox only uses its editor when it is editable, so this flag is what lets
        // MultiHapComboBoxEditor take effect.
        multiHapComboBox.setEditable(true);
        multiHapComboBoxEditor = new MultiHapComboBoxEditor();
        multiHapComboBox.setEditor(multiHapComboBoxEditor);
        multiHapComboBox.setModules(multiHapModelList);
        modulePanel.setVisible(false);
        // Listeners are attached last because the click handler needs both the editor and the
        // models.
        setListener(project);
    }

    private void setListener(Project project) {
        deployMultiHapCheckBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                modulePanel.setVisible(deployMultiHapCheckBox.isSelected());
            }
        });
        // requireNonNull throws if the combo box has no popup yet.
        JList<?> comboBoxList = Objects.requireNonNull(multiHapComboBox.getPopup()).getList();
        // replace the default click handling of the popup list
        for (MouseListener l : comboBoxList.getMouseListeners()) {
            comboBoxList.removeMouseListener(l);
        }
        comboBoxList.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                handleListItemClick(project, comboBoxList);
            }
        });
    }

    /**
     * Ignores clicks on anything that is not a MultiHapModel. Disabled entries are never toggled.
     * The runtime-OS notice is shown only for a disabled entry that is not selected, so clicking
     * the main module (selected but disabled) stays silent.
     */
    private void handleListItemClick(Project project, JList<?> comboBoxList) {
        if (!(comboBoxList.getSelectedValue() instanceof MultiHapModel)) {
            return;
        }
        var multiHapModel = (MultiHapModel) comboBoxList.getSelectedValue();
        if (!multiHapModel.getEnable()) {
            if (!multiHapModel.getSelect()) {
                DebuggerUtil.notify(DebugMessageBundle.message("module.runtimeOS.mismatch"), project,
                    NotificationType.INFORMATION);
            }
            return;
        }
        // The editor's name set is updated from the old select flag before the flag is flipped,
        // which keeps the two in step. For example, an unselected module is added to the editor
        // and then becomes selected.
        if (multiHapModel.getSelect()) {
            multiHapComboBoxEditor.removeSelectModule(multiHapModel.getModuleName());
        } else {
            multiHapComboBoxEditor.addSelectModule(multiHapModel.getModuleName());
        }
        multiHapModel.setSelect(!multiHapModel.getSelect());
        multiHapComboBox.setSelectedModule(multiHapModel);
        // Repaints so the list shows the changed selection at once.
        comboBoxList.repaint();
    }

    /**
     * Every module starts out unselected and enabled. resetComboBoxEnableState narrows this once a
     * main module is known.
     */
    private void initData(Project project) {
        multiHapModelList = new ArrayList<>();
        ProjectModel projectModel = ProjectModelManager.getInstance().getTargetProjectModel(project);
        List<ModuleModel> moduleList = ProjectUtil.getAcceptedModules(projectModel);
        for (var module : moduleList) {
            var multiHapModel = new MultiHapModel();
            multiHapModel.setModuleName(module.getModuleName());
            var runtimeOS = DebuggerUtil.getModuleRuntimeOS(module);
            multiHapModel.setRuntimeOS(runtimeOS);
            multiHapModel.setSelect(false);
            multiHapModel.setEnable(true);
            multiHapModelList.add(multiHapModel);
        }
    }

    /**
     * initSelectModule
     *
     * @param selectModuleName String
     */
    public void initSelectModule(String selectModuleName) {
        // Takes the first model whose name matches. If none matches, mainSelectModule keeps its
        // earlier value and the enable state is recomputed against that value.
        var multiHapModel = multiHapModelList.stream()
            .filter(hapModel -> hapModel.getModuleName().equals(selectModuleName))
            .findFirst().orElse(null);
        if (multiHapModel != null) {
            mainSelectModule = multiHapModel;
            multiHapComboBoxEditor.addSelectModule(multiHapModel.getModuleName());
            multiHapComboBox.setSelectedModule(multiHapModel);
        }
        resetComboBoxEnableState();
    }

    /**
     * reset Module deployment configuration
     *
     * @param selectModuleName String
     */
    public void resetComboBox(String selectModuleName) {
        // The editor is reset before initSelectModule adds the main module again. Unticking the
        // checkbox afterwards also hides the module row.
        multiHapComboBoxEditor.resetEditorUI();
        initSelectModule(selectModuleName);
        setDeployMultiHapCheckBoxSelected(false);
    }

    /**
     * Recomputes every model from the main module. The main module becomes selected but disabled,
     * modules with the same runtime OS become enabled but unselected, and all others become
     * disabled and unselected. Example: main A on OS x, B on x, C on y gives A selected and
     * locked, B selectable, C locked. Any earlier selections are cleared.
     */
    private void resetComboBoxEnableState() {
        if (mainSelectModule == null) {
            return;
        }
        for (var module : multiHapModelList) {
            var isSelect = module.getModuleName().equals(mainSelectModule.getModuleName());
            var isEnable = module.getRuntimeOS().equals(mainSelectModule.getRuntimeOS()) && !isSelect;
            module.setEnable(isEnable);
            module.setSelect(isSelect);
        }
    }

    public JComponent getComponent() {
        return myPanel;
    }

    /**
     * set Deploy Multi Hap Checkbox Enabled
     *
     * @param isEnabled Boolean
     */
    public void setDeployMultiHapCheckBoxEnabled(Boolean isEnabled) {
        deployMultiHapCheckBox.setEnabled(isEnabled);
    }

    /**
     * set Deploy Multi Hap Checkbox Selected
     *
     * @param isSelected Boolean
     */
    public void setDeployMultiHapCheckBoxSelected(Boolean isSelected) {
        // setSelected does not fire the action listener, so the row's visibility is set here
        // directly.
        deployMultiHapCheckBox.setSelected(isSelected);
        modulePanel.setVisible(isSelected);
    }

    /**
     * Restores saved state by matching stored models to current ones by module name. Stored
     * entries with no current module are skipped, and current modules missing from the stored list
     * keep their flags. An empty stored list changes only the checkbox. Selected entries are also
     * added to the editor before the combo box is refreshed.
     */
    protected void resetForm(List<MultiHapModel> hapModelList, Boolean isMultiHap) {
        setDeployMultiHapCheckBoxSelected(isMultiHap);
        if (hapModelList.size() == 0) {
            return;
        }
        for (var hapModel : hapModelList) {
            var multiHapModel = multiHapModelList.stream()
                .filter(multiHapModel1 -> multiHapModel1.getModuleName().equals(hapModel.getModuleName()))
                .findFirst().orElse(null);
            if (multiHapModel != null) {
                multiHapModel.setSelect(hapModel.getSelect());
                multiHapModel.setEnable(hapModel.getEnable());
                multiHapModel.setRuntimeOS(hapModel.getRuntimeOS());
                if (multiHapModel.getSelect()) {
                    multiHapComboBoxEditor.addSelectModule(multiHapModel.getModuleName());
                }
            }
        }
        multiHapComboBox.refreshModules(multiHapModelList);
    }

    protected void applyTo(@NotNull OpenHarmonyRunConfiguration openHarmonyRunConfiguration) {
        openHarmonyRunConfiguration.setIsDeployMultiHap(deployMultiHapCheckBox.isSelected());
        // When the checkbox is off, a new empty list is stored, so no module selection is saved
        // without multi-HAP deployment.
        if (deployMultiHapCheckBox.isSelected()) {
            openHarmonyRunConfiguration.setMultiHapModelList(multiHapModelList);
        } else {
            openHarmonyRunConfiguration.setMultiHapModelList(new ArrayList<MultiHapModel>());
        }
    }

    /**
     * Builds a two-row grid with the checkbox on top and the module panel below. The module panel
     * holds the "Module:" label and the combo box in its first row, with a vertical spacer under
     * the label.
     */
    private void setupUI() {
        myPanel = new JPanel();
        myPanel.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        deployMultiHapCheckBox = new JCheckBox();
        deployMultiHapCheckBox.setHorizontalAlignment(10);
        deployMultiHapCheckBox.setHorizontalTextPosition(11);
        deployMultiHapCheckBox.setText("Deploy Multi Hap Packages");
        myPanel.add(deployMultiHapCheckBox, new GridConstraints(0, 0, 1, 1, 9, GridConstraints.FILL_NONE,
            GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
            GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        modulePanel = new JPanel();
        modulePanel.setLayout(new GridLayoutManager(2, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        myPanel.add(modulePanel, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER,
            GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
            GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        final var label1 = new JLabel();
        label1.setAutoscrolls(false);
        label1.setText("Module:");
        // The mnemonic underlines the first letter of "Module:".
        label1.setDisplayedMnemonic('M');
        label1.setDisplayedMnemonicIndex(0);
        label1.setVerticalAlignment(0);
        label1.setVerticalTextPosition(0);
        modulePanel.add(label1, new GridConstraints(0, 0, 1, 1, 8, GridConstraints.FILL_NONE,
            GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final var spacer1 = new Spacer();
        modulePanel.add(spacer1, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER,
            GridConstraints.FILL_VERTICAL, GridConstraints.SIZEPOLICY_CAN_SHRINK,
            GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
        multiHapComboBox = new MultiHapComboBox();
        modulePanel.add(multiHapComboBox, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER,
            GridConstraints.FILL_HORIZONTAL,
            GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
            GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
    }

    /**
     * Returns the same root panel as getComponent.
     */
    public JComponent $$$getRootComponent$$$() {
        return myPanel;
    }
}
