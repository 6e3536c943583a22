/*
 * Checks that the main ability of each module offers cards and, where it does, runs further card
 * checks from other rules. Each raw profile JSON is read for bundleName, module.mainAbility and
 * module.abilities, and a main name starting with a dot is expanded with the bundle name. The
 * ability matching the main name is either counted as lacking cards or passed to check, which
 * calls Rule131, Rule133 and Rule134. setFailReason then adds summary tips, and adds a fallback
 * tip only when the buffer is still empty.
 */
package com.huawei.deveco.staticanalysis.hos.rules.function;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.staticanalysis.hos.utils.ResourcesUtils;
import com.huawei.deveco.staticanalysis.hos.utils.uncomperss.JsonUtil;
import com.huawei.deveco.staticanalysis.hos.utils.uncomperss.ProfileInfo;

import java.util.List;

/**
 * <p>
 * 1.1.7 配置卡片
 * className：Rule117
 *
 */
public class Rule117 {
    /**
     * failReason StringBuilder
     */
    public static final StringBuilder FAIL_REASON_CONTENT;

    static {
        FAIL_REASON_CONTENT = new StringBuilder();
    }

    /**
     * verify Rule117
     *
     * @param profileInfoString string of profileInfo
     * @param profileInfoList   profileInfo
     */
    public static void verify(List<String> profileInfoString, List<ProfileInfo> profileInfoList) {
        // Reset for each module before its abilities are examined.
        boolean isAbilitiesContainsMainAbility=false;
        // This becomes true once any module names a main ability and stays true for the rest of
        // the call.
        boolean isContainsMainAbility=false;
        // countMainAbilityHap counts modules whose abilities include their main ability, and
        // noFormsCount counts those among them without usable cards.
        int countMainAbilityHap = 0;
        int noFormsCount=0;
        for (String profileStr : profileInfoString) {
            isAbilitiesContainsMainAbility = false;
            JSONObject jsonObject = JsonUtil.parseJSONObject(profileStr);
            JSONObject app = jsonObject.getJSONObject("app");
            String bundleName = app.getString("bundleName");
            JSONObject module = jsonObject.getJSONObject("module");
            JSONArray abilities = module.getJSONArray("abilities");
            String mainAbility = module.getString("mainAbility");
            // A module with no mainAbility is skipped entirely, so it adds to no counter and gets
            // no TIPS3 entry.
            if (mainAbility == null || mainAbility.isEmpty()) {
                continue;
            } else {
                isContainsMainAbility = true;
            }
            mainAbility = getMainAbility(mainAbility, bundleName);
            // A module with no abilities is also skipped before appendFailReason, so it gets no
            // TIPS3 entry.
            if (abilities == null || abilities.isEmpty()) {
                continue;
            }
            for (Object ability : abilities) {
                if (!(ability instanceof JSONObject)) {
                    continue;
                }
                JSONObject abilityObject = (JSONObject) ability;
                String name = abilityObject.getString("name");
                Boolean isFormsEnabled = abilityObject.getBoolean("formsEnabled");
                JSONArray forms = abilityObject.getJSONArray("forms");
                if (!mainAbility.equals(name)) {
                    continue;
                } else {
                    countMainAbilityHap++;
                    isAbilitiesContainsMainAbility = true;
                }
                if (isFormsEnabled(isFormsEnabled, forms)) {
                    noFormsCount++;
                }
                else{
                    ProfileInfo profileInfo = profileInfoList.get(profileInfoString.indexOf(profileStr));
                    // check is false when none of the three rules reported anything. In that case
                    // verify returns at once, so later modules and setFailReason are not
                    // processed.
                    if(!check(profileInfo,profileInfoList,abilityObject,profileInfoString)){
                        return;
                    }
                }
                // Only the first ability whose name matches the main ability is considered.
                break;
            }
            appendFailReason(isAbilitiesContainsMainAbility, profileInfoList.get(profileInfoString.indexOf(profileStr)));
        }
        setFailReason(noFormsCount, countMainAbilityHap, isContainsMainAbility);
    }

    private static boolean isFormsEnabled(Boolean isFormsEnabled, JSONArray forms) {
        // Returns true when formsEnabled is absent or false, or when forms is absent or empty. For
        // example, formsEnabled true with an empty forms array still counts as having no cards.
        return isFormsEnabled == null || !isFormsEnabled || forms == null || forms.size() <= 0;
    }

    private static void setFailReason(int countNoForms, int countMainAbilityHap, boolean isContainsMainAbility) {
        String tips1 = ResourcesUtils.getStringValue("RULE_1_1_7_TIPS1");
        // Equal counts mean every module holding its main ability lacks cards. With both counts at
        // zero this also holds, so the tip is written.
        if (countNoForms == countMainAbilityHap && !FAIL_REASON_CONTENT.toString().contains(tips1)) {
            FAIL_REASON_CONTENT.append(tips1);
        }
        String tips2 = ResourcesUtils.getStringValue("RULE_1_1_7_TIPS2");
        if (!isContainsMainAbility && !FAIL_REASON_CONTENT.toString().contains(tips2)) {
            FAIL_REASON_CONTENT.append(tips2);
        }
        String tips4 = ResourcesUtils.getStringValue("RULE_1_1_7_TIPS4");
        if (FAIL_REASON_CONTENT.toString().isEmpty()) {
            FAIL_REASON_CONTENT.append(tips4);
        }
    }

    private static boolean check(ProfileInfo profileInfo, List<ProfileInfo> profileInfos,
                                 JSONObject abilityObject, List<String> profileInfosStr) {
        boolean isBreak = false;
        // Only the emptiness of each result is used, and the three rules' buffers are cleared
        // afterwards so each call starts them empty.
        String verify1 = Rule131.verify1(profileInfo, profileInfos);
        if (!verify1.isEmpty()) {
            isBreak = true;
        }
        String verify2 = Rule133.verify(abilityObject, profileInfos, profileInfo, profileInfosStr);
        if (!verify2.isEmpty()) {
            isBreak = true;
        }
        String verify3 = Rule134.verify(abilityObject, profileInfo.getHapInfo().getDistro().getModuleName());
        if (!verify3.isEmpty()) {
            isBreak = true;
        }
        Rule131.FAIL_REASON_BUILDER.setLength(0);
        Rule133.FAIL_REASON_APPEND.setLength(0);
        Rule134.FAIL_REASON.setLength(0);
        return isBreak;
    }

    private static void appendFailReason(boolean isAbilitiesContainsMainAbility, ProfileInfo profileInfo) {
        if (!isAbilitiesContainsMainAbility) {
            // Runs when the module's abilities did not include its main ability; the tip and the
            // module name are appended without a separator.
            FAIL_REASON_CONTENT.append(ResourcesUtils.getStringValue("RULE_1_1_7_TIPS3")).append(profileInfo.getHapInfo().getDistro().getModuleName());
        }
    }

    private static String getMainAbility(String mainAbility, String bundleName) {
        // For example, .MainAbility with bundle a.b becomes a.b.MainAbility. Without a bundle
        // name, the relative form is kept.
        if (mainAbility.startsWith(".")) {
            if (bundleName != null && !bundleName.isEmpty()) {
                mainAbility = bundleName + mainAbility;
            }
        }
        return mainAbility;
    }
}
