/*
 * Holds the custom code style options for ExtendTypeScript. It reuses every field and behaviour of
 * the JavaScript settings base class and changes only the name passed to the base class and the
 * language reported.
 */
package com.huawei.ace.language.codestyle.extendtypescript;

import com.huawei.ace.language.codestyle.JavaScriptCodeStyleSettings;
import com.huawei.ace.language.psi.lang.ExtendTypeScriptLanguage;
import com.intellij.lang.Language;
import com.intellij.psi.codeStyle.CodeStyleSettings;

import org.jetbrains.annotations.NotNull;

public class ExtendTypeScriptCodeStyleSettings extends JavaScriptCodeStyleSettings {
    public ExtendTypeScriptCodeStyleSettings(CodeStyleSettings container) {
        // The string is the tag name under which these custom settings are kept within the
        // container.
        super("ExtendTypeScriptCodeStyleSettings", container);
    }

    @NotNull
    @Override
    protected Language getLanguage() {
        return ExtendTypeScriptLanguage.INSTANCE;
    }
}
