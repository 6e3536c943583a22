/*
 * Declares the single CSS language object, registered under the id Css and shown to users as CSS.
 */
package com.huawei.ace.language;

import com.intellij.lang.Language;
import com.intellij.openapi.util.NlsSafe;

import org.jetbrains.annotations.NotNull;

/**
 * Css Language.
 *
 */
public class CssLanguage extends Language {
    /**
     * Instance of {@link CssLanguage}.
     */
    public static final CssLanguage INSTANCE = new CssLanguage();
    private static final long serialVersionUID = 2432191417248906546L;

    /**
     * The private constructor keeps INSTANCE the only instance.
     */
    private CssLanguage() {
        super("Css");
    }

    @Override
    @NotNull @NlsSafe
    public String getDisplayName() {
        return "CSS";
    }


}
