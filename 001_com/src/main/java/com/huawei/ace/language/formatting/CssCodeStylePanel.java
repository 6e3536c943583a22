package com.huawei.ace.language.formatting;

import com.huawei.ace.language.CssLanguage;
import com.intellij.application.options.TabbedLanguageCodeStylePanel;
import com.intellij.psi.codeStyle.CodeStyleSettings;

/**
 * Code style page of CSS: the standard tabs (indents, spaces, wrapping and braces, blank lines) with the options the
 * CSS settings provider shows.
 */
public class CssCodeStylePanel extends TabbedLanguageCodeStylePanel {
    public CssCodeStylePanel(CodeStyleSettings currentSettings, CodeStyleSettings settings) {
        super(CssLanguage.INSTANCE, currentSettings, settings);
    }
}
