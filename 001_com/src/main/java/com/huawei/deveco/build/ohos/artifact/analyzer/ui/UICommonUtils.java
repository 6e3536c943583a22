/*
 * Holds the client-property keys shared by the tree views, plus helpers that read the tree offset
 * and the tree column's width, returning 0 when unset.
 */
package com.huawei.deveco.build.ohos.artifact.analyzer.ui;

import javax.swing.JTable;
import javax.swing.JTree;

public class UICommonUtils {
    public static final String LAST_TREE_PREFERRED_WIDTH_KEY = "last.tree.width";
    public static final String PREFERRED_TREE_WIDTH_KEY = "tree.width";
    public static final String TREE_OFFSET_KEY = "tree.offset";

    public static int getTreeColumnWidth(JTable table) {
        if (table == null) {
            return 0;
        }

        if (table.getColumnModel().getColumnCount() == 0) {
            return 0;
        }

        // Column 0 is treated as the tree column; with no table or no columns the width is 0.
        return table.getColumnModel().getColumn(0).getWidth();
    }

    public static int getTreeOffset(JTree tree) {
        Object value = tree.getClientProperty(TREE_OFFSET_KEY);
        if (value == null) {
            return 0;
        }

        if (value instanceof Integer) {
            return (Integer) value;
        }

        // A non-Integer offset throws instead of falling back to 0.
        throw new ClassCastException("cannot cast to Integer");
    }
}
