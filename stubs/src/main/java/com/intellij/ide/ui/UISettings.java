// Stand-in for the host's appearance settings: fonts are the look and feel's own (no override); lookup lists are
// sorted by relevance unless sorted lexicographically is set.
package com.intellij.ide.ui;

import com.intellij.util.ui.JBFont;

public class UISettings {
    private static final UISettings INSTANCE = new UISettings();

    public static UISettings getInstance() {
        return INSTANCE;
    }

    public static float getDefFontSize() {
        return JBFont.label().getSize2D();
    }

    private boolean sortLookupElementsLexicographically;

    public boolean getSortLookupElementsLexicographically() {
        return sortLookupElementsLexicographically;
    }

    public void setSortLookupElementsLexicographically(boolean sortLookupElementsLexicographically) {
        this.sortLookupElementsLexicographically = sortLookupElementsLexicographically;
    }

    public boolean getOverrideLafFonts() {
        return false;
    }

    public int getFontSize() {
        return JBFont.label().getSize();
    }
}
