/*
 * Checks each module profile's main ability for service cards and, when a card is found, whether
 * any module is not installation-free. Results are written as resource tip text into
 * FAIL_REASON_BUILDER. verify pairs each profile JSON string with its ProfileInfo by list
 * position, and it counts matched main abilities and those without cards. setData then turns those
 * counts into tips. verify returns nothing, so its outcome is only the text left in the public
 * buffer.
 */
package com.huawei.deveco.staticanalysis.hos.rules.function;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.staticanalysis.hos.utils.ResourcesUtils;
import com.huawei.deveco.staticanalysis.hos.utils.uncomperss.JsonUtil;
import com.huawei.deveco.staticanalysis.hos.utils.uncomperss.ProfileInfo;

import java.util.List;

/**
 * Results build up in a shared static buffer. Within this class only checkDataVerify clears it, so
 * text left by an earlier call stays, and it affects the "contains" checks.
 */
public class Rule131 {
    public static final StringBuilder FAIL_REASON_BUILDER = new StringBuilder();
    /**
     * Profiles with no mainAbility are skipped. A profile that has a main ability but no abilities
     * array still sets isContainsMainAbility, but it gets no TIPS3 entry, because the loop
     * continues before appendData.
     */
    public static void verify(List<String> profileInfosStr, List<ProfileInfo> profileInfos) {
        boolean isContainsMainAbility = false;
        boolean isAbilitiesContainsMainAbility = false;
        int countNoForms = 0;
        int countMainAbilityHap = 0;
        for (String profileInfoStr : profileInfosStr) {
            JSONObject jsonObject = JsonUtil.parseJSONObject(profileInfoStr);
            JSONObject appJson = jsonObject.getJSONObject("app");
            String bundleNameStr = appJson.getString("bundleName");
            JSONObject module = jsonObject.getJSONObject("module");
            JSONArray moduleJSONArray = module.getJSONArray("abilities");
            String abilityStr = module.getString("mainAbility");
            if (abilityStr == null || abilityStr.isEmpty()) {
                continue;
            }
            isContainsMainAbility = true;
            abilityStr = getMainAbility(abilityStr, bundleNameStr);
            if (moduleJSONArray == null || moduleJSONArray.isEmpty()) {
                continue;
            }
            // indexOf returns the first equal string, so two identical profile strings both map to
            // the ProfileInfo at the first one's position. The two lists must match in length and
            // order.
            ProfileInfo profile = profileInfos.get(profileInfosStr.indexOf(profileInfoStr));
            // The flag is reset for each profile, so appendData judges only this profile's
            // abilities.
            isAbilitiesContainsMainAbility = false;
            for (Object ability : moduleJSONArray) {
                if (!(ability instanceof JSONObject)) {
                    continue;
                }
                JSONObject abilityObject = (JSONObject) ability;
                String hapName = abilityObject.getString("name");
                Boolean isForms = abilityObject.getBoolean("formsEnabled");
                JSONArray formsArray = abilityObject.getJSONArray("forms");
                if (!abilityStr.equals(hapName)) {
                    continue;
                }
                countMainAbilityHap++;
                isAbilitiesContainsMainAbility = true;
                // A main ability counts as card-less when formsEnabled is missing or false, or
                // forms is missing or empty. Otherwise the installation-free check runs.
                if (isForms == null || !isForms || formsArray == null || formsArray.size() <= 0) {
                    countNoForms++;
                } else if (!checkDataVerify(profileInfos, profile)) {
                    // Returning here skips setData, so the buffer that checkDataVerify just
                    // cleared stays empty and gets no TIPS1, TIPS2 or TIPS4.
                    return;
                }
                // Only the first ability whose name equals the expanded main ability is
                // considered.
                break;
            }
            appendData(isAbilitiesContainsMainAbility, profile);
        }
        setData(isContainsMainAbility, countNoForms, countMainAbilityHap);
    }

    public static String verify1(ProfileInfo profileInfo, List<ProfileInfo> profileInfos) {
        // The scan builds its text apart from the buffer, so text already there (a TIPS3 entry
        // from an earlier profile, or an earlier result) is neither returned in its place nor
        // mixed into it. The result is added to the buffer once.
        StringBuilder failReason = new StringBuilder();
        for (ProfileInfo info : profileInfos) {
            // Any module whose installationFree value is anything other than exactly 1 is listed.
            if (info.getHapInfo().getDistro().getInstallationFree() != 1) {
                failReason.append(info.getHapInfo().getDistro().getModuleName()).append("、");
            }
        }
        // For example, modules a and b that are not installation-free build "a、b、". That is
        // trimmed to "a、b" and then prefixed with the tip.
        if (!failReason.toString().isEmpty()) {
            // 将最后一个字符删除
            failReason.deleteCharAt(failReason.length() - 1);
            String tips = ResourcesUtils.getStringValue("RULE_1_3_1_TIPS");
            failReason.insert(0, tips);
            if (!FAIL_REASON_BUILDER.toString().contains(failReason)) {
                FAIL_REASON_BUILDER.append(failReason);
            }
        }
        // Returns the tip-prefixed list, or an empty string when no module was listed, which
        // includes an empty profileInfos.
        return failReason.toString();
    }

    private static void setData(boolean isContainsMainAbility, int countNoForms, int countMainAbilityHap) {
        String tips1 = ResourcesUtils.getStringValue("RULE_1_1_7_TIPS1");
        // Equal counts include 0 == 0, so TIPS1 is added when no main ability was matched at all.
        // For example, 2 matched with 1 card-less gives 1 != 2, and no TIPS1 is added.
        if (countNoForms == countMainAbilityHap && !FAIL_REASON_BUILDER.toString().contains(tips1)) {
            FAIL_REASON_BUILDER.append(tips1);
        }
        String rule117Tips2 = ResourcesUtils.getStringValue("RULE_1_1_7_TIPS2");
        if (!isContainsMainAbility && !FAIL_REASON_BUILDER.toString().contains(rule117Tips2)) {
            FAIL_REASON_BUILDER.append(rule117Tips2);
        }
        String rule117Tips4 = ResourcesUtils.getStringValue("RULE_1_1_7_TIPS4");
        // TIPS4 is written only when the buffer holds nothing, from this call or an earlier one.
        if (FAIL_REASON_BUILDER.toString().isEmpty()) {
            FAIL_REASON_BUILDER.append(rule117Tips4);
        }
    }

    private static void appendData(boolean isAbilitiesContainsMainAbility, ProfileInfo profileInfo) {
        if (!isAbilitiesContainsMainAbility) {
            FAIL_REASON_BUILDER.append(ResourcesUtils.getStringValue("RULE_1_1_7_TIPS3")).append(profileInfo.getHapInfo().getDistro().getModuleName());
        }
    }

    private static boolean checkDataVerify(List<ProfileInfo> profileInfos, ProfileInfo profile) {
        // An empty result means every module has installationFree 1. The buffer is then wiped, and
        // false tells verify to stop.
        String verify131 = Rule131.verify1(profile, profileInfos);
        if (!verify131.isEmpty()) {
            return true;
        }
        FAIL_REASON_BUILDER.setLength(0);
        return false;
    }

    /**
     * Expands a relative name: ".Main" with bundle "x.y" becomes "x.y.Main". A name without a
     * leading dot, or a null or empty bundle name, leaves the name unchanged.
     */
    private static String getMainAbility(String mainAbility, String bundleName) {
        if (mainAbility.startsWith(".") && (bundleName != null && !bundleName.isEmpty())) {
            return bundleName + mainAbility;
        }
        return mainAbility;
    }
}
