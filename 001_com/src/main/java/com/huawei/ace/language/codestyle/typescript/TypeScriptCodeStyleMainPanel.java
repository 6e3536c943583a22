/*
 * Builds the TypeScript code style settings page as a tabbed panel for TypeScriptLanguage. The
 * inherited panel supplies the standard tabs. initTabs then appends generated-code, imports and
 * arrangement tabs. Last, it adds one tab for each registered settings provider that targets
 * TypeScript and has no settings page of its own.
 */
package com.huawei.ace.language.codestyle.typescript;

import com.huawei.ace.language.codestyle.JavaScriptCodeStyleImportsPanel;
import com.huawei.ace.language.codestyle.JavaScriptGeneratedCodeStylePanel;
import com.huawei.ace.language.psi.lang.TypeScriptFileType;
import com.huawei.ace.language.psi.lang.TypeScriptLanguage;
import com.intellij.application.options.TabbedLanguageCodeStylePanel;
import com.intellij.application.options.codeStyle.arrangement.ArrangementSettingsPanel;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.CodeStyleSettingsProvider;

public class TypeScriptCodeStyleMainPanel extends TabbedLanguageCodeStylePanel{
    public TypeScriptCodeStyleMainPanel(CodeStyleSettings currentSettings, CodeStyleSettings settings) {
        super(TypeScriptLanguage.INSTANCE, currentSettings, settings);
    }

    @Override
    protected void initTabs(CodeStyleSettings settings) {
        // The inherited tabs are added first, so the tabs added below come after them.
        super.initTabs(settings);
        addTab(new JavaScriptGeneratedCodeStylePanel(TypeScriptFileType.INSTANCE, TypeScriptLanguage.INSTANCE, settings));
        addTab(new JavaScriptCodeStyleImportsPanel(settings, TypeScriptFileType.INSTANCE));
        addTab(new ArrangementSettingsPanel(settings, TypeScriptLanguage.INSTANCE));
        for (CodeStyleSettingsProvider provider : CodeStyleSettingsProvider.EXTENSION_POINT_NAME.getExtensionList()) {
            // Comparing by identity works because the language is the singleton INSTANCE.
            // Providers that report their own settings page are skipped, so they get no tab here.
            if (provider.getLanguage() == TypeScriptLanguage.INSTANCE && !provider.hasSettingsPage()) {
                createTab(provider);
            }
        }
    }
}
