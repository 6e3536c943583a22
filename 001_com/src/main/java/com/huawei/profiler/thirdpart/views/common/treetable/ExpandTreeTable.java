/*
 * A tree table that, when built, gives its tree the theme background and finds the vertical scroll
 * bar of a scroll pane. It then registers a listener that tracks which tree paths are expanded.
 * The scroll pane is the first component of a OnePixelSplitter among the table's direct children.
 * The listener receives two sets by reference: the table's expandSet field and a row-number set
 * made in the constructor. It updates both in place on each expand or collapse event.
 */
package com.huawei.profiler.thirdpart.views.common.treetable;

import com.intellij.ui.JBColor;
import com.intellij.ui.OnePixelSplitter;
import com.intellij.ui.components.JBTreeTable;
import com.intellij.ui.treeStructure.Tree;
import com.intellij.ui.treeStructure.treetable.TreeTableModel;

import java.awt.Component;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.TreePath;

import org.jetbrains.annotations.NotNull;

/**
 * <p>一些特定的table可以继承此类</p>
 *
 */
public class ExpandTreeTable extends JBTreeTable {
    private final Set<TreePath> expandSet = new HashSet<>();
    private JScrollBar verticalScrollBar;

    /**
     * 构造函数
     *
     * @param model 模型数据
     */
    public ExpandTreeTable(@NotNull TreeTableModel model) {
        super(model);
        getTree().setBackground(JBColor.background());
        // Only direct children are scanned. If no splitter whose first component is a JScrollPane
        // is found, verticalScrollBar stays null. If there are several matches, the last one wins.
        Component[] components = super.getComponents();
        for (Component component : components) {
            if (component instanceof OnePixelSplitter) {
                OnePixelSplitter splitter = (OnePixelSplitter) component;
                Object componentObject = splitter.getFirstComponent();
                if (componentObject instanceof JScrollPane) {
                    JScrollPane firstComponent = (JScrollPane) componentObject;
                    verticalScrollBar = firstComponent.getVerticalScrollBar();
                }
            }
        }
        Set<Integer> expandRowSet = new HashSet<>();
        getTree().addTreeExpansionListener(new MyTreeExpansionListener(expandSet, expandRowSet, getTree()));
    }

    /**
     * Returns null when the constructor found no matching scroll pane.
     */
    public JScrollBar getVerticalScrollBar() {
        return verticalScrollBar;
    }

    /**
     * treeTable展开塌陷监听
     */
    public static class MyTreeExpansionListener implements TreeExpansionListener {
        private final Set<TreePath> expandSet;
        private final Set<Integer> expandRowSet;
        private final Tree tree;

        /**
         * The sets are stored by reference, not copied, so changes made here are seen by whoever
         * created them.
         */
        public MyTreeExpansionListener(Set<TreePath> expandSet, Set<Integer> expandRowSet, Tree tree) {
            this.expandSet = expandSet;
            this.expandRowSet = expandRowSet;
            this.tree = tree;
        }

        /**
         * 展开
         *
         * @param event event
         */
        @Override
        public void treeExpanded(TreeExpansionEvent event) {
            // Events with a null path are ignored. The contains check only skips adding a path
            // that is already present.
            if (event.getPath() != null && !expandSet.contains(event.getPath())) {
                expandSet.add(event.getPath());
            }
            // Stores the row the path holds at the moment it is expanded, as given by
            // getRowForPath. A path that is not currently shown gives -1, which is stored like any
            // other row.
            if (event.getPath() != null && !expandRowSet.contains(tree.getRowForPath(event.getPath()))) {
                expandRowSet.add(tree.getRowForPath(event.getPath()));
            }
        }

        /**
         * 塌陷
         *
         * @param event event
         */
        @Override
        public void treeCollapsed(TreeExpansionEvent event) {
            // A path is removed only if it was recorded on an earlier expansion.
            if (event.getPath() != null && expandSet.contains(event.getPath())) {
                expandSet.remove(event.getPath());
            }
            // The row is looked up again at collapse time, so an entry is removed only if the path
            // now sits on a row number that is in the set.
            if (event.getPath() != null && expandRowSet.contains(tree.getRowForPath(event.getPath()))) {
                Integer rowForPathObject = tree.getRowForPath(event.getPath());
                expandRowSet.remove(rowForPathObject);
            }
        }
    }
}
