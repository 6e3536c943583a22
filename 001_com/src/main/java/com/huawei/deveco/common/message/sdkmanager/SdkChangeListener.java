package com.huawei.deveco.common.message.sdkmanager;

/**
 * 监听SDK变化
 *
 */
public interface SdkChangeListener {
    /**
     * 执行通知动作
     *
     * @param context 待通知context
     */
    void actionPerformed(Context context);
}
