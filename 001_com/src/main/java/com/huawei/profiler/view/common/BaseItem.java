/*
 * Base for one cell of a BaseView. It holds the cell's index, its selection flag and its root
 * component. setSelected swaps the root component's border between a full blue outline and an
 * empty border. Subclasses must call setRootPanel before any selection change, because both border
 * methods dereference rootPanel.
 */
package com.huawei.profiler.view.common;

import com.intellij.util.xml.Required;

import javax.swing.JComponent;

public abstract class BaseItem {

    protected int index;
    protected boolean isSelected;

    private JComponent rootPanel;

    /**
     * 构造
     *
     * @param index 索引
     */
    public BaseItem(int index) {
        this.index = index;
    }

    /**
     * 选中
     *
     * @return 是否选中
     */
    public boolean isSelected() {
        return isSelected;
    }

    /**
     * 设置选中
     *
     * @param isSelected 是否选中
     */
    public void setSelected(boolean isSelected) {
        // The border hook runs before the flag is stored, so an override of onCellSelected still
        // sees the previous value from isSelected().
        if (isSelected) {
            onCellSelected();
        } else {
            onCellDisSelected();
        }
        this.isSelected = isSelected;
    }

    /**
     * 选中效果
     */
    public void onCellSelected() {
        rootPanel.setBorder(ThemeLayout.BOX_SELECTED_BORDER);
    }

    /**
     * 取消选中效果
     */
    public void onCellDisSelected() {
        rootPanel.setBorder(ThemeLayout.NO_BORDER);
    }

    /**
     * get
     *
     * @return root panel
     */
    public JComponent getRootPanel() {
        return rootPanel;
    }

    /**
     * set
     *
     * @param rootPanel root panel
     */
    @Required
    protected void setRootPanel(JComponent rootPanel) {
        this.rootPanel = rootPanel;
    }

    /**
     * get
     *
     * @return index
     */
    public int getIndex() {
        return index;
    }
}
