package com.huawei.deveco.projectmgmt.agc.dialog;

import java.util.EventListener;

/**
 * 函数事件删除监听器
 */
public interface FunctionEventDeleteListener extends EventListener {
    /**
     * 删除事件
     *
     * @param eventCell eventCell
     */
    void functionEventDelete(EventCell eventCell);
}
