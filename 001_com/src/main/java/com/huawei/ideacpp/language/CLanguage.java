package com.huawei.ideacpp.language;

import com.intellij.lang.Language;

import org.jetbrains.annotations.NotNull;

/**
 * The C language, a dialect of C++ (a C++ file's PSI serves it); its ID is the name the parser
 * definitions give CurrentLanguage.
 */
public class CLanguage extends Language {
    public static final CLanguage INSTANCE = new CLanguage();

    private CLanguage() {
        super(CPPLanguage.INSTANCE, "C");
    }

    @NotNull
    @Override
    public String getDisplayName() {
        return "C";
    }
}
