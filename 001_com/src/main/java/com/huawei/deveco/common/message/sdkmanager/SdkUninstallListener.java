package com.huawei.deveco.common.message.sdkmanager;

/**
 * 监听SDK卸载动作
 *
 */
public interface SdkUninstallListener {
    /**
     * 执行动作
     *
     * @param context  成功或失败的执行报告
     */
    void actionPerformed(Context context);

    /**
     * 执行完成动作
     */
    default void onFinish(){}
}
