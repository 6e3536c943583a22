/*
 * Stand-in for the host's ActionPresentation: the text, description and icon of a tree action's button.
 */
package com.intellij.ide.util.treeView.smartTree;

import javax.swing.Icon;

public interface ActionPresentation {
    String getText();

    String getDescription();

    Icon getIcon();
}
