package com.huawei.deveco.debugger.hos.run.configuration.editor;

import com.huawei.deveco.debugger.hos.run.configuration.HarmonySuperAppConfiguration;
import com.huawei.deveco.debugger.ohos.DebugMessageBundle;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.Project;

import java.awt.GridLayout;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;

/**
 * The page of a super-app run configuration. Its modules and devices are picked at each launch, so the page holds
 * the deployment options only: keeping the application data and deploying several HAPs.
 *
 * @param <T> the configuration type
 */
public class HarmonySuperAppConfigurationEditor<T extends HarmonySuperAppConfiguration> extends SettingsEditor<T> {
    private final JPanel panel = new JPanel(new GridLayout(0, 1));
    private final JCheckBox reinstallCheckBox = new JCheckBox("Keep Application Data");
    private final JCheckBox deployMultiHapCheckBox =
        new JCheckBox(DebugMessageBundle.message("configuration.multi.hap.title"));

    public HarmonySuperAppConfigurationEditor(Project project, T config) {
        panel.add(reinstallCheckBox);
        panel.add(deployMultiHapCheckBox);
    }

    @Override
    protected void resetEditorFrom(@NotNull T configuration) {
        reinstallCheckBox.setSelected(configuration.getIsReinstall());
        deployMultiHapCheckBox.setSelected(configuration.getIsDeployMultiHap());
    }

    @Override
    protected void applyEditorTo(@NotNull T configuration) {
        configuration.setReinstall(reinstallCheckBox.isSelected());
        configuration.setIsDeployMultiHap(deployMultiHapCheckBox.isSelected());
    }

    @NotNull
    @Override
    protected JComponent createEditor() {
        return panel;
    }
}
