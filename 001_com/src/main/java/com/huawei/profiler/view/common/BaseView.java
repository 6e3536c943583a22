/*
 * Base for views that lay out adapter-supplied cells and keep one selection among them. Subclasses
 * fill cellList in updateView. selectItem notifies the focus listener, then marks the cell whose
 * own index matches and clears the rest. CellClickListener routes a valid left-button release to
 * selectItem, then to the click listener.
 */
package com.huawei.profiler.view.common;

import com.huawei.profiler.view.common.utils.UiUtils;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

/**
 * flow layout的基类
 *
 */
public abstract class BaseView {
    public static final int HORIZON_LIST = 0;
    public static final int VERTICAL_LIST = 1;


    protected ItemClickListener itemClickListener;
    protected ItemFocusListener itemFocusListener;
    /**
     * BaseAdapter clears this list before calling updateView. Cells are matched by their own
     * index, not by list position.
     */
    protected List<BaseItem> cellList = new ArrayList<BaseItem>();

    protected BaseAdapter adapter;

    /**
     * 设置BaseAdapter
     *
     * @param adapter 适配器
     */
    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
        this.adapter.setBaseView(this);
    }

    /**
     * 更新视图
     */
    public abstract void updateView();

    /**
     * get
     *
     * @return root panel
     */
    public abstract JPanel getRootPanel();

    /**
     * 设置点击事件
     *
     * @param itemClickListener 点击事件
     */
    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * 设置选中事件
     *
     * @param itemFocusListener 选中事件
     */
    public void setItemFocusListener(ItemFocusListener itemFocusListener) {
        this.itemFocusListener = itemFocusListener;
    }

    /**
     * 选中某个元素
     *
     * @param index 索引
     */
    public void selectItem(int index) {
        // not exists or selected return
        if (index >= cellList.size() || cellList.get(index).isSelected()) {
            // Reached for an index past the end or an already selected cell, so the focus listener
            // fires only on a real change. A negative index throws from cellList.get instead.
            return;
        }

        if (itemFocusListener != null) {
            itemFocusListener.onItemSelected(index);
        }

        // setSelected invoke onCellSelected()
        for (BaseItem itemView : cellList) {
            itemView.setSelected(itemView.getIndex() == index);
        }
    }

    class CellClickListener extends MouseAdapter {
        int index;

        public CellClickListener(int index) {
            this.index = index;
        }

        @Override
        public void mouseReleased(MouseEvent mouseEvent) {
            // Selection comes before the click callback, so the click listener sees the cell
            // already selected.
            if (UiUtils.isLegalLeftClick(mouseEvent)) {
                selectItem(index);
                if (itemClickListener != null) {
                    itemClickListener.onItemClicked(index);
                }
            }
        }
    }
}
