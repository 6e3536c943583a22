// Stand-in for the host's label renderers: a tree's renderer shows each node's text as a label.
package com.intellij.ui.render;

import javax.swing.tree.DefaultTreeCellRenderer;

public class LabelBasedRenderer {
  public static class Tree extends DefaultTreeCellRenderer {
  }
}
