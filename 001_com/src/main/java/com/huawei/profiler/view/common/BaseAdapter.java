/*
 * Abstract data source for a BaseView: subclasses give the item count and one BaseItem per index.
 */
package com.huawei.profiler.view.common;

/**
 * BaseView的数据适配器，用于数据填充及单元样式的控制。
 *
 */
public abstract class BaseAdapter<T, V extends BaseItem> {
    private BaseView baseView;

    public abstract int getCount();

    public abstract V getView(int index);

    public void setBaseView(BaseView baseView) {
        this.baseView = baseView;
    }

    public void notifyDatasetChange() {
        // baseView must already be bound, normally through BaseView.setAdapter.
        if (baseView.cellList != null) {
            baseView.cellList.clear();
        }
        baseView.updateView();
        baseView.getRootPanel().updateUI();
    }

    public void focusItem(int index) {
        baseView.selectItem(index);
    }
}
