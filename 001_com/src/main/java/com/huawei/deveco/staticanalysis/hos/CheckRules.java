/*
 * Drives the rule checks over the parsed profiles. beginCheck unpacks the app, then calls check
 * once per profile. In grouped mode it walks each list in UnpackingEntrance.PROFILE_INFOS_CLASS
 * with that group's own flag; otherwise it walks PROFILE_INFO_LIST with one flag. The afterCheck
 * step then fills ParseResult.RESULT_MAP. The static count marks the first profile of a list, so
 * list-wide rules run once per list while per-profile rules run for every profile.
 */
package com.huawei.deveco.staticanalysis.hos;

import com.huawei.deveco.staticanalysis.hos.rules.compatibility.Rule2111;
import com.huawei.deveco.staticanalysis.hos.rules.compatibility.Rule212;
import com.huawei.deveco.staticanalysis.hos.rules.compatibility.Rule233;
import com.huawei.deveco.staticanalysis.hos.rules.function.Rule1110;
import com.huawei.deveco.staticanalysis.hos.rules.function.Rule114;
import com.huawei.deveco.staticanalysis.hos.rules.function.Rule115;
import com.huawei.deveco.staticanalysis.hos.rules.function.Rule117;
import com.huawei.deveco.staticanalysis.hos.rules.function.Rule118;
import com.huawei.deveco.staticanalysis.hos.rules.function.Rule119;
import com.huawei.deveco.staticanalysis.hos.rules.function.Rule135;
import com.huawei.deveco.staticanalysis.hos.rules.ux.Rule711;
import com.huawei.deveco.staticanalysis.hos.rules.ux.Rule722;
import com.huawei.deveco.staticanalysis.hos.utils.CommonParseUtil;
import com.huawei.deveco.staticanalysis.hos.utils.UnpackUtil;
import com.huawei.deveco.staticanalysis.hos.utils.uncomperss.ProfileInfo;

import java.util.List;

public class CheckRules {
    /**
     * Number of check calls since the last reset; zero means the next call is the first for its
     * list. Also reset by ParseResult.clearResultData.
     */
    static int count = 0;

    /**
     * 功能描述:开始检测规则包括前置、检测、后置
     */
    public static void beginCheck(String srcPath, boolean isMulEntryHapApp) {
        beforeCheck(srcPath);
        if (isMulEntryHapApp) {
            // This flag list, PROFILE_INFOS_CLASS and PROFILE_INFOS_STR_CLASS are all read with
            // the same index i, so they must line up entry for entry.
            List<Boolean> hmServiceMulEntryHap = CommonParseUtil.isHMServiceMulEntryHap(UnpackingEntrance.PROFILE_INFOS_CLASS);
            for (int i = 0; i < UnpackingEntrance.PROFILE_INFOS_CLASS.size(); i++) {
                // Reset per group: groups of 3 and 2 profiles give 5 per-profile runs and 2
                // list-wide runs.
                count = 0;
                List<ProfileInfo> profileInfosIndex = UnpackingEntrance.PROFILE_INFOS_CLASS.get(i);
                List<String> profileInfosStrIndex = UnpackingEntrance.PROFILE_INFOS_STR_CLASS.get(i);
                Boolean isHmService = hmServiceMulEntryHap.get(i);
                for (ProfileInfo infosIndex : profileInfosIndex) {
                    check(infosIndex, isHmService, profileInfosIndex, profileInfosStrIndex);
                }
            }
        } else {
            // No reset here; the list-wide rules run on the first profile only because
            // clearResultData left count at zero.
            List<ProfileInfo> profileInfos = UnpackingEntrance.PROFILE_INFO_LIST;
            List<String> profileInfosStr = UnpackingEntrance.PROFILE_INFOS_STR_HAP_LIST;
            boolean isHmService = CommonParseUtil.isHMService(profileInfos);
            for (ProfileInfo profileInfo : profileInfos) {
                check(profileInfo, isHmService, profileInfos, profileInfosStr);
            }
        }
        afterCheck();
    }

    /**
     * 功能描述:规则检测前执行的一些必要代码，如解包
     */
    private static void beforeCheck(String srcPath) {
        // Unpacking runs before any profile is checked.
        UnpackUtil.appUnpack(srcPath);
    }

    /**
     * 功能描述:规则检测正式开始
     */
    public static void check(ProfileInfo profileInfo, boolean isHmService, List<ProfileInfo> profileInfos, List<String> profileInfosStr) {
        // Checks run only when the rule selection list is empty; otherwise nothing runs, but count
        // still rises.
        if (UnpackingEntrance.rules.size() <= 0) {
            // 1.1.4
            Rule114.verify(profileInfo);
            /*
             * 1.1.8
             */
            if (isHmService) {
                Rule118.verify(profileInfo);
            }
            /**
             * 2.1.2
             */
            Rule212.verify(profileInfo);
            /**
             * 7.2.2
             */
            Rule722.verify(profileInfo);
            /* 针对整个列表的规则只在第一次调用时执行 */
            if (count == 0) {
                /**
                 * 1.1.5
                 */
                Rule115.verify(profileInfos);
                /**
                 * 1.1.7
                 * 7.1.1
                 */
                if (isHmService) {
                    // List-wide rules split on the flag: 117 and 711 run when it is true; 119,
                    // 1110 and 135 run when it is false; 115, 2111 and 233 run in both cases.
                    Rule117.verify(profileInfosStr, profileInfos);
                    Rule711.verify(profileInfosStr);
                }
                /**
                 * 非 HM 服务时执行的规则
                 */
                if (!isHmService) {
                    Rule119.verify(profileInfos);
                    Rule1110.verify(profileInfos);
                    /**
                     * 1.3.5
                     */
                    Rule135.verify(profileInfos, profileInfosStr);
                }
                Rule2111.verify();
                /**
                 * 2.3.3
                 */
                Rule233.verify(profileInfosStr,profileInfos);
            }
        }
        // Counted even when no rules ran, so later profiles in the same list skip the list-wide
        // block.
        count++;

    }

    /**
     * 功能描述:规则检测正式结束后，执行的一些必要操作如，打包结果等
     */
    private static void afterCheck() {
        // Runs once after all groups, so the map reflects every profile checked.
        ParseResult.fillResultMap();
    }
}
