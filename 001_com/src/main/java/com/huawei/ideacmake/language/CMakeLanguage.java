package com.huawei.ideacmake.language;

import com.intellij.lang.Language;

/**
 * The CMake language of CMakeLists.txt and *.cmake files.
 */
public class CMakeLanguage extends Language {
    public static final CMakeLanguage INSTANCE = new CMakeLanguage();

    private CMakeLanguage() {
        super("CMake");
    }
}
