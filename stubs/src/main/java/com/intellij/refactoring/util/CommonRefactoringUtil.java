/*
 * Stand-in for the IDE's refactoring helpers: an error hint of a refactoring. There is no editor window to show
 * it in, so it is printed.
 */
package com.intellij.refactoring.util;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;

public final class CommonRefactoringUtil {
    private CommonRefactoringUtil() {
    }

    public static void showErrorHint(Project project, Editor editor, String message, String title, String helpId) {
        System.out.println("error hint " + title + ": " + message);
    }
}
