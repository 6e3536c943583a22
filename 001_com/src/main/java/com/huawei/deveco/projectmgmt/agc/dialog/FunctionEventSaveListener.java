package com.huawei.deveco.projectmgmt.agc.dialog;

import java.util.EventListener;

/**
 * 函数事件保存监听器
 */
public interface FunctionEventSaveListener extends EventListener {
    /**
     * 保存事件
     *
     * @param eventCell eventCell
     */
    void functionEventSave(EventCell eventCell);
}
