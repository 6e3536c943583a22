package com.huawei.profiler.view.trace.vm;

import com.huawei.profiler.core.bean.IFunc;

/**
 * 描述：IFunc接口的UI节点对象
 */

public interface IFuncNode<T extends IFunc<T>> {
    /**
     * 获取对应的Function节点
     *
     * @return 返回节点
     */
    T getData();
}
