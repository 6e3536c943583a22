/*
 * Defines the TypeScript language as a dialect of JavaScriptLanguage, with the id "TypeScript" and
 * no MIME types; INSTANCE is its only instance.
 */
package com.huawei.ace.language.psi.lang;

import com.huawei.ace.language.JavaScriptLanguage;
import com.intellij.lang.Language;

/**
 * TypeScriptLanguage
 */
public class TypeScriptLanguage extends Language {
    public static final TypeScriptLanguage INSTANCE = new TypeScriptLanguage();

    private static final long serialVersionUID = -6173010761465041970L;

    private TypeScriptLanguage() {
        super(JavaScriptLanguage.INSTANCE, "TypeScript", new String[0]);
    }
}
