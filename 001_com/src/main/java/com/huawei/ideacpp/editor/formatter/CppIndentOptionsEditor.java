/*
 * Indentation options editor for C++; each override only calls the IndentOptionsEditor method it
 * overrides, so the panel, change check, apply, reset and visibility behave exactly as in the base
 * editor.
 */
package com.huawei.ideacpp.editor.formatter;

import com.intellij.application.options.IndentOptionsEditor;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.CommonCodeStyleSettings;

import org.jetbrains.annotations.NotNull;

/**
 * CPP IndentOptions editor
 */
public class CppIndentOptionsEditor extends IndentOptionsEditor {

    /**
     * Overriding here gives a place for C++-specific controls while keeping the base components
     * and their order.
     */
    @Override
    protected void addComponents() {
        super.addComponents();
    }

    @Override
    public boolean isModified(CodeStyleSettings settings, CommonCodeStyleSettings.IndentOptions options) {
        return super.isModified(settings, options);
    }

    @Override
    public void apply(CodeStyleSettings settings, CommonCodeStyleSettings.IndentOptions options) {
        super.apply(settings, options);
    }

    @Override
    public void reset(@NotNull CodeStyleSettings settings, @NotNull CommonCodeStyleSettings.IndentOptions options) {
        super.reset(settings, options);
    }

    @Override
    protected void setVisible(boolean isVisible) {
        super.setVisible(isVisible);
    }
}
