/*
 * Defines the IntelliJ language registered under the id JavaScript, with one shared INSTANCE that
 * callers use instead of constructing it.
 */
package com.huawei.deveco.ohos.testframework.language;

import com.intellij.lang.Language;

public class JavaScriptLanguage extends Language {
    public static final Language INSTANCE = new JavaScriptLanguage();
    public static final String ID = "JavaScript";
    private static final long serialVersionUID = 7570499132919862636L;

    protected JavaScriptLanguage() {
        super(ID);
    }
}
