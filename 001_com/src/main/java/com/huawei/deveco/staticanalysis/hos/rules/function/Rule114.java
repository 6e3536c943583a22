/*
 * Fails a module whose deviceType list is empty or contains default. The first time, it appends a
 * localized tip, and each time it appends the module name plus a space to a static buffer that
 * keeps its text across calls.
 */
package com.huawei.deveco.staticanalysis.hos.rules.function;

import com.huawei.deveco.staticanalysis.hos.utils.ResourcesUtils;
import com.huawei.deveco.staticanalysis.hos.utils.uncomperss.ProfileInfo;

/**
 * <p>
 * 1.1.4
 * className：Rule114
 *
 * 支持的设备类型
 * deviceType
 */
public class Rule114 {
    /**
     * failReason StringBuilder
     */
    public static final StringBuilder FAIL_REASON;

    static {
        FAIL_REASON = new StringBuilder();
    }

    /**
     * Rule114
     *
     * @param profileInfo ProfileInfo
     */
    public static void verify(ProfileInfo profileInfo) {
        //获取配置文件信息
        if (profileInfo.getHapInfo().getDeviceType().isEmpty() || profileInfo.getHapInfo().getDeviceType().contains("default")) {
            String tips = ResourcesUtils.getStringValue("RULE_1_1_4_TIPS");
            // The tip is written only while it is absent, so repeated calls add only module names.
            if (FAIL_REASON.toString().isEmpty() || !FAIL_REASON.toString().contains(tips)) {
                FAIL_REASON.append(tips);
            }
            FAIL_REASON.append(profileInfo.getHapInfo().getDistro().getModuleName()).append(" ");
        }
    }
}
