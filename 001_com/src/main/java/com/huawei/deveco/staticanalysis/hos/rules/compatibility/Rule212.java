/*
 * Flags a module whose profile has a compatible or target API version of zero, appending a
 * localized tip the first time and then the module name plus a space to a static buffer that keeps
 * its text across calls.
 */
package com.huawei.deveco.staticanalysis.hos.rules.compatibility;

import com.huawei.deveco.staticanalysis.hos.utils.ResourcesUtils;
import com.huawei.deveco.staticanalysis.hos.utils.uncomperss.ProfileInfo;

/**
 * className：Rule212
 *
 */
public class Rule212 {
    /**
     * failReason StringBuilder
     */
    public static final StringBuilder FAIL_REASON;

    static {
        FAIL_REASON = new StringBuilder();
    }

    /**
     * verify Rule212
     *
     * @param profileInfo ProfileInfo
     */
    public static void verify(ProfileInfo profileInfo) {

        // Zero counts as unset, and either field being zero fails the module.
        if (profileInfo.getAppInfo().getCompatibleApiVersion() == 0
                || profileInfo.getAppInfo().getTargetApiVersion() == 0) {
            String tips = ResourcesUtils.getStringValue("RULE_2_1_2_TIPS");
            if (!FAIL_REASON.toString().contains(tips)) {
                FAIL_REASON.append(tips);
            }
            FAIL_REASON.append(profileInfo.getHapInfo().getDistro().getModuleName()).append(" ");
        }
    }
}
