package com.huawei.ideacpp.language;

import com.intellij.lang.Language;

import org.jetbrains.annotations.NotNull;

/**
 * The C++ language; its ID is the name the parser definitions give CurrentLanguage.
 */
public class CPPLanguage extends Language {
    public static final CPPLanguage INSTANCE = new CPPLanguage();

    private CPPLanguage() {
        super("CPP");
    }

    @NotNull
    @Override
    public String getDisplayName() {
        return "C++";
    }
}
