/*
 * Builds the tabbed code style page for the ExtendTypeScript language. The base class supplies the
 * standard tabs. initTabs then appends generated-code, imports and arrangement tabs, and after
 * them one tab for each registered settings provider of this language that has no settings page of
 * its own.
 */
package com.huawei.ace.language.codestyle.extendtypescript;

import com.huawei.ace.language.codestyle.JavaScriptCodeStyleImportsPanel;
import com.huawei.ace.language.codestyle.JavaScriptGeneratedCodeStylePanel;
import com.huawei.ace.language.psi.lang.ExtendTypeScriptFileType;
import com.huawei.ace.language.psi.lang.ExtendTypeScriptLanguage;
import com.intellij.application.options.TabbedLanguageCodeStylePanel;
import com.intellij.application.options.codeStyle.arrangement.ArrangementSettingsPanel;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.CodeStyleSettingsProvider;

public class ExtendTypeScriptCodeStyleMainPanel extends TabbedLanguageCodeStylePanel {
    public ExtendTypeScriptCodeStyleMainPanel(CodeStyleSettings currentSettings, CodeStyleSettings settings) {
        super(ExtendTypeScriptLanguage.INSTANCE, currentSettings, settings);
    }

    @Override
    protected void initTabs(CodeStyleSettings settings) {
        // The base tabs are created first, so the tabs added below always come after them in the
        // panel.
        super.initTabs(settings);
        addTab(new JavaScriptGeneratedCodeStylePanel(ExtendTypeScriptFileType.INSTANCE, ExtendTypeScriptLanguage.INSTANCE, settings));
        addTab(new JavaScriptCodeStyleImportsPanel(settings, ExtendTypeScriptFileType.INSTANCE));
        addTab(new ArrangementSettingsPanel(settings, ExtendTypeScriptLanguage.INSTANCE));
        for (final CodeStyleSettingsProvider provider : CodeStyleSettingsProvider.EXTENSION_POINT_NAME.getExtensionList()) {
            // Identity comparison works because the language is a single shared instance.
            // Providers that have their own settings page are skipped here, since they are shown
            // on that page instead.
            if (provider.getLanguage() == ExtendTypeScriptLanguage.INSTANCE && !provider.hasSettingsPage()) {
                createTab(provider);
            }
        }
    }
}
