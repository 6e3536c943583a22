/*
 * Stand-in for the host's hierarchy view of an element (shown in the Hierarchy tool window).
 */
package com.intellij.ide.hierarchy;

import javax.swing.JComponent;

public interface HierarchyBrowser {
    JComponent getComponent();
}
