/*
 * Checks install-free support for one module. A module whose installationFree is not 1 gets TIPS1
 * plus its name. An install-free module whose recorded size value is 10240 or more gets TIPS2 plus
 * its name. Both append to a static buffer with no separator between entries.
 */
package com.huawei.deveco.staticanalysis.hos.rules.function;

import com.huawei.deveco.staticanalysis.hos.utils.ResourcesUtils;
import com.huawei.deveco.staticanalysis.hos.utils.UnpackUtil;
import com.huawei.deveco.staticanalysis.hos.utils.uncomperss.ProfileInfo;

import java.util.Map;

/**
 *
 * 1.1.8 支持免安装特性
 * className：Rule118
 *
 */
public class Rule118 {
    /**
     * failReason StringBuilder
     */
    public static final StringBuilder FAIL_REASON;

    static {
        FAIL_REASON = new StringBuilder();
    }

    /**
     * verify
     *
     * @param profileInfo ProfileInfo
     */
    public static void verify(ProfileInfo profileInfo) {
        if (profileInfo.getHapInfo().getDistro().getInstallationFree() == 1) {
            Map<String, String> hapSizeMap = UnpackUtil.HAP_SIZE_MAP;
            String size = hapSizeMap.get(profileInfo.getHapName());
            int sizeStr = 0;
            try {
                // A missing or non-numeric size makes parseInt throw NumberFormatException, and
                // the module then passes without a report.
                sizeStr = Integer.parseInt(size);
            } catch (NumberFormatException e) {
                return;
            }
            /**
             * hap包大小必须小于10M
             */
            if (sizeStr / 1024 < 10) {
                // Integer division decides the outcome: 10239 gives 9 and passes, while 10240
                // gives 10 and fails.
                return;
            }
            String moduleName = profileInfo.getHapInfo().getDistro().getModuleName();
            FAIL_REASON.append(ResourcesUtils.getStringValue("RULE_1_1_8_TIPS2")).append(moduleName);
        } else {
            FAIL_REASON.append(ResourcesUtils.getStringValue("RULE_1_1_8_TIPS1"));
            FAIL_REASON.append(profileInfo.getHapInfo().getDistro().getModuleName());
        }
    }
}
