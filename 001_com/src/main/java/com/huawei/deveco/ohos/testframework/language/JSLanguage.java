package com.huawei.deveco.ohos.testframework.language;

import com.intellij.lang.Language;

public class JSLanguage extends Language {
    /**
     * Shared singleton; the constructor is protected so callers use this instance rather than
     * creating more.
     */
    public static final JSLanguage INSTANCE = new JSLanguage();
    private static final long serialVersionUID = 5543432232607178868L;

    /**
     * Constructor for language used in OHOS.
     */
    protected JSLanguage() {
        // The "JS" ID keeps this language apart from JavaScriptLanguage, which uses "JavaScript".
        super("JS");
    }

    /**
     * Whether this language is case-sensitive or not.
     *
     * @return true if case-sensitive, false otherwise
     */
    @Override
    public boolean isCaseSensitive() {
        return true;
    }
}
