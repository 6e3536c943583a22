// Stand-in for the host's JavaCodeStyleSettings: the Java settings of a file's code style (the prefix of test class
// names).
package com.intellij.psi.codeStyle;

import com.intellij.application.options.CodeStyle;
import com.intellij.psi.PsiFile;

public class JavaCodeStyleSettings extends CustomCodeStyleSettings {
    public String TEST_NAME_PREFIX = "";

    public JavaCodeStyleSettings(CodeStyleSettings container) {
        super("JavaCodeStyleSettings", container);
    }

    public static JavaCodeStyleSettings getInstance(PsiFile file) {
        return CodeStyle.getSettings(file).getCustomSettings(JavaCodeStyleSettings.class);
    }
}
