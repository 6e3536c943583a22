/*
 * Stand-in for the host's refactoring settings: the options of the rename, move and safe delete dialogs, kept for
 * the session (one instance for the application).
 */
package com.intellij.refactoring;

public class RefactoringSettings {
    private static final RefactoringSettings INSTANCE = new RefactoringSettings();

    public boolean RENAME_SEARCH_IN_COMMENTS_FOR_FILE = false;
    public boolean RENAME_SEARCH_FOR_TEXT_FOR_FILE = false;
    public boolean RENAME_SEARCH_FOR_REFERENCES_FOR_FILE = true;
    public boolean RENAME_SEARCH_FOR_REFERENCES_FOR_DIRECTORY = true;
    public boolean MOVE_SEARCH_FOR_REFERENCES_FOR_FILE = true;

    public static RefactoringSettings getInstance() {
        return INSTANCE;
    }
}
