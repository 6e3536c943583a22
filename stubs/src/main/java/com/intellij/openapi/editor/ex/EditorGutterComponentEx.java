// Stand-in for the host's gutter component of an editor. The stand-in's editors draw no gutter: it is an empty
// component, its background setting kept.
package com.intellij.openapi.editor.ex;

import com.intellij.openapi.editor.EditorGutter;

import javax.swing.JComponent;

public class EditorGutterComponentEx extends JComponent implements EditorGutter {
    private boolean paintBackground = true;

    public void setPaintBackground(boolean value) {
        paintBackground = value;
    }

    public boolean isPaintBackground() {
        return paintBackground;
    }
}
