/*
 * Holds the final per-rule failure text and resets all shared analysis state between runs.
 * fillResultMap maps each rule's localized name to the current content of that rule's static
 * failure buffer. Rules that passed get an entry too, with an empty string, which Analysis later
 * skips. clearResultData empties the UnpackingEntrance lists, CheckRules.count, this map and every
 * rule buffer. Analysis calls it in its finally block, and UnpackingEntrance calls it before a
 * command-line run, so no data leaks from one analysis into the next.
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
import com.huawei.deveco.staticanalysis.hos.rules.function.Rule131;
import com.huawei.deveco.staticanalysis.hos.rules.function.Rule133;
import com.huawei.deveco.staticanalysis.hos.rules.function.Rule134;
import com.huawei.deveco.staticanalysis.hos.rules.function.Rule135;
import com.huawei.deveco.staticanalysis.hos.rules.ux.Rule711;
import com.huawei.deveco.staticanalysis.hos.rules.ux.Rule722;
import com.huawei.deveco.staticanalysis.hos.utils.ResourcesUtils;
import com.huawei.deveco.staticanalysis.hos.utils.UnpackUtil;

import java.util.HashMap;
import java.util.Map;

public class ParseResult {
    /* 最后返回的结果 */
    public static final Map<String, String> RESULT_MAP = new HashMap<>();

    /**
     * 功能描述:把所有规则的返回结果都转换到此Map中返回
     */
    public static void fillResultMap() {
        // Removes entries from an earlier fill so only this run's buffers are reported.
        RESULT_MAP.clear();
        // Same gate as CheckRules.check: with a non-empty rule selection the map stays empty and
        // Analysis reports no issue.
        if (UnpackingEntrance.rules.size() == 0) {
            // The key text depends on ResourcesUtils.DEFAULT_LANGUAGE at this moment, so the same
            // rule gets a different key per language.
            RESULT_MAP.put(ResourcesUtils.getStringValue("RULE_1_1_4"), Rule114.FAIL_REASON.toString());
            RESULT_MAP.put(ResourcesUtils.getStringValue("RULE_1_1_5"), Rule115.FAIL_REASON.toString());
            RESULT_MAP.put(ResourcesUtils.getStringValue("RULE_1_1_7"), Rule117.FAIL_REASON_CONTENT.toString());
            RESULT_MAP.put(ResourcesUtils.getStringValue("RULE_1_1_8"), Rule118.FAIL_REASON.toString());
            RESULT_MAP.put(ResourcesUtils.getStringValue("RULE_1_1_9"), Rule119.FAIL_REASON.toString());
            RESULT_MAP.put(ResourcesUtils.getStringValue("RULE_1_1_10"), Rule1110.FAIL_REASON.toString());
            RESULT_MAP.put(ResourcesUtils.getStringValue("RULE_1_3_1"), Rule131.FAIL_REASON_BUILDER.toString());
            RESULT_MAP.put(ResourcesUtils.getStringValue("RULE_1_3_3"), Rule133.FAIL_REASON_APPEND.toString());
            RESULT_MAP.put(ResourcesUtils.getStringValue("RULE_1_3_4"), Rule134.FAIL_REASON.toString());
            RESULT_MAP.put(ResourcesUtils.getStringValue("RULE_1_3_5"), Rule135.FAIL_REASON.toString());
            RESULT_MAP.put(ResourcesUtils.getStringValue("RULE_2_1_2"), Rule212.FAIL_REASON.toString());
            RESULT_MAP.put(ResourcesUtils.getStringValue("RULE_2_1_11"), Rule2111.FAIL_REASON.toString());
            RESULT_MAP.put(ResourcesUtils.getStringValue("RULE_2_3_3"), Rule233.FAIL_REASON_RULE233.toString());
            RESULT_MAP.put(ResourcesUtils.getStringValue("RULE_7_1_1"), Rule711.FAIL_REASON.toString());
            RESULT_MAP.put(ResourcesUtils.getStringValue("RULE_7_2_2"), Rule722.FAIL_REASON.toString());
        }
    }

    /**
     * 功能描述:清除上次测试的结果数据
     */
    public static void clearResultData() {
        // An empty selection makes the next run apply the full built-in rule set.
        UnpackingEntrance.rules.clear();
        UnpackingEntrance.PROFILE_INFOS.clear();
        UnpackingEntrance.PROFILE_INFOS_STR.clear();
        UnpackingEntrance.PROFILE_INFO_LIST.clear();
        UnpackingEntrance.PROFILE_INFOS_STR_HAP_LIST.clear();
        UnpackingEntrance.PROFILE_INFOS_CLASS.clear();
        UnpackingEntrance.PROFILE_INFOS_STR_CLASS.clear();
        UnpackingEntrance.GALLERY_PROFILE_INFOS.clear();
        UnpackingEntrance.GALLERY_PROFILE_INFOS_STR.clear();
        UnpackingEntrance.GALLERY_PROFILE_INFO.clear();
        UnpackingEntrance.GALLERY_PROFILE_INFOS_STR_HAP_LIST.clear();
        // Also clears the list held in UnpackUtil.XML_INFO, which lives outside UnpackingEntrance.
        UnpackUtil.XML_INFO.getDoesNotcontains64SoNames().clear();
        // Back to zero so the first check call of the next run executes the list-wide rules.
        CheckRules.count = 0;
        if (RESULT_MAP != null) {
            RESULT_MAP.clear();
        }
        // setLength(0) empties each buffer in place, keeping the same object that the rule classes
        // and fillResultMap refer to.
        Rule114.FAIL_REASON.setLength(0);
        Rule115.FAIL_REASON.setLength(0);
        Rule117.FAIL_REASON_CONTENT.setLength(0);
        Rule118.FAIL_REASON.setLength(0);
        Rule119.FAIL_REASON.setLength(0);
        Rule1110.FAIL_REASON.setLength(0);
        Rule131.FAIL_REASON_BUILDER.setLength(0);
        Rule133.FAIL_REASON_APPEND.setLength(0);
        Rule134.FAIL_REASON.setLength(0);
        Rule135.FAIL_REASON.setLength(0);
        Rule212.FAIL_REASON.setLength(0);
        Rule2111.FAIL_REASON.setLength(0);
        Rule233.FAIL_REASON_RULE233.setLength(0);
        Rule711.FAIL_REASON.setLength(0);
        Rule722.FAIL_REASON.setLength(0);
    }
}
