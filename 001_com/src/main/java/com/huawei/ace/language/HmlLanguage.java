/*
 * Defines the single shared HML language object, with id "Hml" and display name "HML".
 */
package com.huawei.ace.language;

import com.intellij.lang.Language;
import com.intellij.openapi.util.NlsSafe;

import org.jetbrains.annotations.NotNull;

public class HmlLanguage extends Language {
    public static final HmlLanguage INSTANCE = new HmlLanguage();
    private static final long serialVersionUID = 8927881207762761089L;

    /**
     * Private so INSTANCE stays the only instance; the typed handlers recognise the language with
     * instanceof HmlLanguage.
     */
    private HmlLanguage() {
        super("Hml");
    }

    @NotNull
    @NlsSafe
    public String getDisplayName() {
        return "HML";
    }
}
