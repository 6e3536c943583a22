/*
 * Stand-in for the host's LookupElementPresentation: how a completion item shows in the list (text, boldness, icon, tail text, type text, strike-out).
 */
package com.intellij.codeInsight.lookup;

import javax.swing.Icon;

public class LookupElementPresentation {
    private String itemText;

    private boolean itemTextBold;

    private Icon icon;

    private String tailText;

    private boolean strikeout;

    private String typeText;

    /** How the element shows: what its renderElement sets. */
    public static LookupElementPresentation renderElement(LookupElement element) {
        LookupElementPresentation presentation = new LookupElementPresentation();
        element.renderElement(presentation);
        return presentation;
    }

    public String getTypeText() {
        return typeText;
    }

    public void setTypeText(String typeText) {
        this.typeText = typeText;
    }

    public String getItemText() {
        return itemText;
    }

    public void setItemText(String itemText) {
        this.itemText = itemText;
    }

    public void setItemTextBold(boolean itemTextBold) {
        this.itemTextBold = itemTextBold;
    }

    public Icon getIcon() {
        return icon;
    }

    public void setIcon(Icon icon) {
        this.icon = icon;
    }

    public void setTailText(String tailText) {
        this.tailText = tailText;
    }

    public void setStrikeout(boolean strikeout) {
        this.strikeout = strikeout;
    }
}
