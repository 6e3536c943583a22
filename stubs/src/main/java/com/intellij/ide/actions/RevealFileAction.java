/*
 * Stand-in for the IDE's RevealFileAction: shows a file or folder in the system's file manager; here it prints it.
 */
package com.intellij.ide.actions;

import java.io.File;
import java.nio.file.Path;

public final class RevealFileAction {
    private RevealFileAction() {
    }

    public static String getFileManagerName() {
        return "File Manager";
    }

    public static void openFile(File file) {
        System.out.println("reveal file: " + file);
    }

    public static void openFile(Path file) {
        openFile(file.toFile());
    }

    public static void openDirectory(File directory) {
        System.out.println("reveal directory: " + directory);
    }
}
