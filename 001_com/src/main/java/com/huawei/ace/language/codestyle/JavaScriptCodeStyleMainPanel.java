/*
 * Builds the tabbed JavaScript code style page. The base class supplies its standard tabs, and
 * initTabs then adds the generated-code, imports and arrangement tabs for the JavaScript file
 * type. Finally it adds one tab for each settings provider registered for JavaScript that has no
 * settings page of its own.
 */
package com.huawei.ace.language.codestyle;

import com.huawei.ace.language.JavaScriptFileType;
import com.huawei.ace.language.JavaScriptLanguage;
import com.intellij.application.options.TabbedLanguageCodeStylePanel;
import com.intellij.application.options.codeStyle.arrangement.ArrangementSettingsPanel;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.CodeStyleSettingsProvider;

public class JavaScriptCodeStyleMainPanel extends TabbedLanguageCodeStylePanel {

    public JavaScriptCodeStyleMainPanel(CodeStyleSettings currentSettings, CodeStyleSettings settings) {
        super(JavaScriptLanguage.INSTANCE, currentSettings, settings);
    }

    @Override
    protected void initTabs(CodeStyleSettings settings) {
        super.initTabs(settings);
        addTab(new JavaScriptGeneratedCodeStylePanel(JavaScriptFileType.INSTANCE, JavaScriptLanguage.INSTANCE,
                settings));
        addTab(new JavaScriptCodeStyleImportsPanel(settings, JavaScriptFileType.INSTANCE));
        addTab(new ArrangementSettingsPanel(settings, JavaScriptLanguage.INSTANCE));

        // Identity check on the language singleton; providers with their own page are listed there
        // rather than getting a tab here.
        for (CodeStyleSettingsProvider provider : CodeStyleSettingsProvider.EXTENSION_POINT_NAME.getExtensionList()) {
            if (provider.getLanguage() == JavaScriptLanguage.INSTANCE && !provider.hasSettingsPage()) {
                createTab(provider);
            }
        }
    }
}
