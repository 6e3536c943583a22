package com.huawei.ohos.log.view.interfaces;

/**
 * 描述： Splitter包装两个对象，该对象可以认为是其自身的父容器
 */
public interface IContentPageSplitter extends IContentElement {
    /**
     * 获得第一个页面
     *
     * @return 获得第一个页面
     */
    IContentElement getFirstElement();

    /**
     * 获得第二个页面
     *
     * @return 获得第二个页面
     */
    IContentElement getSecondElement();

    /**
     * 获得上层元素
     *
     * @return 上层元素
     */
    IContentElement getParentElement();
}
