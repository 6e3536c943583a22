package com.huawei.ohos.log.view.listeners;

/**
 * 描述： 这是一个监听视图中 内容页 变化的监听器
 */
public interface IViewContentPageChangedListener {
    /**
     * 改变内容页的数目
     *
     * @param nCount 剩下的页数
     */
    void pageCountChanged(int nCount);
}
