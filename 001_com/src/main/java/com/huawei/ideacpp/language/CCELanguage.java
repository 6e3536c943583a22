package com.huawei.ideacpp.language;

import com.intellij.lang.Language;

import org.jetbrains.annotations.NotNull;

/**
 * The CCE language; its ID is the name the parser definitions give CurrentLanguage.
 */
public class CCELanguage extends Language {
    public static final CCELanguage INSTANCE = new CCELanguage();

    private CCELanguage() {
        super("CCE");
    }

    @NotNull
    @Override
    public String getDisplayName() {
        return "CCE";
    }
}
