/*
 * Tracks which tree row is under the mouse pointer so renderers can highlight it, repainting only
 * the strips of the old and new rows. create attaches one instance to a tree for both mouse and
 * motion events. Entering the tree is handled like a move, and leaving clears the row.
 * myHoveredRow is the only state, with -1 meaning no row. EMPTY_LISTENER reports -1 no matter what
 * it receives.
 */
package com.huawei.deveco.build.ohos.artifact.analyzer.ui;

import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTree;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ColumnTreeHoverListener extends MouseAdapter {
    /**
     * Shared instance that create does not register; its getHoveredRow reports no hovered row.
     */
    public static final ColumnTreeHoverListener EMPTY_LISTENER = new ColumnTreeHoverListener(){
        @Override
        public int getHoveredRow() {
            return -1;
        }
    };
    /**
     * Row index under the pointer, or -1 when there is none; changed only by the mouse handlers.
     */
    private int myHoveredRow = -1;

    public static ColumnTreeHoverListener create(@NotNull JTree tree){
        ColumnTreeHoverListener config = new ColumnTreeHoverListener();
        // Both registrations are needed: motion events reach mouseMoved, while enter and exit
        // events reach the other handlers.
        tree.addMouseListener(config);
        tree.addMouseMotionListener(config);
        return config;
    }

    @Override
    public void mouseMoved(MouseEvent mouseEvent) {
        Object object = mouseEvent.getSource();
        if (object instanceof JTree) {
            JTree tree = (JTree) object;
            int row = getRowForLocation(tree, mouseEvent.getX(), mouseEvent.getY());
            if (row != myHoveredRow) {
                int oldHoveredRow = myHoveredRow;
                myHoveredRow = row;
                // The old row can be past the end after rows collapse, so it is repainted only
                // while still below getRowCount.
                if (oldHoveredRow != -1 && oldHoveredRow < tree.getRowCount()) {
                    tree.repaint(getHoverBounds(tree, oldHoveredRow));
                }
                if (myHoveredRow != -1) {
                    tree.repaint(getHoverBounds(tree, myHoveredRow));
                }
            }
        } else {
            throw new ClassCastException("cannot cast to JTree");
        }
    }

    @Override
    public void mouseEntered(MouseEvent mouseEvent) {
        mouseMoved(mouseEvent);
    }

    @Override
    public void mouseExited(MouseEvent mouseEvent) {
        Object object = mouseEvent.getSource();
        JTree tree;
        // A null source still clears the hovered row, but nothing is repainted.
        if (object == null) {
            tree = null;
        } else {
            if (!(object instanceof JTree)) {
                throw new ClassCastException("cannot cast to JTree");
            }
            tree = (JTree) object;
        }
        if (myHoveredRow != -1) {
            int oldHoveredRow = myHoveredRow;
            myHoveredRow = -1;
            if (tree != null && oldHoveredRow < tree.getRowCount()) {
                tree.repaint(getHoverBounds(tree, oldHoveredRow));
            }
        }
    }

    public int getHoveredRow() {
        return myHoveredRow;
    }

    private static int getRowForLocation(JTree tree, int xPoint, int yPoint) {
        int row = tree.getClosestRowForLocation(xPoint, yPoint);
        // getClosestRowForLocation returns the nearest row even for a point below the last row.
        // The strip test turns such points into -1 because the nearest row's strip does not
        // contain them.
        if (row != -1 && getHoverBounds(tree, row).contains(xPoint, yPoint)) {
            return row;
        }
        return -1;
    }

    @Nullable
    private static Rectangle getHoverBounds(JTree tree, int row) {
        Rectangle bounds = tree.getRowBounds(row);
        if (bounds == null) {
            return null;
        }
        // The strip starts at x 0 and ends at the row's right edge, so the indent left of the node
        // also counts as hover. The result is null when the row has no bounds.
        return new Rectangle(0, bounds.y, bounds.width + bounds.x, bounds.height);
    }
}
