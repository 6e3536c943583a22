/*
 * Declares the language with id "JavaScript", shared through INSTANCE and used by
 * JavaScriptFileType.
 */
package com.huawei.ace.language;

import com.intellij.lang.Language;

/**
 * ArkUI文件语言
 */
public class JavaScriptLanguage extends Language {
    public static final Language INSTANCE = new JavaScriptLanguage();
    public static final String ID = "JavaScript";

    /**
     * Protected, so only subclasses can create further instances.
     */
    protected JavaScriptLanguage() {
        super(ID);
    }

    private static final long serialVersionUID = 7570499132919862636L;
}
