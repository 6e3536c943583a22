package com.huawei.ohos.log.view.interfaces;

/**
 * 描述： 分栏容器，即两个的分割元素
 */
public interface ISplitContainer extends IContentContainer {
    /**
     * 分割模式
     */
    enum SplitMode { // define split model for the layout of the pages.
        /**
         * HORIZONTAL and VERTICAL are the only modes setSplitMode can receive.
         */
        HORIZONTAL, // 横向
        VERTICAL    // 竖向
    }

    /**
     * 获得当前的分割布局方式
     *
     * @return 当前的布局
     */
    SplitMode getSplitMode();

    /**
     * 把分割布局方式修改掉
     *
     * @param mode 修改成的布局
     */
    void setSplitMode(SplitMode mode);
}
