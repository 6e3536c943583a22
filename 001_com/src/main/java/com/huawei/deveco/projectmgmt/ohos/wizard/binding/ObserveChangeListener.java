package com.huawei.deveco.projectmgmt.ohos.wizard.binding;

/**
 * 对应变更监听函数
 *
 */
public interface ObserveChangeListener {
    /**
     * 包装状态变更通知的函数式接口
     */
    void onChange();
}
