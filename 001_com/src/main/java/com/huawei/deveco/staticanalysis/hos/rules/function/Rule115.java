/*
 * Checks a multi-module app for entry modules that share a device type, and for profiles whose app
 * version code or name differ. verify pairs up entry modules and lets setVerifyMap group the
 * module names under each shared device type. verifyData then writes those groups, a tip when
 * there is no entry module at all, and a version listing when any two profiles differ. All output
 * goes to one static buffer that keeps its text across calls.
 */
package com.huawei.deveco.staticanalysis.hos.rules.function;

import com.huawei.deveco.staticanalysis.hos.utils.ResourcesUtils;
import com.huawei.deveco.staticanalysis.hos.utils.uncomperss.ProfileInfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * className：Rule115
 *
 */
public class Rule115 {
    /**
     * failReason StringBuilder
     */
    public static final StringBuilder FAIL_REASON;

    static {
        FAIL_REASON = new StringBuilder();
    }

    /**
     * Rule115
     *
     * @param profileInfos List<ProfileInfo>
     */
    public static void verify(List<ProfileInfo> profileInfos) {
        Map<String, Set<String>> map = new HashMap<>();
        // Visits each pair i<j once. With zero or one profile the body never runs and the map
        // stays empty.
        for (int i = 0; i < profileInfos.size() - 1; i++) {
            ProfileInfo profileInfo1 = profileInfos.get(i);
            if (!"entry".equals(profileInfo1.getHapInfo().getDistro().getModuleType())) {
                continue;
            }
            for (int j = i + 1; j < profileInfos.size(); j++) {
                ProfileInfo profileInfo2 = profileInfos.get(j);
                if (!"entry".equals(profileInfo2.getHapInfo().getDistro().getModuleType())) {
                    continue;
                }
                setVerifyMap(profileInfo2, profileInfo1, map);
            }
        }
        verifyData(map, profileInfos);
    }

    private static void setVerifyMap(ProfileInfo profileInfo2, ProfileInfo profileInfo1, Map<String, Set<String>> map) {
        Set<String> deviceTypeNames = new HashSet<>();
        for (String type : profileInfo2.getHapInfo().getDeviceType()) {
            // The match is a substring test on the other module's list text, so a type such as tab
            // also matches a listed tablet.
            if (!profileInfo1.getHapInfo().getDeviceType().toString().contains(type)) {
                continue;
            }
            // A type first seen in this pair starts a new set holding both names. A type already
            // in the map from an earlier pair, or repeated in this list, gets both names added,
            // and then the loop stops, so later shared types of this pair are skipped.
            if (!deviceTypeNames.contains(type) && !map.containsKey(type)) {
                deviceTypeNames.add(type);
                Set<String> hapNames = new HashSet<>();
                hapNames.add(profileInfo1.getHapInfo().getDistro().getModuleName());
                hapNames.add(profileInfo2.getHapInfo().getDistro().getModuleName());
                map.put(type, hapNames);
            } else {
                Set<String> set = map.get(type);
                set.add(profileInfo1.getHapInfo().getDistro().getModuleName());
                set.add(profileInfo2.getHapInfo().getDistro().getModuleName());
                map.put(type, set);
                break;
            }
        }
    }

    private static void verifyData(Map<String, Set<String>> map, List<ProfileInfo> profileInfos) {
        if (!map.isEmpty()) {
            for (Map.Entry<String, Set<String>> entry : map.entrySet()) {
                // The heading is written once. Each name is added only if its text is absent from
                // the buffer, which also skips a name that is a substring of existing text.
                if (!FAIL_REASON.toString().contains(ResourcesUtils.getStringValue("RULE_1_1_5_TIPS2"))) {
                    FAIL_REASON.append(ResourcesUtils.getStringValue("RULE_1_1_5_TIPS2"));
                }
                Set<String> hapNames = entry.getValue();
                for (String hapName : hapNames) {
                    if (!FAIL_REASON.toString().contains(hapName)) {
                        FAIL_REASON.append(hapName).append(" ");
                    }
                }
            }
        }
        int count = 0;
        for (ProfileInfo profileInfo : profileInfos) {
            if ("entry".equals(profileInfo.getHapInfo().getDistro().getModuleType())) {
                count++;
            }
        }
        // With no entry module, the same tip is reused with its full-width colon removed.
        if (count == 0) {
            FAIL_REASON.append(ResourcesUtils.getStringValue("RULE_1_1_5_TIPS2").replace("：", ""));
        }
        boolean isCodeOrNameDiff = false;
        loop:
        for (int i = 0; i < profileInfos.size() - 1; i++) {
            ProfileInfo profileInfo1 = profileInfos.get(i);
            for (int j = i + 1; j < profileInfos.size(); j++) {
                ProfileInfo profileInfo2 = profileInfos.get(j);
                // The search stops at the first pair with a differing version code or name. The
                // listing then covers every profile, and each entry ends in 、.
                if (!profileInfo1.getAppInfo().getVersionCode().equals(profileInfo2.getAppInfo().getVersionCode())
                        || !profileInfo1.getAppInfo().getVersionName().equals(profileInfo2.getAppInfo().getVersionName())) {
                    isCodeOrNameDiff = true;
                    break loop;
                }
            }
        }
        if (isCodeOrNameDiff) {
            FAIL_REASON.append(ResourcesUtils.getStringValue("RULE_1_1_5_TIPS1"));
            for (ProfileInfo profileInfo : profileInfos) {
                FAIL_REASON.append(profileInfo.getHapInfo().getDistro().getModuleName()).append(" versionCode:").append(profileInfo.getAppInfo().getVersionCode()).append(" versionName:").append(profileInfo.getAppInfo().getVersionName()).append("、");
            }
        }
    }
}
