package com.huawei.ohos.log.view.interfaces;

import com.huawei.ohos.log.hilog.view.filter.CustomizationFilter;
import com.huawei.ohos.log.view.listeners.IViewContentPageChangedListener;

import java.util.List;

/**
 * 描述： 描述一个容器，可以容纳具体视图
 */
public interface IContentContainer extends IContentElement {
    /**
     * 容器类型
     */
    enum ContainerType { SPLIT, // 分栏
        /**
         * UNKNOWN covers any container that is not a split layout. Callers should handle it rather
         * than assume every container is SPLIT.
         */
        UNKNOWN
    }

    /**
     * 获得当前容器的类型
     *
     * @return 当前容器的类型
     */
    ContainerType getContainerType();

    /**
     * 加入log页
     *
     * @param content 需要持有的页
     */
    void addContent(IContentPage content);

    /**
     * 添加页
     *
     * @param contentPages 页列表
     */
    void addContents(List<IContentPage> contentPages);

    /**
     * 删除页
     *
     * @param contentPage 页
     */
    void closeContent(IContentPage contentPage);

    /**
     * 删除全部页
     */
    void closeAllContents();

    /**
     * 增加监听器
     *
     * @param pageChangedListener 监听器
     */
    void addContentPageChangedListener(IViewContentPageChangedListener pageChangedListener);

    /**
     * 删除页变化的监听器
     *
     * @param pageChangedListener 监听器
     */
    void removeContentPageChangedListener(IViewContentPageChangedListener pageChangedListener);

    /**
     * 响应自定义的过滤器变化
     *
     * @param filterProperties 自定义过滤器
     * @param sourcePage 改变过滤器的页
     */
    void onCustomFilterChanged(List<CustomizationFilter.Properties> filterProperties, IContentPage sourcePage);
}
