/*
 * A horizontal scroll bar for the tree column, drawn with RangeScrollBarUI, whose minimum width
 * follows the first table column's width.
 */
package com.huawei.deveco.build.ohos.artifact.analyzer.ui;

import com.intellij.ui.components.JBScrollBar;

import java.awt.Adjustable;
import java.awt.Dimension;

import javax.swing.JTable;

public class ColumnTreeScrollBar extends JBScrollBar {
    private static final long serialVersionUID = -448704010795109024L;
    private final JTable jTable;

    public ColumnTreeScrollBar(JTable jTable) {
        super(Adjustable.HORIZONTAL);
        this.jTable = jTable;
    }

    @Override
    public void updateUI() {
        // Each look-and-feel update installs RangeScrollBarUI instead of the default scroll bar
        // UI.
        setUI(new RangeScrollBarUI());
    }

    public Dimension getMinimumSize() {
        Dimension dimension = super.getMinimumSize();
        // Minimum width is the first column's width; the height comes from the superclass.
        return new Dimension(UICommonUtils.getTreeColumnWidth(jTable), dimension.height);
    }
}
