package com.huawei.deveco.res.wizards.util;

import com.huawei.deveco.res.common.ValueResourceNameValidator;
import com.intellij.openapi.util.text.StringUtil;

/**
 * wizard util
 *
 */
public class WizardUtil {
    private WizardUtil() {
    }

    /**
     * Whether the resource name is valid.
     *
     * @param name resource name
     * @return {@code false} if resource name is not valid, otherwise {@code true}
     */
    public static boolean isCorrectHosResourceName(String name) {
        // Empty or null names fail before the validator runs, and the validator marks a valid name
        // by returning no error text.
        return !StringUtil.isEmpty(name) && ValueResourceNameValidator.getErrorTextInOpenHarmony(name) == null;
    }
}
