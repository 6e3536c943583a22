package com.huawei.profiler.view.trace;

/**
 * 函数点击事件
 *
 */
@FunctionalInterface
public interface IFuncClick {
    /**
     * 函数点击事件响应方法
     *
     * @param nodeData 响应的节点
     */
    void change(AbstractNode nodeData);
}
