/*
 * Settings page for the Java preview experiment, backed by the application service
 * DevEcoExperimentSettingState. createComponent builds a new panel and keeps it in a field.
 * isModified, apply and reset then compare the panel with the service, copy the panel into it, or
 * copy the service into the panel. Each of these does nothing until createComponent has run, and
 * does nothing again after disposeUIResources clears the field.
 */
package com.huawei.deveco.previewer.hos.experimental;

import com.huawei.deveco.previewer.hos.util.HosPreviewPrompt;
import com.intellij.openapi.options.SearchableConfigurable;
import com.intellij.openapi.util.NlsContexts;

import javax.swing.JComponent;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Configuration Usage
 */
public class DevEcoExperimentConfigurable implements SearchableConfigurable {
    private static final String CONFIGURABLE_ID = "HarmonyPreviewExperiment";
    private DevEcoExperimentConfigPanel settingsPanel;

    @Override
    public @NlsContexts.ConfigurableName String getDisplayName() {
        return HosPreviewPrompt.message("experiment.config.previewer");
    }

    @Override
    public @Nullable @NonNls String getHelpTopic() {
        // Must equal PreviewConfigurableProvider.PREVIEW_CONFIGURABLE_HELP_TOPIC, which is the
        // topic that provider turns into a help page URL.
        return "com.huawei.harmony.HarmonyPreviewExperiment";
    }

    @Override
    public @NotNull @NonNls String getId() {
        return CONFIGURABLE_ID;
    }

    @Override
    public @Nullable JComponent createComponent() {
        settingsPanel = new DevEcoExperimentConfigPanel();
        return settingsPanel.getComponent();
    }

    @Override
    public boolean isModified() {
        // With no panel there is nothing to compare, so the page reports no change.
        if (settingsPanel == null) {
            return false;
        }
        final DevEcoExperimentSettingState settings = DevEcoExperimentSettingState.getInstance();
        // The Java preview flag is the only value this page compares, so it is the only value that
        // can mark the page as changed.
        return settings.isEnableJavaPreview() != settingsPanel.isJavaPreviewSelected();
    }

    @Override
    public void apply() {
        if (settingsPanel != null) {
            final DevEcoExperimentSettingState settings = DevEcoExperimentSettingState.getInstance();
            // Goes through the setter, so registered listeners are notified and a trace event is
            // recorded on every apply.
            settings.setEnableJavaPreview(settingsPanel.isJavaPreviewSelected());
        }
    }

    @Override
    public void reset() {
        if (settingsPanel != null) {
            final DevEcoExperimentSettingState settings = DevEcoExperimentSettingState.getInstance();
            settingsPanel.setEnableJavaPreviewer(settings.isEnableJavaPreview());
        }
    }

    @Override
    public void disposeUIResources() {
        settingsPanel = null;
    }
}
