package com.huawei.profiler.view.trace.vm;

import java.util.List;

/**
 * 树节点
 *
 * @param <T> 自身类型
 */
public interface ITreeBean<T extends ITreeBean<T>> {
    /**
     * 获取总时间
     *
     * @return 总时间
     */
    long getTotalNum();

    /**
     * 获取总时间百分比
     *
     * @return 百分比
     */
    double getTotalPercentNum();

    /**
     * 获取自身等待时间
     *
     * @return 自身等待时间
     */
    long getSelfNum();

    /**
     * 获取自身等待时间百分比
     *
     * @return 自身等待时间百分比
     */
    double getSelfPercentNum();

    /**
     * 获取子方法调用时间
     *
     * @return 子方法调用时间
     */
    long getChildrenNum();

    /**
     * 获取子方法调用时间百分比
     *
     * @return 子方法调用时间百分比
     */
    double getChildrenPercentNum();

    /**
     * 获取树节点名称
     *
     * @return 树节点名称
     */
    String getName();

    /**
     * 设置包含关系类型
     *
     * @param containType 包含关系类型
     */
    void setContainType(int containType);

    /**
     * 获取包含关系类型
     *
     * @return 包含关系类型
     */
    int getContainType();

    /**
     * 展开树节点
     *
     * @return 是否成功
     */
    default boolean onExpansion() {
        // By default expansion does nothing and reports false.
        return false;
    }

    /**
     * 获取子节点
     *
     * @return 子节点
     */
    List<T> getChildren();

    /**
     * 包含关系
     */
    interface ContainType {
        /**
         * No selection relation applies. BottomUpTreeBean starts in this state.
         */
        int NORMAL = 0;
        /**
         * 本身被选中
         */
        int MATCH = 1;
        /**
         * 子节点被选中
         */
        int CHILD_MATCH = 2;
        /**
         * 子节点以及父节点都未被选中
         */
        int NOT_MATCH = 3;
    }

    /**
     * 描述：toString方法
     *
     * @return String
     */
    @Override
    String toString();
}
