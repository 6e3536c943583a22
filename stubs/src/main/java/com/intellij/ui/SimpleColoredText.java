// Stand-in for the host's SimpleColoredText: text kept as fragments, each with its attributes.
package com.intellij.ui;

import java.util.ArrayList;

import javax.swing.Icon;

/**
 * Fragments and their attributes are kept in two parallel lists, matched by index.
 */
public class SimpleColoredText implements ColoredTextContainer {
    private final ArrayList<String> texts = new ArrayList<>();

    private final ArrayList<SimpleTextAttributes> attributes = new ArrayList<>();

    @Override
    public void append(String fragment, SimpleTextAttributes attributes) {
        texts.add(fragment);
        this.attributes.add(attributes);
    }

    @Override
    public void setIcon(Icon icon) {
    }

    public void clear() {
        texts.clear();
        attributes.clear();
    }

    public ArrayList<String> getTexts() {
        return texts;
    }

    public ArrayList<SimpleTextAttributes> getAttributes() {
        return attributes;
    }

    @Override
    public String toString() {
        return String.join("", texts);
    }
}
