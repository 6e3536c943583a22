/*
 * Stand-in for the IDE's code insight settings: the case sensitivity of completion (ALL letters, NONE, or the
 * FIRST_LETTER only, the IDE's default).
 */
package com.intellij.codeInsight;

public class CodeInsightSettings {
    public static final int ALL = 1;

    public static final int NONE = 2;

    public static final int FIRST_LETTER = 3;

    private static final CodeInsightSettings INSTANCE = new CodeInsightSettings();

    public int COMPLETION_CASE_SENSITIVE = FIRST_LETTER;

    /** Enter indents the new line smartly (the host's default). */
    public boolean SMART_INDENT_ON_ENTER = true;

    public static CodeInsightSettings getInstance() {
        return INSTANCE;
    }

    public int getCompletionCaseSensitive() {
        return COMPLETION_CASE_SENSITIVE;
    }
}
