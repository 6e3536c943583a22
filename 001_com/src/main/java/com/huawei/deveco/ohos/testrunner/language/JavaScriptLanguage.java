/*
 * A single shared Language registered under the id "JavaScript" and treated as case sensitive;
 * TestFramework returns INSTANCE for both frameworks.
 */
package com.huawei.deveco.ohos.testrunner.language;

import com.intellij.lang.Language;

public class JavaScriptLanguage extends Language {
    public static final JavaScriptLanguage INSTANCE = new JavaScriptLanguage();

    private static final long serialVersionUID = 1L;

    protected JavaScriptLanguage() {
        super("JavaScript");
    }

    @Override
    public boolean isCaseSensitive() {
        return true;
    }
}
