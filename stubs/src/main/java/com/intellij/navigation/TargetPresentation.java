/*
 * Stand-in for the host's TargetPresentation (absent from intellij-core): how a navigation target is shown in a
 * chooser, its text, the text of what contains it, and its icon.
 */
package com.intellij.navigation;

import javax.swing.Icon;

public interface TargetPresentation {
    String getPresentableText();

    String getContainerText();

    Icon getIcon();
}
