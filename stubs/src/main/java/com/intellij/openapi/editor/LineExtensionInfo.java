// Stand-in for the host's LineExtensionInfo: text shown after the end of a line in the editor, with its attributes.
package com.intellij.openapi.editor;

import com.intellij.openapi.editor.markup.TextAttributes;

public class LineExtensionInfo {
    private final String text;

    private final TextAttributes attributes;

    public LineExtensionInfo(String text, TextAttributes attributes) {
        this.text = text;
        this.attributes = attributes;
    }

    public String getText() {
        return text;
    }

    public TextAttributes getAttributes() {
        return attributes;
    }
}
