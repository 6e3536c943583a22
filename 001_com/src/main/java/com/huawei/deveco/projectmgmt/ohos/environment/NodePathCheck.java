/*
 * Passes when the application-level property "ace.nodejs.path" holds a non-empty value; an absent
 * property gives null, which isNotEmpty treats as empty.
 */
package com.huawei.deveco.projectmgmt.ohos.environment;

import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.util.text.StringUtil;

/**
 * Node检查
 *
 */

public class NodePathCheck implements EnvCheck {
    @Override
    public boolean check() {
        String nodePath = PropertiesComponent.getInstance().getValue("ace.nodejs.path");
        return StringUtil.isNotEmpty(nodePath);
    }
}
