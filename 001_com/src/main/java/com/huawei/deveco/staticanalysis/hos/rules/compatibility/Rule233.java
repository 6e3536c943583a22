/*
 * Finds modules that request both distributed data-sync and distributed device-info permissions
 * but whose raw profile JSON has no app.version.minCompatibleVersionCode, and records their names
 * in a static buffer. The parsed profiles decide which modules to inspect, and the raw JSON string
 * at the same index supplies the version field. Names are joined with 、 and a localized tip is
 * placed in front once.
 */
package com.huawei.deveco.staticanalysis.hos.rules.compatibility;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.staticanalysis.hos.utils.ResourcesUtils;
import com.huawei.deveco.staticanalysis.hos.utils.uncomperss.JsonUtil;
import com.huawei.deveco.staticanalysis.hos.utils.uncomperss.ProfileInfo;
import com.huawei.deveco.staticanalysis.hos.utils.uncomperss.ReqPermission;

import java.util.ArrayList;
import java.util.List;

/**
 * className：Rule233
 *
 */
public class Rule233 {
    /**
     * StringBuilder
     */
    public static final StringBuilder FAIL_REASON_RULE233;
    private static final String DISTRIBUTED_DATASYNC = "ohos.permission.DISTRIBUTED_DATASYNC";
    private static final String GET_DISTRIBUTED_DEVICE_INFO = "ohos.permission.GET_DISTRIBUTED_DEVICE_INFO";

    /**
     * static set StringBuilder
     */
    static {
        FAIL_REASON_RULE233 = new StringBuilder();
    }

    /**
     * 2.3.3 modules requesting both distributed permissions need minCompatibleVersionCode
     *
     * @param profileInfosStr string info of profile
     * @param profileInfos profileInfo object
     */
    public static void verify(List<String> profileInfosStr, List<ProfileInfo> profileInfos) {

        for (ProfileInfo profileInfo : profileInfos) {
            List<ReqPermission> reqPermissions = profileInfo.getHapInfo().getReqPermissions();
            List<String> reqPermissionNames = new ArrayList<>();
            for (ReqPermission reqPermission : reqPermissions) {
                reqPermissionNames.add(reqPermission.getName());
            }
            if (reqPermissionNames.contains(DISTRIBUTED_DATASYNC) && reqPermissionNames.contains(GET_DISTRIBUTED_DEVICE_INFO)) {
                // The two lists are expected to be parallel; indexOf uses equals, so it returns
                // the first profile equal to this one.
                String json = profileInfosStr.get(profileInfos.indexOf(profileInfo));
                JSONObject jsonObject = JsonUtil.parseJSONObject(json);
                JSONObject app = jsonObject.getJSONObject("app");
                JSONObject version = app.getJSONObject("version");
                // fastjson's getString gives null when the key is absent, so an absent key and an
                // empty value both count as failure.
                String minCompatibleVersionCode = version.getString("minCompatibleVersionCode");
                if (minCompatibleVersionCode == null || minCompatibleVersionCode.isEmpty()) {
                    if (!FAIL_REASON_RULE233.toString().isEmpty() && !FAIL_REASON_RULE233.toString().endsWith("、")) {
                        FAIL_REASON_RULE233.append("、");
                    }
                    FAIL_REASON_RULE233.append(profileInfo.getHapInfo().getDistro().getModuleName()).append("、");
                }
            }
        }
        // This runs whenever the buffer has text, from this call or an earlier one, and an empty
        // buffer stays empty. It trims the trailing separator before prepending the tip.
        if (!FAIL_REASON_RULE233.toString().isEmpty()) {
            if (FAIL_REASON_RULE233.toString().endsWith("、")) {
                FAIL_REASON_RULE233.deleteCharAt(FAIL_REASON_RULE233.length() - 1);
            }
            String tips = ResourcesUtils.getStringValue("RULE_2_3_3_TIPS");
            if (!FAIL_REASON_RULE233.toString().contains(tips)) {
                FAIL_REASON_RULE233.insert(0, tips);
            }
        }
    }
}
