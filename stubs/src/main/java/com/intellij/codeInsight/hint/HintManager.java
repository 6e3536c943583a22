/*
 * Stand-in for the host's HintManager: hints shown over an editor; no window opens here, so a hint is printed.
 */
package com.intellij.codeInsight.hint;

import com.intellij.openapi.editor.Editor;

public class HintManager {
    private static final HintManager INSTANCE = new HintManager();

    public static HintManager getInstance() {
        return INSTANCE;
    }

    public void showInformationHint(Editor editor, String text) {
        System.out.println("[hint] " + text);
    }

    public void showErrorHint(Editor editor, String text) {
        System.out.println("[error hint] " + text);
    }
}
