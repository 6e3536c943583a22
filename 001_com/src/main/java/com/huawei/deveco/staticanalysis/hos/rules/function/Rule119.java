/*
 * Lists the names of all modules with installationFree equal to 1 in a static buffer, joined by 、
 * and preceded once by a localized tip. With no such module and an empty buffer, nothing is
 * written.
 */
package com.huawei.deveco.staticanalysis.hos.rules.function;

import com.huawei.deveco.staticanalysis.hos.utils.ResourcesUtils;
import com.huawei.deveco.staticanalysis.hos.utils.uncomperss.ProfileInfo;

import java.util.List;

/**
 * className：Rule119
 * <p>
 * 1.1.9 lists the modules with installationFree enabled
 *
 */
public class Rule119 {
    /**
     * failReason StringBuilder
     */
    public static final StringBuilder FAIL_REASON;

    static {
        FAIL_REASON = new StringBuilder();
    }

    /**
     * Rule119
     *
     * @param profileInfos List<ProfileInfo>
     */
    public static void verify(List<ProfileInfo> profileInfos) {

        for (ProfileInfo profileInfo : profileInfos) {
            if (profileInfo.getHapInfo().getDistro().getInstallationFree() != 1) {
                continue;
            }
            // The separator goes only between earlier text and this name, so a later call
            // continues the list instead of running names together.
            if (!FAIL_REASON.toString().isEmpty() && !FAIL_REASON.toString().endsWith("、")) {
                FAIL_REASON.append("、");
            }
            FAIL_REASON.append(profileInfo.getHapInfo().getDistro().getModuleName()).append("、");
        }
        if (!FAIL_REASON.toString().isEmpty()) {
            // Removes the trailing 、 before the tip is prepended. For example, modules entry and
            // feature become entry、feature.
            if (FAIL_REASON.toString().endsWith("、")) {
                FAIL_REASON.deleteCharAt(FAIL_REASON.length() - 1);
            }
            String tips = ResourcesUtils.getStringValue("RULE_1_1_9_TIPS");
            if (!FAIL_REASON.toString().contains(tips)) {
                FAIL_REASON.insert(0, tips);
            }
        }
    }

}
