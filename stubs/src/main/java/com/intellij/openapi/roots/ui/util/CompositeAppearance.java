/*
 * Stand-in for the host's text of a tree node made of fragments, each with its attributes; the fragments are
 * added at its end.
 */
package com.intellij.openapi.roots.ui.util;

import com.intellij.ui.SimpleTextAttributes;

public class CompositeAppearance {
    private final StringBuilder myText = new StringBuilder();
    private final DequeEnd myEnding = new DequeEnd();

    /** The end of the text, where fragments are added. */
    public class DequeEnd {
        public void addText(String text) {
            addText(text, SimpleTextAttributes.REGULAR_ATTRIBUTES);
        }

        public void addText(String text, SimpleTextAttributes attributes) {
            if (text != null) {
                myText.append(text);
            }
        }
    }

    public DequeEnd getEnding() {
        return myEnding;
    }

    public String getText() {
        return myText.toString();
    }
}
