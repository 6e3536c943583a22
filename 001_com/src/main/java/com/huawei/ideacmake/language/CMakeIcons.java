/*
 * Loads the CMake file icon from class resources once, on first use.
 */
package com.huawei.ideacmake.language;

import com.intellij.openapi.util.IconLoader;

import javax.swing.Icon;

public class CMakeIcons {
    public static final Icon CMAKE_FILE = IconLoader.getIcon("/icons/cmake.png", CMakeIcons.class);
}
