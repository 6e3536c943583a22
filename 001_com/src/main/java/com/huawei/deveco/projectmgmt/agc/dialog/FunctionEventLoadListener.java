package com.huawei.deveco.projectmgmt.agc.dialog;

import java.util.EventListener;

/**
 * 函数事件加载监听器
 */
public interface FunctionEventLoadListener extends EventListener {
    /**
     * 加载事件
     *
     * @param eventCell eventCell
     */
    void functionEventLoad(EventCell eventCell);
}
