// Stand-in for the host's StatusText: the text a component shows while it is empty.
package com.intellij.util.ui;

import com.intellij.ui.SimpleTextAttributes;

public class StatusText {
    private final StringBuilder text = new StringBuilder();

    public StatusText setText(String newText) {
        text.setLength(0);
        text.append(newText);
        return this;
    }

    public StatusText appendText(String fragment) {
        text.append(fragment);
        return this;
    }

    public StatusText appendText(String fragment, SimpleTextAttributes attributes) {
        return appendText(fragment);
    }

    public String getText() {
        return text.toString();
    }
}
