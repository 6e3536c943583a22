/*
 * Shows one checkbox that controls whether the IDE's bundled Java runtime is added to the terminal
 * PATH, and keeps that checkbox in step with the shared terminal settings. The IDE calls reset to
 * load the stored flag into the box, isModified to compare them, and apply to write the box back.
 */
package com.huawei.deveco.build.ohos.terminal;

import com.huawei.deveco.build.ohos.OhosBuildBundle;
import com.intellij.openapi.options.UnnamedConfigurable;
import com.intellij.openapi.util.SystemInfo;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

import org.jetbrains.annotations.Nullable;

/**
 * 内置java路径选项页
 *
 */
public class InnerJavaConfigurable implements UnnamedConfigurable {
    private final JCheckBox checkBox;
    private final OhosBuildTerminalSettings settings;

    /**
     * 内置java路径选项页的构造函数
     */
    public InnerJavaConfigurable() {
        // The label names the variable in the current platform's shell syntax: %PATH% on Windows
        // and $PATH elsewhere.
        String path = SystemInfo.isWindows ? "%PATH%" : "$PATH";
        checkBox = new JCheckBox(OhosBuildBundle.message("terminal.add_inner_java_to_path.checkbox.name", path));
        settings = OhosBuildTerminalSettings.getInstance();
    }

    @Nullable
    @Override
    public JComponent createComponent() {
        return checkBox;
    }

    @Override
    public boolean isModified() {
        return settings.isAddJavaToEnv() != checkBox.isSelected();
    }

    @Override
    public void apply() {
        settings.setJavaToEnv(checkBox.isSelected());
    }

    @Override
    public void reset() {
        checkBox.setSelected(settings.isAddJavaToEnv());
    }
}
