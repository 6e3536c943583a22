/*
 * Stand-in for the host's JDK helpers: whether a folder is the home of a JDK (it has the compiler, bin/javac).
 */
package com.intellij.openapi.projectRoots;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public final class JdkUtil {
    private JdkUtil() {
    }

    public static boolean checkForJdk(@NotNull String homePath) {
        return new File(homePath, "bin/javac").isFile() || new File(homePath, "bin/javac.exe").isFile();
    }
}
