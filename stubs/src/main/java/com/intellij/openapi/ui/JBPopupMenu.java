/*
 * Stand-in for the IDE's JBPopupMenu: a plain Swing popup menu.
 */
package com.intellij.openapi.ui;

import javax.swing.JPopupMenu;

public class JBPopupMenu extends JPopupMenu {
}
