/*
 * Stand-in for the IDE's PresentationData: the text, location, icon and colours a tree node or list item shows.
 */
package com.intellij.ide.projectView;

import com.intellij.navigation.ItemPresentation;
import com.intellij.openapi.editor.colors.TextAttributesKey;

import javax.swing.Icon;

import org.jetbrains.annotations.Nullable;

public class PresentationData implements ItemPresentation {
    private String presentableText;

    private String locationString;

    private Icon icon;

    private TextAttributesKey attributesKey;

    private final java.util.List<String> coloredText = new java.util.ArrayList<>();

    public PresentationData() {
    }

    public PresentationData(String presentableText, String locationString, Icon icon,
        @Nullable TextAttributesKey attributesKey) {
        this.presentableText = presentableText;
        this.locationString = locationString;
        this.icon = icon;
        this.attributesKey = attributesKey;
    }

    @Override
    public String getPresentableText() {
        return presentableText;
    }

    public void setPresentableText(String presentableText) {
        this.presentableText = presentableText;
    }

    @Override
    public String getLocationString() {
        return locationString;
    }

    @Override
    public Icon getIcon(boolean unused) {
        return icon;
    }

    public void setIcon(Icon icon) {
        this.icon = icon;
    }

    public TextAttributesKey getTextAttributesKey() {
        return attributesKey;
    }

    /** Adds a fragment of the node's text in its colours (the text shows the fragments instead of the plain text). */
    public void addText(String text, com.intellij.ui.SimpleTextAttributes attributes) {
        coloredText.add(text);
    }
}
