package com.huawei.ideacpp.language;

import com.intellij.lang.Language;

import org.jetbrains.annotations.NotNull;

/**
 * The CCE language, a dialect of C++ (a C++ file's PSI serves it); its ID is the name the parser
 * definitions give CurrentLanguage.
 */
public class CCELanguage extends Language {
    public static final CCELanguage INSTANCE = new CCELanguage();

    private CCELanguage() {
        super(CPPLanguage.INSTANCE, "CCE");
    }

    @NotNull
    @Override
    public String getDisplayName() {
        return "CCE";
    }
}
