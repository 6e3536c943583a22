package com.huawei.deveco.debugger.hos.run.configuration.editor;

import com.android.tools.idea.run.editor.AndroidDebugger;
import com.android.tools.idea.run.editor.AndroidDebuggerContext;
import com.google.common.base.Predicate;
import com.huawei.deveco.debugger.hos.run.configuration.HarmonyRunConfiguration;
import com.huawei.deveco.debugger.ohos.DebugMessageBundle;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.Project;

import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jetbrains.android.facet.AndroidFacet;
import org.jetbrains.annotations.NotNull;

/**
 * The page of a HarmonyOS App run configuration: the module to run, the debugger, and whether the application is
 * reinstalled and several HAPs deployed. A library module is offered only when the validator accepts its facet.
 *
 * @param <T> the configuration type
 */
public class HarmonyRunConfigurationEditor<T extends HarmonyRunConfiguration> extends SettingsEditor<T> {
    private final JPanel panel = new JPanel(new GridLayout(0, 2));
    private final JComboBox<String> moduleComboBox = new JComboBox<>();
    private final JComboBox<String> debuggerComboBox = new JComboBox<>();
    private final JCheckBox reinstallCheckBox = new JCheckBox("Keep Application Data");
    private final JCheckBox deployMultiHapCheckBox =
        new JCheckBox(DebugMessageBundle.message("configuration.multi.hap.title"));
    private final List<Module> modules = new ArrayList<>();
    private final List<AndroidDebugger> debuggers = new ArrayList<>(AndroidDebugger.EP_NAME.getExtensionList());

    public HarmonyRunConfigurationEditor(Project project, Predicate<AndroidFacet> libraryProjectValidator, T config) {
        for (Module module : config.getValidModules()) {
            AndroidFacet facet = AndroidFacet.getInstance(module);
            if (facet == null || facet.getConfiguration().isAppProject() || libraryProjectValidator.apply(facet)) {
                modules.add(module);
                moduleComboBox.addItem(module.getName());
            }
        }
        debuggers.forEach(debugger -> debuggerComboBox.addItem(debugger.getDisplayName()));
        panel.add(new JLabel("Module:"));
        panel.add(moduleComboBox);
        panel.add(new JLabel(DebugMessageBundle.message("configuration.debugger.title") + ":"));
        panel.add(debuggerComboBox);
        panel.add(reinstallCheckBox);
        panel.add(deployMultiHapCheckBox);
    }

    @Override
    protected void resetEditorFrom(@NotNull T configuration) {
        moduleComboBox.setSelectedItem(configuration.getConfigurationModule().getModuleName());
        AndroidDebugger debugger = configuration.getAndroidDebuggerContext().getAndroidDebugger();
        if (debugger != null) {
            debuggerComboBox.setSelectedItem(debugger.getDisplayName());
        }
        reinstallCheckBox.setSelected(configuration.getIsReinstall());
        deployMultiHapCheckBox.setSelected(configuration.getIsDeployMultiHap());
    }

    @Override
    protected void applyEditorTo(@NotNull T configuration) {
        int moduleIndex = moduleComboBox.getSelectedIndex();
        configuration.getConfigurationModule().setModule(moduleIndex < 0 ? null : modules.get(moduleIndex));
        int debuggerIndex = debuggerComboBox.getSelectedIndex();
        AndroidDebuggerContext context = configuration.getAndroidDebuggerContext();
        if (debuggerIndex >= 0) {
            context.setDebuggerType(debuggers.get(debuggerIndex).getId());
        }
        configuration.setReinstall(reinstallCheckBox.isSelected());
        configuration.setIsDeployMultiHap(deployMultiHapCheckBox.isSelected());
    }

    @NotNull
    @Override
    protected JComponent createEditor() {
        return panel;
    }
}
