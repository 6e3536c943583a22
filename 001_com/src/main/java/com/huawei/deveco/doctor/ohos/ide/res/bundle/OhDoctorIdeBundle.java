/*
 * Singleton message bundle that reads localized texts from the messages.OhDoctorIdeMessage
 * resource bundle through the shared base class.
 */
package com.huawei.deveco.doctor.ohos.ide.res.bundle;

import com.huawei.deveco.doctor.ide.res.bundle.CommonIdeBundleMessage;

import org.jetbrains.annotations.PropertyKey;

/**
 * 用于读取 OHOS 相关的属性
 *
 */
public class OhDoctorIdeBundle extends CommonIdeBundleMessage {
    private static final String BUNDLE_NAME = "messages.OhDoctorIdeMessage";

    private static final OhDoctorIdeBundle INSTANCE = new OhDoctorIdeBundle();

    private OhDoctorIdeBundle() {
        super(BUNDLE_NAME);
    }

    /**
     * 按键读取消息文本
     *
     * @param key 属性键
     * @param params 格式化参数
     * @return 消息文本
     */
    public static String message(@PropertyKey(resourceBundle = BUNDLE_NAME) String key, Object... params) {
        // The PropertyKey annotation lets the IDE check keys against this bundle; params are
        // passed unchanged to the base getMessage.
        return INSTANCE.getMessage(key, params);
    }
}
