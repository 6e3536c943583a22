/*
 * Checks modules that offer service cards. Each such module must declare a main ability and have
 * an ability with a non-empty icon and label whose forms include one marked isDefault. verify
 * walks the ProfileInfo objects, fetches each one's JSON string by position, and uses
 * getContainFaCard to skip modules without an enabled card. Failures append a resource tip and the
 * module name to FAIL_REASON. Nothing here clears that buffer, so text from earlier calls remains.
 */
package com.huawei.deveco.staticanalysis.hos.rules.function;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.staticanalysis.hos.utils.ResourcesUtils;
import com.huawei.deveco.staticanalysis.hos.utils.uncomperss.JsonUtil;
import com.huawei.deveco.staticanalysis.hos.utils.uncomperss.ProfileInfo;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class Rule135 {
    public static final StringBuilder FAIL_REASON = new StringBuilder();

    /**
     * Profiles with no enabled card are skipped. The scan stops at the first profile that has cards
     * but no main ability, and later profiles are not checked. Every other failing profile adds TIPS2 and its
     * module name.
     */
    public static void verify(List<ProfileInfo> profileInfos, List<String> profileInfosStr) {
        for (ProfileInfo profileInfo : profileInfos) {
            // indexOf uses equals, so an entry equal to an earlier one reads that earlier entry's
            // string.
            String profileInfoStr = profileInfosStr.get(profileInfos.indexOf(profileInfo));
            JSONObject jsonObject = JsonUtil.parseJSONObject(profileInfoStr);
            JSONObject module = jsonObject.getJSONObject("module");
            JSONArray abilities = module.getJSONArray("abilities");
            // getContainFaCard parses the same string again. Its false result also covers a
            // missing or empty abilities array, so abilities is non-null past this point.
            boolean isContainFaCard = getContainFaCard(profileInfosStr, profileInfos, profileInfo);
            if (!isContainFaCard) {
                continue;
            }
            String mainAbility = module.getString("mainAbility");
            if (mainAbility == null || mainAbility.isEmpty()) {
                appendFailReason(profileInfo);
                return;
            }
            boolean isSatisfy = false;
            for (Object ability : abilities) {
                if (!(ability instanceof JSONObject)) {
                    continue;
                }
                JSONObject abilityObject = (JSONObject) ability;
                JSONArray forms = abilityObject.getJSONArray("forms");
                if (forms == null || forms.isEmpty()) {
                    // Any ability with a non-empty forms array is tested here, whether or not
                    // formsEnabled is set.
                    continue;
                }
                String icon = abilityObject.getString("icon");
                String label = abilityObject.getString("label");
                boolean isContainDefaultCard = isContain(forms);
                // All three conditions must hold on one ability. A default card on one ability and
                // an icon on another does not count.
                if (isContainDefaultCard && StringUtils.isNotEmpty(icon) && StringUtils.isNotEmpty(label)) {
                    isSatisfy = true;
                    break;
                }
            }
            // Adds TIPS2 and the module name when no ability met all three conditions.
            appendFailReason(isSatisfy, profileInfo);
        }
    }

    /**
     * True on the first form object whose isDefault is true. Missing or false values and
     * non-object entries are ignored.
     */
    private static boolean isContain(JSONArray forms) {
        boolean isContainDefaultCard = false;
        for (Object form : forms) {
            if (!(form instanceof JSONObject)) {
                continue;
            }
            JSONObject formObject = (JSONObject) form;
            Boolean isDefault = formObject.getBoolean("isDefault");
            if (isDefault != null && isDefault) {
                isContainDefaultCard = true;
                break;
            }
        }
        return isContainDefaultCard;
    }

    private static boolean getContainFaCard(List<String> profileInfosStr, List<ProfileInfo> profileInfos, ProfileInfo profileInfo) {
        int index = profileInfos.indexOf(profileInfo);
        String profileInfoStr = "";
        if (index >= 0 && index <= profileInfosStr.size()) {
            profileInfoStr = profileInfosStr.get(profileInfos.indexOf(profileInfo));
        }
        boolean isContainFaCard = false;
        JSONObject jsonObject = JsonUtil.parseJSONObject(profileInfoStr);
        JSONObject module = jsonObject.getJSONObject("module");
        JSONArray abilities = module.getJSONArray("abilities");
        if (abilities == null || abilities.isEmpty()) {
            return isContainFaCard;
        }
        for (Object ability : abilities) {
            if (!(ability instanceof JSONObject)) {
                continue;
            }
            JSONObject abilityObject = (JSONObject) ability;
            Boolean isFormsEnabled = abilityObject.getBoolean("formsEnabled");
            JSONArray forms = abilityObject.getJSONArray("forms");
            // One ability with formsEnabled true and a non-empty forms array is enough. The loop
            // keeps going, but the result cannot turn back to false.
            if (isFormsEnabled != null && isFormsEnabled && forms != null && forms.size() > 0) {
                isContainFaCard = true;
            }
        }
        return isContainFaCard;
    }

    private static void appendFailReason(boolean isSatisfy, ProfileInfo profileInfo) {
        if (!isSatisfy) {
            FAIL_REASON.append(ResourcesUtils.getStringValue("RULE_1_3_5_TIPS2")).append(profileInfo.getHapInfo().getDistro().getModuleName());
        }
    }

    /**
     * This is written just before verify stops, so it is the last entry a scan adds.
     */
    private static void appendFailReason(ProfileInfo profileInfo) {
            FAIL_REASON.append(ResourcesUtils.getStringValue("RULE_1_3_5_TIPS1")).append(profileInfo.getHapInfo().getDistro().getModuleName());
    }
}
