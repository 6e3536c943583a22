package com.huawei.ohos.log.view.interfaces;

/**
 * 描述： 在页面中的菜单栏
 */
public interface IContentMenuBar extends IContentElement {
    /**
     * 获得相关的容器
     *
     * @return 相关的容器
     */
    IContentContainer getRelatedContainer();

    /**
     * 设置新建菜单项的可操作性
     *
     * @param enable 是否可操作
     */
    void enableNew(boolean enable);
}
