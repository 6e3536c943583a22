/*
 * Shows one checkbox that controls whether the build tool's configured Node.js directory is added
 * to the terminal PATH, backed by the shared terminal settings. reset loads the stored flag into
 * the box, isModified compares the two, and apply writes the box back.
 */
package com.huawei.deveco.build.ohos.terminal;

import com.huawei.deveco.build.ohos.OhosBuildBundle;
import com.intellij.openapi.options.UnnamedConfigurable;
import com.intellij.openapi.util.SystemInfo;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

import org.jetbrains.annotations.Nullable;

/**
 * 设置项node路径选项页
 *
 */
public class SettingsNodeConfigurable implements UnnamedConfigurable {
    private final JCheckBox checkBox;
    private final OhosBuildTerminalSettings settings;

    /**
     * 设置项node路径选项页构造函数
     */
    public SettingsNodeConfigurable() {
        // The label uses %PATH% on Windows and $PATH elsewhere, matching the user's shell syntax.
        String path = SystemInfo.isWindows ? "%PATH%" : "$PATH";
        checkBox = new JCheckBox(OhosBuildBundle.message("terminal.add_settings_node_to_path.checkbox.name", path));
        settings = OhosBuildTerminalSettings.getInstance();
    }

    @Nullable
    @Override
    public JComponent createComponent() {
        return checkBox;
    }

    @Override
    public boolean isModified() {
        return settings.isAddNodeToEnv() != checkBox.isSelected();
    }

    @Override
    public void apply() {
        settings.setNodeToEnv(checkBox.isSelected());
    }

    @Override
    public void reset() {
        checkBox.setSelected(settings.isAddNodeToEnv());
    }
}
