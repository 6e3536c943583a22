/*
 * Collects the names the unpacker recorded as having a 32-bit native library but no 64-bit one
 * into a static buffer that keeps its text across calls, joining them with 、 and putting a
 * localized tip in front once.
 */
package com.huawei.deveco.staticanalysis.hos.rules.compatibility;

import com.huawei.deveco.staticanalysis.hos.commoninfo.XmlInfo;
import com.huawei.deveco.staticanalysis.hos.utils.ResourcesUtils;
import com.huawei.deveco.staticanalysis.hos.utils.UnpackUtil;

import java.util.List;

/**
 * className：Rule2111
 *
 */
public class Rule2111 {
    /**
     * failReason StringBuilder
     */
    public static final StringBuilder FAIL_REASON;

    static {
        FAIL_REASON = new StringBuilder();
    }

    /**
     * verify Rule2111
     */
    public static void verify() {
        //获取解压包后的信息
        XmlInfo xmlInfo = UnpackUtil.XML_INFO;
        List<String> onlyContains32SoNames = xmlInfo.getDoesNotcontains64SoNames();
        if (onlyContains32SoNames.size() > 0) {
            String tips = ResourcesUtils.getStringValue("RULE_2_1_11_TIPS");
            for (String contains32SoName : onlyContains32SoNames) {
                // A separator goes in only when earlier text, such as a previous call's output,
                // does not already end in one.
                if (!FAIL_REASON.toString().isEmpty() && !FAIL_REASON.toString().endsWith("、")) {
                    FAIL_REASON.append("、");
                }
                FAIL_REASON.append(contains32SoName).append("、");
            }
            if (!FAIL_REASON.toString().contains(tips)) {
                FAIL_REASON.insert(0, tips);
            }
            // The loop leaves a trailing 、 after the last name, and this removes it; the tip was
            // inserted at the front, so the removed character is still the last one.
            FAIL_REASON.deleteCharAt(FAIL_REASON.length() - 1);
        }
    }
}
