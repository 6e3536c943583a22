// Stand-in for the host's LogConfigurationPanel: the Logs page of a run configuration (the log files shown in its
// console); no run here adds log files, so the page is empty.
package com.intellij.diagnostic.logging;

import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.openapi.options.SettingsEditor;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class LogConfigurationPanel<T extends RunConfiguration> extends SettingsEditor<T> {
    @Override
    protected void resetEditorFrom(T configuration) {
    }

    @Override
    protected void applyEditorTo(T configuration) {
    }

    @Override
    protected JComponent createEditor() {
        return new JPanel();
    }
}
