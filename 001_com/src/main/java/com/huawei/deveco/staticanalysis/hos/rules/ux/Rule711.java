/*
 * Checks whether installation-free haps declare a main ability that carries a label, an icon and a
 * description, and records the result in the shared FAIL_REASON buffer. verify walks each hap's
 * profile JSON, resolves the module's mainAbility against the app's bundle name through
 * getMainAbility, and finds the entry with that name in the module's abilities. It counts matched
 * main abilities and haps whose match lacks a field. appendFailReason runs when the two counts are
 * equal: with one match per hap, every matched main ability lacks a field, or no hap matched and
 * both counts are zero.
 */
package com.huawei.deveco.staticanalysis.hos.rules.ux;

import static com.huawei.deveco.staticanalysis.hos.utils.CommonConst.ABILITIES;
import static com.huawei.deveco.staticanalysis.hos.utils.CommonConst.APP;
import static com.huawei.deveco.staticanalysis.hos.utils.CommonConst.BUNDLE_NAME;
import static com.huawei.deveco.staticanalysis.hos.utils.CommonConst.DESCRIPTION;
import static com.huawei.deveco.staticanalysis.hos.utils.CommonConst.DISTRO;
import static com.huawei.deveco.staticanalysis.hos.utils.CommonConst.ICON;
import static com.huawei.deveco.staticanalysis.hos.utils.CommonConst.INSTALLATION_FREE;
import static com.huawei.deveco.staticanalysis.hos.utils.CommonConst.LABEL;
import static com.huawei.deveco.staticanalysis.hos.utils.CommonConst.MAINABILITY;
import static com.huawei.deveco.staticanalysis.hos.utils.CommonConst.MODULE;
import static com.huawei.deveco.staticanalysis.hos.utils.CommonConst.NAME;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.staticanalysis.hos.utils.ResourcesUtils;
import com.huawei.deveco.staticanalysis.hos.utils.uncomperss.JsonUtil;

import java.util.List;

/**
 * 7.1.1	UX-6.原子化服务要具必要的原子化服务信息（启动页、Icon、名称、描述信息）
 */
public class Rule711 {
    /**
     * Static and shared by all calls, so text accumulates across verify runs; appendFailReason
     * adds the tips only when the buffer does not already contain them.
     */
    public static final StringBuilder FAIL_REASON = new StringBuilder();

    public static void verify(List<String> profileInfosStr) {
        // 遍历每个hap的profile字符串
        int countNoForms = 0;
        int countMainAbilityHap = 0;
        for (String profileInfoStr : profileInfosStr) {
            JSONObject jsonObject = JsonUtil.parseJSONObject(profileInfoStr);
            JSONObject module = jsonObject.getJSONObject(MODULE);
            // module and distro are dereferenced without null checks, so each profile must contain
            // both objects.
            JSONObject distro = module.getJSONObject(DISTRO);
            Boolean isInstallationFree = distro.getBoolean(INSTALLATION_FREE);
            // A missing installationFree value counts as false, so that hap is skipped and changes
            // neither counter.
            if (isInstallationFree != null && isInstallationFree) {
                String mainAbility = module.getString(MAINABILITY);
                if (mainAbility == null || mainAbility.isEmpty()) {
                    continue;
                }
                // 取出app下包名
                JSONObject app = jsonObject.getJSONObject(APP);
                String bundleName = app.getString(BUNDLE_NAME);
                // 遍历module字段下abilities
                mainAbility = getMainAbility(mainAbility, bundleName);
                JSONArray abilities = module.getJSONArray(ABILITIES);
                if (abilities == null || abilities.isEmpty()) {
                    continue;
                }
                for (Object ability : abilities) {
                    if (!(ability instanceof JSONObject)) {
                        continue;
                    }
                    JSONObject abilityObject = (JSONObject) ability;
                    String name = abilityObject.getString(NAME);
                    // Only the ability whose name equals the resolved main ability is checked; a
                    // null name never matches.
                    if (!mainAbility.equals(name)) {
                        continue;
                    }
                    countMainAbilityHap++;
                    boolean isLabel = abilityObject.getString(LABEL) == null
                            || abilityObject.getString(LABEL).isEmpty();
                    boolean isIcon = abilityObject.getString(ICON) == null
                            || abilityObject.getString(ICON).isEmpty();
                    boolean isApp = abilityObject.getString(DESCRIPTION) == null
                            || abilityObject.getString(DESCRIPTION).isEmpty();
                    // isApp ends up true when any one of label, icon or description is null or
                    // empty.
                    isApp = isLabel || isIcon || isApp;
                    if (!isApp) {
                        continue;
                    }
                    // break stops at the first deficient match. A complete match instead continues
                    // the loop, so a later ability with the same name would be counted again.
                    countNoForms++;
                    break;
                }
            }
        }
        // Example: three haps whose main abilities are found, one of them missing its icon, give 1
        // versus 3, so nothing is appended. If all three lack a field, 3 equals 3 and the tips are
        // added.
        if (countNoForms == countMainAbilityHap) {
            appendFailReason();
        }
    }

    /**
     * 规则不合规信息
     */
    private static void appendFailReason() {
        String rule711Tips = ResourcesUtils.getStringValue("RULE_7_1_1_TIPS");
        if (!FAIL_REASON.toString().contains(rule711Tips)) {
            FAIL_REASON.append(rule711Tips);
        }
    }

    /**
     * 获取mainability Name
     *
     * @param mainAbility mainAbility
     * @param bundleName bundleName
     * @return mainAbility
     */
    private static String getMainAbility(String mainAbility, String bundleName) {
        // Expands a relative name: bundle demo.app with .MainAbility gives demo.app.MainAbility. A
        // name without a leading dot, or a null or empty bundle name, is returned unchanged.
        if (mainAbility.startsWith(".") && bundleName != null && !bundleName.isEmpty()) {
            return bundleName + mainAbility;
        }
        return mainAbility;
    }
}
