/*
 * Defines the ExtendTypeScript language, shown to users as ArkTS, as a dialect of
 * JavaScriptLanguage.
 */
package com.huawei.ace.language.psi.lang;

import com.huawei.ace.language.JavaScriptLanguage;
import com.intellij.lang.Language;
import com.intellij.openapi.util.NlsSafe;

import org.jetbrains.annotations.NotNull;

/**
 * ExtendTypeScriptLanguage
 */
public class ExtendTypeScriptLanguage extends Language {
    public static final ExtendTypeScriptLanguage INSTANCE = new ExtendTypeScriptLanguage();

    private static final long serialVersionUID = 8272009658342321369L;

    private ExtendTypeScriptLanguage() {
        // Uses the id "ExtendTypeScript", JavaScriptLanguage as the base language, and no MIME
        // types. The private constructor leaves INSTANCE as the only instance.
        super(JavaScriptLanguage.INSTANCE, "ExtendTypeScript", new String[0]);
    }

    @Override
    @NotNull
    @NlsSafe
    public String getDisplayName() {
        return "ArkTS";
    }
}
