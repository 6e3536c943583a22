/*
 * Connects the Ark settings panel to the stored DevEcoExperimentSettingState through the IDE
 * Configurable lifecycle. createComponent builds a fresh panel, reset copies the stored flag into
 * it, isModified compares the two, apply writes the check box back, and disposeUIResources drops
 * the panel.
 */
package com.huawei.common.setting;

import com.huawei.common.HarmonyCommonBundle;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.util.NlsContexts;

import javax.swing.JComponent;

import org.jetbrains.annotations.Nullable;

public class ArkExperimentConfigurable implements Configurable {
    private ArkConfigPanel arkConfigPanel;

    @NlsContexts.ConfigurableName
    public String getDisplayName() {
        return HarmonyCommonBundle.message("configurable.ark.settings.display.name");
    }

    @Nullable
    public JComponent createComponent() {
        arkConfigPanel = new ArkConfigPanel();
        return arkConfigPanel.getComponent();
    }

    public boolean isModified() {
        // Without a live panel nothing can differ, so the settings page reports no changes.
        if (arkConfigPanel == null) {
            return false;
        }
        DevEcoExperimentSettingState settings = DevEcoExperimentSettingState.getInstance();
        return settings.isHosArk() != arkConfigPanel.isHosArkSelected();
    }

    public void apply() {
        if (arkConfigPanel != null) {
            DevEcoExperimentSettingState settings = DevEcoExperimentSettingState.getInstance();
            boolean hosArkSelected = arkConfigPanel.isHosArkSelected();
            settings.setHosArk(hosArkSelected);
        }
    }

    public void reset() {
        if (arkConfigPanel != null) {
            DevEcoExperimentSettingState settings = DevEcoExperimentSettingState.getInstance();
            arkConfigPanel.setEnableHosArk(settings.isHosArk());
        }
    }

    public void disposeUIResources() {
        // Clearing the reference makes later isModified, apply and reset calls skip their work
        // until createComponent runs again.
        arkConfigPanel = null;
    }
}
