package com.huawei.deveco.common.message.sdkmanager;

/**
 * 监听SDK安装结果
 *
 */
public interface SdkInstallListener {
    /**
     * 执行动作
     *
     * @param context 安装上下文
     */
    void actionPerformed(Context context);
}
