/*
 * Passes when the application-level property "ace.ohpm.path" is non-empty; an absent key falls
 * back to the empty default and fails.
 */
package com.huawei.deveco.projectmgmt.ohos.environment;

import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.util.text.StringUtil;

/**
 * Ohpm检查
 *
 */

public class OhpmPathCheck implements EnvCheck {
    @Override
    public boolean check() {
        String ohpmPath = PropertiesComponent.getInstance().getValue("ace.ohpm.path", "");
        return StringUtil.isNotEmpty(ohpmPath);
    }
}
