/*
 * Plugs the ArkTS options into the platform's code completion settings page by delegating to an
 * ArkTsCodeCompletionPanel. The panel exists only between createComponent and disposeUIResources,
 * and apply and reset rely on it having been created.
 */
package com.huawei.ace.ohos.completion.settings;

import com.intellij.application.options.CodeCompletionOptionsCustomSection;

import javax.swing.JComponent;

import org.jetbrains.annotations.Nullable;

/**
 * ArkTS section of the code completion settings page
 */
public class ArkTsCompletionConfigurable implements CodeCompletionOptionsCustomSection {
    private ArkTsCodeCompletionPanel arkTsCodeCompletionPanel;

    @Nullable
    @Override
    public JComponent createComponent() {
        // Builds a new panel on each call, already loaded with the stored setting.
        this.arkTsCodeCompletionPanel = new ArkTsCodeCompletionPanel();
        return arkTsCodeCompletionPanel.mainPanel;
    }

    @Override
    public boolean isModified() {
        // Reports no change while no panel exists.
        return arkTsCodeCompletionPanel != null && arkTsCodeCompletionPanel.isModified();
    }

    @Override
    public void apply() {
        this.arkTsCodeCompletionPanel.apply();
    }

    @Override
    public void reset() {
        CodeCompletionOptionsCustomSection.super.reset();
        this.arkTsCodeCompletionPanel.reset();
    }

    @Override
    public void disposeUIResources() {
        // Dropping the reference makes isModified return false until the next createComponent.
        this.arkTsCodeCompletionPanel = null;
        CodeCompletionOptionsCustomSection.super.disposeUIResources();
    }
}
