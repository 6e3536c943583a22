// Stand-in for the host's TailType: what is typed after an inserted completion item (here only DOT, a '.' after it).
package com.intellij.codeInsight;

import com.intellij.openapi.editor.Editor;

public abstract class TailType {
    public static final TailType DOT = new TailType() {
        @Override
        public int processTail(Editor editor, int tailOffset) {
            editor.getDocument().insertString(tailOffset, ".");
            editor.getCaretModel().moveToOffset(tailOffset + 1);
            return tailOffset + 1;
        }
    };

    public abstract int processTail(Editor editor, int tailOffset);
}
