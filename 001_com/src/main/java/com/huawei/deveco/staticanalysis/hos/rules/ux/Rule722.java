/*
 * Flags modules that have an update-enabled form with neither a positive update duration nor a
 * scheduled update time. verify finds the profile's JSON text by the profile's position in the
 * parallel UnpackingEntrance lists, then walks module.abilities and each ability's forms. On the
 * first offending form it appends the module name to the shared FAIL_REASON and stops, so one call
 * reports a module at most once.
 */
package com.huawei.deveco.staticanalysis.hos.rules.ux;

import static com.huawei.deveco.staticanalysis.hos.utils.CommonConst.ABILITIES;
import static com.huawei.deveco.staticanalysis.hos.utils.CommonConst.FORMS;
import static com.huawei.deveco.staticanalysis.hos.utils.CommonConst.MODULE;
import static com.huawei.deveco.staticanalysis.hos.utils.CommonConst.SCHEDULED_UPDATE_TIME;
import static com.huawei.deveco.staticanalysis.hos.utils.CommonConst.UPDATE_DURATION;
import static com.huawei.deveco.staticanalysis.hos.utils.CommonConst.UPDATE_ENABLED;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.staticanalysis.hos.UnpackingEntrance;
import com.huawei.deveco.staticanalysis.hos.utils.ResourcesUtils;
import com.huawei.deveco.staticanalysis.hos.utils.uncomperss.JsonUtil;
import com.huawei.deveco.staticanalysis.hos.utils.uncomperss.ProfileInfo;

//原子化服务必须为可更新的服务卡片设置自动更新周期
public class Rule722 {
    /**
     * Shared across calls. The tips text is added once, and every failing module appends its
     * module name after it, separated from the previous module name by "、".
     */
    public static final StringBuilder FAIL_REASON = new StringBuilder();

    public static void verify(ProfileInfo profileInfo) {
        String profileInfoStr = getProfileInfoStr(profileInfo);
        JSONObject jsonObject = JsonUtil.parseJSONObject(profileInfoStr);
        // 遍历module字段下abilities
        JSONObject module = jsonObject.getJSONObject(MODULE);
        JSONArray abilities = module.getJSONArray(ABILITIES);
        // A module without abilities, or with an empty array, passes without any check.
        if (abilities == null || abilities.isEmpty()) {
            return;
        }
        for (Object ability : abilities) {
            if (!(ability instanceof JSONObject)) {
                continue;
            }
            // 遍历ability下的forms
            JSONObject abilityObject = (JSONObject) ability;
            JSONArray forms = abilityObject.getJSONArray(FORMS);
            if (forms == null) {
                continue;
            }
            for (Object form : forms) {
                if (!(form instanceof JSONObject)) {
                    continue;
                }
                //判断updateEnabled是否为true，如果不是则跳过当前卡片
                JSONObject formsObject = (JSONObject) form;
                Boolean isUpdateEnabled = formsObject.getBoolean(UPDATE_ENABLED);
                // A missing updateEnabled value is treated as false, so such forms are not
                // checked.
                if (isUpdateEnabled == null || !isUpdateEnabled) {
                    continue;
                }
                //如果updateDuration/scheduledUpdateTime配置有问题执行下面，否则不执行
                Integer updateDuration = formsObject.getInteger(UPDATE_DURATION);
                String scheduledUpdateTime = formsObject.getString(SCHEDULED_UPDATE_TIME);
                // Either setting alone satisfies the rule. updateDuration 0 with
                // scheduledUpdateTime set passes. updateDuration 0 or absent, with the time absent
                // or empty, fails.
                if ((updateDuration != null && updateDuration >= 1) || (scheduledUpdateTime != null
                        && !scheduledUpdateTime.isEmpty())) {
                    continue;
                }
                // Returning here skips all remaining forms and abilities, so the module name is
                // appended only once per call.
                appendFailReason(profileInfo);
                // 不合规退出验证
                return;
            }
        }
    }

    /**
     * 规则不合规信息
     *
     * @param profileInfo profileInfo
     */
    private static void appendFailReason(ProfileInfo profileInfo) {
        String rule722Tips = ResourcesUtils.getStringValue("RULE_7_2_2_TIPS");
        if (!FAIL_REASON.toString().contains(rule722Tips)) {
            FAIL_REASON.append(rule722Tips);
        } else {
            // Example: failures in modules entry and then lite leave the tips followed by
            // entry、lite.
            FAIL_REASON.append("、");
        }
        FAIL_REASON.append(profileInfo.getHapInfo().getDistro().getModuleName());
    }

    /**
     * 取哪一个ProfileInfo字符串
     *
     * @param profileInfo profileInfo
     * @return 使用的ProfileInfo字符串
     */
    private static String getProfileInfoStr(ProfileInfo profileInfo) {
        String profileInfoStr = "";
        // indexOf matches by equals. CommonParseUtil.parseHaps fills both lists in the same order,
        // so the same index gives this profile's JSON text. A profile absent from the list yields
        // an empty string.
        if (UnpackingEntrance.PROFILE_INFO_LIST.indexOf(profileInfo) >= 0) {
            profileInfoStr = UnpackingEntrance.PROFILE_INFOS_STR_HAP_LIST.get(
                    UnpackingEntrance.PROFILE_INFO_LIST.indexOf(profileInfo));
        }
        return profileInfoStr;
    }
}
