/*
 * Settings panel with one checkbox for the application-wide flag that puts the project's
 * node_modules/.bin on the terminal PATH; reset fills it from TerminalSettings, isModified
 * compares the two, and apply writes it back.
 */
package com.huawei.hvigor.terminal;

import com.huawei.hvigor.HvigorBundle;
import com.intellij.openapi.options.UnnamedConfigurable;
import com.intellij.openapi.util.SystemInfo;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

import org.jetbrains.annotations.Nullable;

public class AddBinToEnvConfigurable implements UnnamedConfigurable {
    /**
     * The label shows PATH in shell syntax: %PATH% on Windows, $PATH elsewhere.
     */
    private final JCheckBox checkBox = new JCheckBox(
        HvigorBundle.message("terminal.add_node_modules_bin_to_path.checkbox.name", SystemInfo.isWindows ? "%PATH%" : "$PATH")
    );

    private final TerminalSettings settings = TerminalSettings.getInstance();

    @Override
    public @Nullable JComponent createComponent() {
        return checkBox;
    }

    @Override
    public boolean isModified() {
        return settings.isAddBinToEnv() != checkBox.isSelected();
    }

    @Override
    public void apply() {
        settings.setAddToEnv(checkBox.isSelected());
    }

    @Override
    public void reset() {
        checkBox.setSelected(settings.isAddBinToEnv());
    }
}
