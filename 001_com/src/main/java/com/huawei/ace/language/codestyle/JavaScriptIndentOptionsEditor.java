/*
 * Supplies the indent-options editor for this JavaScript code style. Each override only delegates
 * to the IndentOptionsEditor base class, so the components, change detection, apply, reset and
 * enabling behave exactly as the base editor does.
 */
package com.huawei.ace.language.codestyle;

import com.intellij.application.options.IndentOptionsEditor;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.CommonCodeStyleSettings;

import org.jetbrains.annotations.NotNull;

public class JavaScriptIndentOptionsEditor extends IndentOptionsEditor {

    /**
     * Builds no extra controls beyond the ones super adds.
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

    /**
     * Reset loads values from the settings into the components, and apply writes them back; both
     * use the base logic.
     */
    @Override
    public void reset(@NotNull CodeStyleSettings settings, @NotNull CommonCodeStyleSettings.IndentOptions options) {
        super.reset(settings, options);
    }

    @Override
    public void setEnabled(boolean isEnabled) {
        super.setEnabled(isEnabled);
    }
}
