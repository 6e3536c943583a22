/*
 * Stand-in for the IDE's RevealFileAction: shows a file in the system's file manager; here it prints the file.
 */
package com.intellij.ide.actions;

import java.io.File;

public final class RevealFileAction {
    private RevealFileAction() {
    }

    public static String getFileManagerName() {
        return "File Manager";
    }

    public static void openFile(File file) {
        System.out.println("reveal file: " + file);
    }
}
