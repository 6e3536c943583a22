/*
 * Adjusts the standard JSON PSI walker for JSON5 files so that schema handling quotes property
 * names, leaves values unquoted, accepts single quotes, and counts a key as a valid identifier
 * only when it is already a quoted string.
 */
package com.huawei.deveco.res.ohos.json.profile.schema;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.jetbrains.jsonSchema.impl.JsonOriginalPsiWalker;

import org.jetbrains.annotations.NotNull;

/**
 * JSON5文件的PSI遍历器
 *
 */
public class OhosJson5LikePsiWalker extends JsonOriginalPsiWalker {

    @Override
    public boolean requiresNameQuotes() {
        return true;
    }

    @Override
    public boolean requiresValueQuotes() {
        return false;
    }

    @Override
    public boolean allowsSingleQuotes() {
        return true;
    }

    @Override
    public boolean isValidIdentifier(@NotNull String key, @NotNull Project project) {
        return StringUtil.isQuotedString(key);
    }
}
