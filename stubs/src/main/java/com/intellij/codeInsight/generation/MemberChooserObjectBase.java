/*
 * Stand-in for the host's MemberChooserObjectBase: an entry of a member chooser with a text and an icon.
 */
package com.intellij.codeInsight.generation;

import com.intellij.ui.SimpleColoredComponent;

import javax.swing.Icon;
import javax.swing.JTree;

import org.jetbrains.annotations.Nullable;

public class MemberChooserObjectBase implements MemberChooserObject {
    private final String text;

    private final Icon icon;

    public MemberChooserObjectBase(@Nullable String text, @Nullable Icon icon) {
        this.text = text;
        this.icon = icon;
    }

    @Override
    public void renderTreeNode(SimpleColoredComponent component, JTree tree) {
        component.setIcon(icon);
        component.append(getText());
    }

    @Override
    public String getText() {
        return text;
    }
}
