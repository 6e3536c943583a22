/*
 * Builds a two-column grid of the common launch fields and copies values between it and a
 * configuration in both directions. The constructor filters the configuration's valid modules and
 * lists the registered debuggers. resetEditorFrom loads a configuration into the controls and
 * applyEditorTo writes them back; each then hands on to the specific editor when one was set. The
 * debugger combo box and the debuggers list share one order, so a selected index maps straight to
 * a debugger id.
 */
package com.huawei.deveco.debugger.hos.run.configuration.editor;

import com.android.tools.idea.run.editor.AndroidDebugger;
import com.android.tools.idea.run.editor.AndroidDebuggerContext;
import com.google.common.base.Predicate;
import com.huawei.deveco.debugger.hos.run.configuration.HarmonyRunConfiguration;
import com.huawei.deveco.debugger.ohos.DebugMessageBundle;
import com.huawei.deveco.hos.testframework.run.editor.ConfigurationSpecificEditor;
import com.intellij.application.options.ModulesComboBox;
import com.intellij.execution.ui.ConfigurationModuleSelector;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.Project;

import java.awt.BorderLayout;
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
 * reinstalled and several HAPs deployed. A library module is offered only when the validator accepts its facet. A
 * configuration of its own kind (a test's) adds its page below, which follows the module chosen here.
 *
 * @param <T> the configuration type
 */
public class HarmonyRunConfigurationEditor<T extends HarmonyRunConfiguration> extends SettingsEditor<T> {
    private final JPanel panel = new JPanel(new BorderLayout());
    /**
     * With zero rows and two columns, the grid grows by rows of two cells, so each label sits
     * beside its control and the two check boxes share the last row.
     */
    private final JPanel fields = new JPanel(new GridLayout(0, 2));
    private final ModulesComboBox moduleComboBox = new ModulesComboBox();
    private final ConfigurationModuleSelector moduleSelector;
    private ConfigurationSpecificEditor<T> specificEditor;
    private final JComboBox<String> debuggerComboBox = new JComboBox<>();
    private final JCheckBox reinstallCheckBox = new JCheckBox("Keep Application Data");
    private final JCheckBox deployMultiHapCheckBox =
        new JCheckBox(DebugMessageBundle.message("configuration.multi.hap.title"));
    /**
     * The list is copied once, and the combo box items are added in its order, which applyEditorTo
     * relies on when it maps an index back to a debugger.
     */
    private final List<AndroidDebugger> debuggers = new ArrayList<>(AndroidDebugger.EP_NAME.getExtensionList());

    public HarmonyRunConfigurationEditor(Project project, Predicate<AndroidFacet> libraryProjectValidator, T config) {
        List<Module> modules = new ArrayList<>();
        for (Module module : config.getValidModules()) {
            AndroidFacet facet = AndroidFacet.getInstance(module);
            // A module with no Android facet, or an application module, is always kept; only
            // library modules go through the validator.
            if (facet == null || facet.getConfiguration().isAppProject() || libraryProjectValidator.apply(facet)) {
                modules.add(module);
            }
        }
        moduleComboBox.setModules(modules);
        moduleSelector = new ConfigurationModuleSelector(project, moduleComboBox);
        debuggers.forEach(debugger -> debuggerComboBox.addItem(debugger.getDisplayName()));
        fields.add(new JLabel("Module:"));
        fields.add(moduleComboBox);
        fields.add(new JLabel(DebugMessageBundle.message("configuration.debugger.title") + ":"));
        fields.add(debuggerComboBox);
        fields.add(reinstallCheckBox);
        fields.add(deployMultiHapCheckBox);
        panel.add(fields, BorderLayout.NORTH);
    }

    /** The module chosen on this page, as a configuration's own page reads it. */
    public ConfigurationModuleSelector getModuleSelector() {
        return moduleSelector;
    }

    /**
     * Adds the configuration's own page below the common fields.
     *
     * @param editor the configuration-specific editor
     */
    public void setConfigurationSpecificEditor(ConfigurationSpecificEditor<T> editor) {
        specificEditor = editor;
        // The grid sits in NORTH, so the specific page takes the space below it.
        panel.add(editor.getComponent(), BorderLayout.CENTER);
    }

    @Override
    protected void resetEditorFrom(@NotNull T configuration) {
        moduleComboBox.setSelectedModule(configuration.getConfigurationModule().getModule());
        AndroidDebugger debugger = configuration.getAndroidDebuggerContext().getAndroidDebugger();
        // If the configuration has no debugger, the combo box keeps whatever it showed before
        // instead of being cleared.
        if (debugger != null) {
            debuggerComboBox.setSelectedItem(debugger.getDisplayName());
        }
        reinstallCheckBox.setSelected(configuration.getIsReinstall());
        deployMultiHapCheckBox.setSelected(configuration.getIsDeployMultiHap());
        if (specificEditor != null) {
            specificEditor.resetFrom(configuration);
        }
    }

    @Override
    protected void applyEditorTo(@NotNull T configuration) {
        configuration.getConfigurationModule().setModule(moduleComboBox.getSelectedModule());
        // The index is -1 when nothing is selected, and then the configuration keeps its debugger
        // type. Example: picking the third item writes debuggers.get(2).getId().
        int debuggerIndex = debuggerComboBox.getSelectedIndex();
        AndroidDebuggerContext context = configuration.getAndroidDebuggerContext();
        if (debuggerIndex >= 0) {
            context.setDebuggerType(debuggers.get(debuggerIndex).getId());
        }
        configuration.setReinstall(reinstallCheckBox.isSelected());
        configuration.setIsDeployMultiHap(deployMultiHapCheckBox.isSelected());
        // This runs after the common fields are written, so the configuration already holds the
        // module set above.
        if (specificEditor != null) {
            specificEditor.applyTo(configuration);
        }
    }

    @NotNull
    @Override
    protected JComponent createEditor() {
        // The same panel is returned each time; the constructor and setConfigurationSpecificEditor
        // fill it.
        return panel;
    }
}
