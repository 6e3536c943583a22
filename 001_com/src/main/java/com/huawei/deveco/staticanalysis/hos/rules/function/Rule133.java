/*
 * Checks that a form-enabled main ability does not share its label with the main ability of
 * another module that targets a common device type. Results are recorded as resource tips in
 * FAIL_REASON_APPEND. verify(List, List) walks the profile JSON strings, matches each module's
 * main ability and counts the card-less ones. For a carded match it calls verify(JSONObject, ...),
 * which looks up the label through getLable and compares it with other modules' main abilities
 * read through UnpackUtil.getProfileData. An empty answer from that check clears the buffer and
 * ends the scan; otherwise setData turns the counts into TIPS1, TIPS2 or TIPS4. The string list
 * and the ProfileInfo list are paired by index.
 */
package com.huawei.deveco.staticanalysis.hos.rules.function;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.staticanalysis.hos.utils.ResourcesUtils;
import com.huawei.deveco.staticanalysis.hos.utils.UnpackUtil;
import com.huawei.deveco.staticanalysis.hos.utils.uncomperss.AbilityInfo;
import com.huawei.deveco.staticanalysis.hos.utils.uncomperss.ProfileData;
import com.huawei.deveco.staticanalysis.hos.utils.uncomperss.ProfileInfo;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class Rule133 {
    /**
     * The buffer is shared across calls and is cleared only when a carded main ability shows no
     * label clash. Otherwise earlier entries remain and can make the "contains" checks skip a tip.
     */
    public static final StringBuilder FAIL_REASON_APPEND = new StringBuilder();

    public static void verify(List<String> profileInfosStr, List<ProfileInfo> profileInfos) {
        boolean isContainsMainAbility = false;
        boolean isAbilitiesContainsMainAbility = false;
        int countNoForms = 0;
        int countMainAbilityHap = 0;
        for (String profileInfoStr : profileInfosStr) {
            // Strings that do not parse to a JSON object, such as a JSON array, are skipped. The
            // text is then parsed a second time for the cast.
            if (!(JSONObject.parse(profileInfoStr) instanceof JSONObject)) {
                continue;
            }
            JSONObject jsonObject = (JSONObject) JSONObject.parse(profileInfoStr);
            JSONObject appObject = jsonObject.getJSONObject("app");
            JSONObject moduleJson = jsonObject.getJSONObject("module");
            JSONArray abilitiesArray = moduleJson.getJSONArray("abilities");
            String mainAbilityStr = moduleJson.getString("mainAbility");
            if (mainAbilityStr == null || mainAbilityStr.isEmpty()) {
                continue;
            }
            isContainsMainAbility = true;
            // The flag is reset for each profile that declares a main ability, so appendData
            // judges only this profile.
            isAbilitiesContainsMainAbility = false;
            String bundleNameStr = appObject.getString("bundleName");
            mainAbilityStr = getMainAbility(mainAbilityStr, bundleNameStr);
            // With no abilities array the profile gets no TIPS3, because appendData is not
            // reached.
            if (abilitiesArray == null || abilitiesArray.isEmpty()) {
                continue;
            }
            for (Object ability : abilitiesArray) {
                if (!(ability instanceof JSONObject)) {
                    continue;
                }
                JSONObject abilityJsonObject = (JSONObject) ability;
                String name = abilityJsonObject.getString("name");
                if (!mainAbilityStr.equals(name)) {
                    continue;
                }
                countMainAbilityHap++;
                isAbilitiesContainsMainAbility = true;
                Boolean isEnabled = abilityJsonObject.getBoolean("formsEnabled");
                // isFormsEnabled returns true when the ability has no usable card, so this branch
                // counts card-less main abilities.
                if (isFormsEnabled(isEnabled, abilityJsonObject.getJSONArray("forms"))) {
                    countNoForms++;
                } else if (verify(abilityJsonObject, profileInfos, profileInfos.get(profileInfosStr.indexOf(profileInfoStr)), profileInfosStr).isEmpty()) {
                    // An empty result means no clash was found. The buffer is emptied and setData
                    // is skipped, so the buffer stays empty.
                    FAIL_REASON_APPEND.setLength(0);
                    return;
                }
                break;
            }
            appendData(isAbilitiesContainsMainAbility, profileInfos.get(profileInfosStr.indexOf(profileInfoStr)));
        }
        setData(isContainsMainAbility, countNoForms, countMainAbilityHap);
    }

    /**
     * True when formsEnabled is missing or false, or when forms is missing or empty. In other
     * words, true when the ability offers no card.
     */
    private static boolean isFormsEnabled(Boolean isEnabled, JSONArray forms) {
        return isEnabled == null || !isEnabled || forms == null || forms.size() <= 0;
    }

    /**
     * On the first clash this returns the whole buffer, not just this module's entry. Otherwise it
     * returns an empty string, including when no label is found for the ability.
     */
    public static String verify(JSONObject ability, List<ProfileInfo> profileInfos, ProfileInfo currentProfile, List<String> profileInfosStr) {
        String name = ability.getString("name");
        String lable = getLable(name, profileInfos);
        if(lable.isEmpty()) {
            return "";
        }
        for (ProfileInfo profileInfo : profileInfos) {
            // Modules whose name equals the current module's name, including the current module
            // itself, are not compared.
            if (profileInfo.getHapInfo().getDistro().getModuleName().equals(currentProfile.getHapInfo().getDistro().getModuleName())) {
                continue;
            }
            List<String> deviceType = profileInfo.getHapInfo().getDeviceType();
            boolean isContainsSameDeviceType = false;
            // Two modules overlap when any device type of the other module appears in the current
            // module's list.
            for (String type : deviceType) {
                if (currentProfile.getHapInfo().getDeviceType().contains(type)) {
                    isContainsSameDeviceType = true;
                    break;
                }
            }
            if (isContainsSameDeviceType) {
                ProfileData profileData = UnpackUtil.getProfileData(profileInfo, profileInfosStr, profileInfos);
                if (StringUtils.isEmpty(profileData.getMainAbility())) {
                    continue;
                }
                // This expands a leading-dot main ability in place on profileData, so the name
                // comparison below uses the full name.
                getProfileMainAbility(profileData);
                List<AbilityInfo> abilities = profileInfo.getHapInfo().getAbilities();
                for (AbilityInfo abilityInfo : abilities) {
                    if (!abilityInfo.getName().equals(profileData.getMainAbility())) {
                        continue;
                    }
                    // An ability with the same name as the one being checked is not treated as a
                    // clash.
                    if (name.equals(abilityInfo.getName())) {
                        continue;
                    }
                    if (lable.equals(abilityInfo.getLabel())) {
                        return appendFailReason(currentProfile);
                    }
                }
            }
        }
        return "";
    }

    /**
     * Matches by substring: the first ability, in profile order and then ability order, whose name
     * appears inside name supplies the label. For example, name "x.y.Main" matches an ability
     * named "Main". Returns "" when nothing matches.
     */
    private static String getLable(String name, List<ProfileInfo> profileInfos) {
        for (ProfileInfo profileInfo : profileInfos) {
            List<AbilityInfo> abilities = profileInfo.getHapInfo().getAbilities();
            for (AbilityInfo abilityInfo : abilities) {
                if(name.contains(abilityInfo.getName())) {
                    return abilityInfo.getLabel();
                }
            }
        }
        return "";
    }

    private static void setData(boolean isContainsMainAbility, int countNoForms, int countMainAbilityHap) {
        String rule117Tips1 = ResourcesUtils.getStringValue("RULE_1_1_7_TIPS1");
        // Equal counts include 0 == 0, so TIPS1 is also added when no main ability was matched.
        if (countNoForms == countMainAbilityHap && !FAIL_REASON_APPEND.toString().contains(rule117Tips1)) {
            FAIL_REASON_APPEND.append(rule117Tips1);
        }
        String rule117Tips2 = ResourcesUtils.getStringValue("RULE_1_1_7_TIPS2");
        if (!isContainsMainAbility && !FAIL_REASON_APPEND.toString().contains(rule117Tips2)) {
            FAIL_REASON_APPEND.append(rule117Tips2);
        }
        String rule117Tips4 = ResourcesUtils.getStringValue("RULE_1_1_7_TIPS4");
        // TIPS4 is written only when nothing else is in the buffer.
        if (FAIL_REASON_APPEND.toString().isEmpty()) {
            FAIL_REASON_APPEND.append(rule117Tips4);
        }
    }

    private static void appendData(boolean isAbilitiesContainsMainAbility, ProfileInfo profileInfo) {
        if (!isAbilitiesContainsMainAbility) {
            FAIL_REASON_APPEND.append(ResourcesUtils.getStringValue("RULE_1_1_7_TIPS3")).append(profileInfo.getHapInfo().getDistro().getModuleName());
        }
    }

    /**
     * The tip is written once per buffer, but the module name is appended on every call. So two
     * clashing modules m and n give the tip followed by "m" and "n".
     */
    private static String appendFailReason(ProfileInfo currentProfile) {
        String rule133Tips = ResourcesUtils.getStringValue("RULE_1_3_3_TIPS");
        if (!FAIL_REASON_APPEND.toString().contains(rule133Tips)) {
            FAIL_REASON_APPEND.append(rule133Tips);
        }
        FAIL_REASON_APPEND.append(currentProfile.getHapInfo().getDistro().getModuleName());
        return FAIL_REASON_APPEND.toString();
    }

    private static String getMainAbility(String mainAbility, String bundleName) {
        if (mainAbility.startsWith(".") && (bundleName != null && !bundleName.isEmpty())) {
            return bundleName + mainAbility;
        }
        return mainAbility;
    }

    /**
     * Mutates profileData: ".Main" with bundle "x.y" becomes "x.y.Main". A null or empty bundle
     * name leaves the value unchanged.
     */
    private static void getProfileMainAbility(ProfileData profileData) {
        if (profileData.getMainAbility().startsWith(".") && (profileData.getBundleName() != null && !profileData.getBundleName().isEmpty())) {
            profileData.setMainAbility(profileData.getBundleName() + profileData.getMainAbility());
        }
    }
}
