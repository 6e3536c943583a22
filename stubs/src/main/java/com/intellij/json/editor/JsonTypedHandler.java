// Stand-in for the typing helper of the IDE's bundled JSON plug-in: after a closing quote, brace or
// bracket is put in a JSON file, a comma is added where another item follows it without one.
package com.intellij.json.editor;

import com.intellij.json.psi.JsonFile;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiFile;

public final class JsonTypedHandler {
    private JsonTypedHandler() {
    }

    /** The closing character c is at the caret or just before it. */
    public static void processPairedBracesComma(char c, Editor editor, PsiFile file) {
        if (!(file instanceof JsonFile) || "\"'}]".indexOf(c) < 0) {
            return;
        }
        CharSequence text = editor.getDocument().getCharsSequence();
        int end = editor.getCaretModel().getOffset();
        if (end < text.length() && text.charAt(end) == c) {
            end++;
        }
        int next = end;
        while (next < text.length() && Character.isWhitespace(text.charAt(next))) {
            next++;
        }
        if (next < text.length()
            && (Character.isLetterOrDigit(text.charAt(next)) || "\"'{[-".indexOf(text.charAt(next)) >= 0)) {
            editor.getDocument().insertString(end, ",");
        }
    }
}
