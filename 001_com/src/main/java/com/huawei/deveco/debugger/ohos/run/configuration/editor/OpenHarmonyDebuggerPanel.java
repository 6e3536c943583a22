package com.huawei.deveco.debugger.ohos.run.configuration.editor;

import com.huawei.deveco.debugger.ohos.ace.OpenHarmonyJsDebugger;
import com.huawei.deveco.debugger.ohos.run.configuration.hotreload.HotReloadConfiguration;
import com.huawei.deveco.ohos.debugcommon.debugger.OpenHarmonyDebuggerContext;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.openapi.project.Project;
import com.intellij.ui.CollectionComboBoxModel;
import com.intellij.ui.SimpleListCellRenderer;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.util.Collections;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;

/**
 * Main part of an OpenHarmonyDebugger panel, which includes the Debugger type selector (Debugger type ComboBox) and the panel where
 * the option UI for the selected Debugger type is placed
 */
public class OpenHarmonyDebuggerPanel {
    private JPanel myPanel;
    private JComboBox<String> myDebuggerType;
    private JPanel myOptionPanel;
    private JComponent myOptionComponent;
    public OpenHarmonyDebuggerPanel(@NotNull RunConfiguration runConfiguration, @NotNull OpenHarmonyDebuggerContext context, Project project) {
        // Must run first because it creates myDebuggerType, which the following lines configure.
        setupUI();
        List<String> allDebuggers = context.getAllDebuggers();
        myDebuggerType.setModel(new CollectionComboBoxModel<>(allDebuggers));
        // Hot reload configurations replace the full list with the JS debugger as the only choice.
        if (runConfiguration instanceof HotReloadConfiguration) {
            myDebuggerType.setModel(new CollectionComboBoxModel<>(Collections.singletonList(OpenHarmonyJsDebugger.DISPLAY_NAME)));
        }
        // Shows each item's own text; a null item renders as empty text.
        myDebuggerType.setRenderer(SimpleListCellRenderer.create("", String::toString));
    }

    public JComponent getOptionComponent() {
        return myOptionComponent;
    }

    /**
     * Only stores the reference; it is not added to myOptionPanel here.
     */
    public void setOptionComponent(JComponent myOptionComponent) {
        this.myOptionComponent = myOptionComponent;
    }

    public void setDebuggerTypeEnabled(boolean enabled){
        myDebuggerType.setEnabled(enabled);
    }

    /**
     * Get the root component of the debugger panel
     *
     * @return Returns JComponent
     */
    public JComponent getComponent() {
        return myPanel;
    }

    public JComboBox<String> getDebuggerType() {
        return myDebuggerType;
    }

    public JPanel getOptionPanel() {
        return myOptionPanel;
    }

    /**
     * Update UI components reflecting run configuration state
     *
     * @param context The OpenHarmony debugger context, containing attributes used to reflect state in the UI
     */
    public void resetFrom(@NotNull OpenHarmonyDebuggerContext context) {
        // An empty Optional leaves the current selection unchanged.
        String debugger = context.getHarmonyDebugger().orElse(null);

        if (debugger != null) {
            // The combo box is not editable, so a name missing from the model is ignored. For
            // example, a stored debugger name is ignored under hot reload, where only the JS
            // debugger is listed.
            myDebuggerType.setSelectedItem(debugger);
        }
    }

    /**
     * Update the OpenHarmony debugger context, containing attributes used to reflect state in the UI
     *
     * @param context The OpenHarmonyDebuggerContext instance
     */
    public void applyTo(@NotNull OpenHarmonyDebuggerContext context) {
        String debuggerType = null;
        // The instanceof check also rejects a null selection, such as an empty model, so the
        // context keeps its previous debugger type.
        if (myDebuggerType.getSelectedItem() instanceof String) {
            debuggerType = (String) myDebuggerType.getSelectedItem();
        }

        if (debuggerType != null) {
            context.setDebuggerType(debuggerType);
        }
    }

    /**
     * Builds the Swing components of the panel form
     */
    private void setupUI() {
        final JPanel mainPanel = new JPanel();
        myPanel = mainPanel;
        // Two by two grid: row 0 holds the label and the combo box. Row 1 holds the option panel,
        // spanning both columns.
        mainPanel.setLayout(new GridLayoutManager(2, 2, new Insets(0, 0, 0, 0), -1, -1));
        final JPanel panel1 = new JPanel();
        myOptionPanel = panel1;
        // BorderLayout lets a single option component fill the whole area.
        panel1.setLayout(new BorderLayout(0, 0));
        mainPanel.add(panel1, new GridConstraints(1, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        final JLabel label1 = new JLabel();
        label1.setText("Debug type:");
        mainPanel.add(label1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JComboBox<String> comboBox1 = new JComboBox<>();
        myDebuggerType = comboBox1;
        // Not editable, so only listed debugger names can be selected.
        comboBox1.setEditable(false);
        comboBox1.setEnabled(true);
        mainPanel.add(comboBox1, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    }

    /**
     * @return The root component of the OpenHarmony Debugger Editor (JPanel)
     */
    public JComponent $$$getRootComponent$$$() {
        return myPanel;
    }
}
