/*
 * Checks that the app declares exactly one launcher ability, meaning one with a skill that has
 * both the home action and the home entity. verify passes every profile through verifyProfileInfo,
 * which adds each match to a shared list and carries forward the icon of the last match. A tip is
 * appended once if more than one match was found or the final icon is empty.
 */
package com.huawei.deveco.staticanalysis.hos.rules.function;

import com.huawei.deveco.staticanalysis.hos.utils.ResourcesUtils;
import com.huawei.deveco.staticanalysis.hos.utils.uncomperss.AbilityInfo;
import com.huawei.deveco.staticanalysis.hos.utils.uncomperss.ProfileInfo;
import com.huawei.deveco.staticanalysis.hos.utils.uncomperss.SkillInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * className：Rule1110
 *
 */
public class Rule1110 {
    /**
     * failReason StringBuilder
     */
    public static final StringBuilder FAIL_REASON;

    static {
        FAIL_REASON = new StringBuilder();
    }

    /**
     * Rule
     *
     * @param profileInfos List<ProfileInfo>
     */
    public static void verify(List<ProfileInfo> profileInfos) {
        String icon = "";
        List<String> list = new ArrayList<>();
        for (ProfileInfo profileInfo : profileInfos) {
            icon = verifyProfileInfo(profileInfo, icon, list);
        }
        // An empty icon covers both no launcher at all and a launcher without an icon. For
        // example, two matches give a list size of 2 and fail.
        if (list.size()>1|| icon.isEmpty()) {
            String tips = ResourcesUtils.getStringValue("RULE_1_1_10_TIPS");
            if (!FAIL_REASON.toString().contains(tips)) {
                FAIL_REASON.append(tips);
            }
        }
    }

    private static String verifyProfileInfo(ProfileInfo profileInfo, String icon, List<String> list) {
        List<AbilityInfo> abilities = profileInfo.getHapInfo().getAbilities();
        for (AbilityInfo ability : abilities) {
            List<SkillInfo> skills = ability.getSkills();
            for (SkillInfo skill : skills) {
                // An ability with several matching skills is added once per skill, so on its own
                // it can push the count above one.
                if (skill.getActions().contains("action.system.home")
                        &&skill.getEntities().contains("entity.system.home")){
                    icon=ability.getIcon();
                    list.add(ability.getName());
                }
            }
        }
        return icon;
    }
}
