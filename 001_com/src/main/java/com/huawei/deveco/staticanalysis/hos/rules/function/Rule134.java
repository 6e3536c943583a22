/*
 * Checks that each form-enabled main ability has a label, an icon, a description and at least one
 * form with a defaultDimension. Results are recorded as resource tips in FAIL_REASON. verify(List,
 * List) parses each profile string, finds the ability named by the module's mainAbility, and
 * counts the matches and the card-less ones. For a carded match, checkVerify calls
 * verify(JSONObject, String). An empty result there wipes the buffer and ends the scan early;
 * otherwise setData adds TIPS1, TIPS2 or TIPS4 from the counts. Profile strings and ProfileInfo
 * objects are paired by list position.
 */
package com.huawei.deveco.staticanalysis.hos.rules.function;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.staticanalysis.hos.utils.ResourcesUtils;
import com.huawei.deveco.staticanalysis.hos.utils.uncomperss.JsonUtil;
import com.huawei.deveco.staticanalysis.hos.utils.uncomperss.ProfileInfo;

import java.util.List;

public class Rule134 {
    /**
     * The buffer is shared across calls and is cleared only in checkVerify, so text from earlier
     * calls otherwise stays.
     */
    public static final StringBuilder FAIL_REASON = new StringBuilder();
    public static void verify(List<String> profileInfosStr, List<ProfileInfo> profileInfos) {
        boolean isContainsMainAbility = false;
        boolean isAbilitiesContainsMainAbility = false;
        int countNoForms = 0;
        int countMainAbilityHap = 0;
        for (String profileInfosS : profileInfosStr) {
            // The flag is reset at the start of every profile, so a match in an earlier profile
            // cannot hide a missing one here.
            isAbilitiesContainsMainAbility = false;
            JSONObject jsonObject = JsonUtil.parseJSONObject(profileInfosS);
            JSONObject app = jsonObject.getJSONObject("app");
            String bundleName = app.getString("bundleName");
            JSONObject module = jsonObject.getJSONObject("module");
            JSONArray jsonArray = module.getJSONArray("abilities");
            String mainAbilityStr = module.getString("mainAbility");
            if (mainAbilityStr == null || mainAbilityStr.isEmpty()) {
                continue;
            }
            isContainsMainAbility = true;
            mainAbilityStr = getMainAbility(mainAbilityStr, bundleName);
            // A profile with a main ability but no abilities array gets no TIPS3, because
            // appendData is not reached.
            if (jsonArray == null || jsonArray.isEmpty()) {
                continue;
            }
            for (Object ability : jsonArray) {
                if (!(ability instanceof JSONObject)) {
                    continue;
                }
                JSONObject abilityJson = (JSONObject) ability;
                String name = abilityJson.getString("name");
                if (!mainAbilityStr.equals(name)) {
                    continue;
                }
                countMainAbilityHap++;
                isAbilitiesContainsMainAbility = true;
                Boolean isFormsEnabled = abilityJson.getBoolean("formsEnabled");
                JSONArray forms = abilityJson.getJSONArray("forms");
                // isFormsEnabled returns true when the ability has no usable card, so this branch
                // counts card-less main abilities.
                if (isFormsEnabled(isFormsEnabled, forms)) {
                    countNoForms++;
                } else {
                    // indexOf returns the first equal string, so duplicate strings share one
                    // ProfileInfo.
                    ProfileInfo profileInfo = profileInfos.get(profileInfosStr.indexOf(profileInfosS));
                    if (!checkVerify(abilityJson, profileInfo)) {
                        // This is reached when the ability met every requirement. The buffer was
                        // just cleared and setData is skipped, so the buffer stays empty.
                        return;
                    }
                }
                // Only the first ability whose name equals the expanded main ability is checked.
                break;
            }
            appendData(isAbilitiesContainsMainAbility, profileInfos.get(profileInfosStr.indexOf(profileInfosS)));
        }
        setData(isContainsMainAbility, countNoForms, countMainAbilityHap);
    }

    /**
     * True when formsEnabled is missing or false, or when forms is missing or empty.
     */
    private static boolean isFormsEnabled(Boolean isFormsEnabled, JSONArray forms) {
        return isFormsEnabled == null || !isFormsEnabled || forms == null || forms.size() <= 0;
    }

    public static String verify(JSONObject ability, String hapName) {
        // hasLabel needs both a non-empty label and a non-empty icon.
        boolean hasLabel = (ability.getString("label") != null && !ability.getString("label").isEmpty()) && (ability.getString("icon") != null && !ability.getString("icon").isEmpty());
        boolean hasDescription = ability.getString("description") != null && !ability.getString("description").isEmpty();
        if (hasLabel && hasDescription) {
            JSONArray forms = ability.getJSONArray("forms");
            // In this class it is reached only for an ability whose forms array is non-empty.
            for (Object form : forms) {
                if (!(form instanceof JSONObject)) {
                    continue;
                }
                JSONObject formObject = (JSONObject) form;
                String defaultDimension = formObject.getString("defaultDimension");
                if (defaultDimension == null || defaultDimension.isEmpty()) {
                    continue;
                }
                // The first form object with a non-empty defaultDimension is enough. It returns ""
                // without touching the buffer.
                return "";
            }
        }
        // For example, a missing description on module m adds the tip once and then "m". A second
        // failing module adds only its name.
        String tips = ResourcesUtils.getStringValue("RULE_1_3_4_TIPS");
        if (!FAIL_REASON.toString().contains(tips)) {
            FAIL_REASON.append(tips);
        }
        FAIL_REASON.append(hapName);
        // Returns the whole buffer, including any earlier entries, not just this module's text.
        return FAIL_REASON.toString();
    }

    private static void setData(boolean isContainsMainAbility, int countNoForms, int countMainAbilityHap) {
        String tips = ResourcesUtils.getStringValue("RULE_1_1_7_TIPS1");
        // Equal counts include 0 == 0, so TIPS1 is also added when no main ability was matched.
        if (countNoForms == countMainAbilityHap && !FAIL_REASON.toString().contains(tips)) {
            FAIL_REASON.append(tips);
        }
        String tips2 = ResourcesUtils.getStringValue("RULE_1_1_7_TIPS2");
        if (!isContainsMainAbility && !FAIL_REASON.toString().contains(tips2)) {
            FAIL_REASON.append(tips2);
        }
        String tips4 = ResourcesUtils.getStringValue("RULE_1_1_7_TIPS4");
        if (FAIL_REASON.toString().isEmpty()) {
            FAIL_REASON.append(tips4);
        }
    }

    private static void appendData(boolean isAbilitiesContainsMainAbility, ProfileInfo profileInfo) {
        if (!isAbilitiesContainsMainAbility) {
            FAIL_REASON.append(ResourcesUtils.getStringValue("RULE_1_1_7_TIPS3")).append(profileInfo.getHapInfo().getDistro().getModuleName());
        }
    }

    private static boolean checkVerify(JSONObject abilityObject, ProfileInfo profileInfo) {
        // The module name from the profile's distro becomes the name recorded on failure.
        String verify134 = Rule134.verify(abilityObject, profileInfo.getHapInfo().getDistro().getModuleName());
        if (!verify134.isEmpty()) {
            return true;
        }
        FAIL_REASON.setLength(0);
        return false;
    }

    private static String getMainAbility(String mainAbility, String bundleName) {
        if (mainAbility.startsWith(".") && (bundleName != null && !bundleName.isEmpty())) {
            return bundleName + mainAbility;
        }
        return mainAbility;
    }
}
