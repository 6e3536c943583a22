// Stand-in for the host's InlayInfo: one parameter-name hint, its text and the offset it is shown at.
package com.intellij.codeInsight.hints;

public final class InlayInfo {
    private final String text;

    private final int offset;

    public InlayInfo(String text, int offset) {
        this.text = text;
        this.offset = offset;
    }

    public String getText() {
        return text;
    }

    public int getOffset() {
        return offset;
    }
}
