/*
 * Places a container's child components so each lines up with a column of the table column model,
 * using the tree's current width. layoutContainer first works out how much of the tree's width the
 * matched columns leave unused. It then places children from right to left: the rightmost child
 * also gets that unused width, and the first child takes whatever width remains. The preferred and
 * minimum sizes both just report the parent's current size.
 */
package com.huawei.deveco.build.ohos.artifact.analyzer.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.JTree;
import javax.swing.table.TableColumnModel;

public class ColumnLayout implements LayoutManager {
    private final TableColumnModel tableColumnModel;
    private final JTree jTree;

    public ColumnLayout(TableColumnModel tableColumnModel, JTree jTree) {
        this.tableColumnModel = tableColumnModel;
        this.jTree = jTree;
    }

    @Override
    public void addLayoutComponent(String name, Component comp) {
    }

    @Override
    public void removeLayoutComponent(Component comp) {
    }

    @Override
    public Dimension preferredLayoutSize(Container parent) {
        return parent.getSize();
    }

    @Override
    public Dimension minimumLayoutSize(Container parent) {
        return parent.getSize();
    }

    @Override
    @SuppressWarnings("UseDPIAwareInsets")
    public void layoutContainer(Container parent) {
        int count = parent.getComponentCount();
        int columnsCount = tableColumnModel.getColumnCount();

        Insets insets = jTree.getInsets();

        // Leftover space is the tree width minus each matched column's width. For example, a 500
        // px tree with columns of 300 and 150 and two children leaves 50.
        int treeWidth = jTree.getWidth();
        for (int i = 0; i < count && i < columnsCount; ++i) {
            treeWidth -= tableColumnModel.getColumn(i).getWidth();
        }

        // offset starts at the right edge inside the tree's horizontal insets. Each child ends at
        // offset, and offset then shrinks by that child's width.
        int offset = parent.getWidth() - (insets.left + insets.right);

        // Lay out from the rightmost column; the leftover tree width goes to the last column
        for (int i = count - 1; i >= 0; i--) {
            Component component = parent.getComponent(i);
            int columnWidth = tableColumnModel.getColumn(i).getWidth();
            if (i == count - 1) {
                // Only the rightmost child gives up the right inset.
                columnWidth = columnWidth - insets.right;
            }

            // With the 300/150/50 example and no insets, child 1 gets min(150+50, 500) = 200 at x
            // 300. Child 0 then gets the remaining 300 at x 0. The min keeps x from going
            // negative.
            int width = i == 0 ? offset : Math.min(columnWidth + treeWidth, offset);
            int x = offset - width;
            component.setBounds(x, 0, width, parent.getHeight());
            offset -= width;
            // Clearing this gives the leftover only to the first child placed, the rightmost one.
            treeWidth = 0;
        }
    }
}
