/*
 * Sets the XML code style defaults: a continuation indent equal to the normal indent and the
 * HarmonyOS attribute arrangement rules. It offers no settings page of its own.
 */
package com.huawei.deveco.res.formatter;

import com.intellij.application.options.XmlLanguageCodeStyleSettingsProvider;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.psi.codeStyle.CommonCodeStyleSettings;

import org.jetbrains.annotations.NotNull;

/**
 * code format provider.
 */
class HosXmlLanguageCodeStyleSettingsProvider extends XmlLanguageCodeStyleSettingsProvider {
    @Override
    protected void customizeDefaults(@NotNull CommonCodeStyleSettings commonSettings,
        @NotNull CommonCodeStyleSettings.IndentOptions indentOptions) {
        // The IDE-wide property is written only when unset, so a value the user already chose is
        // kept.
        if (PropertiesComponent.getInstance().getValue("LayoutCode.rearrangeEntriesXML") == null) {
            PropertiesComponent.getInstance().setValue("LayoutCode.rearrangeEntriesXML", true);
        }

        indentOptions.CONTINUATION_INDENT_SIZE = indentOptions.INDENT_SIZE;
        HosXmlPredefinedCodeStyle.applyArrangementSettings(commonSettings);
    }

    @Override
    public boolean hasSettingsPage() {
        return false;
    }
}
