/*
 * Hides the JSON schema switcher widget for the same page JSON paths that
 * AceJsonSchemaFileProvider matches, using an identical pattern. Invalid files, non-OHOS projects
 * and files with a null or empty canonical path keep the widget.
 */
package com.huawei.ace.ohos.json.schema;

import com.huawei.deveco.res.ohos.utils.ProjectUtils;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.jetbrains.jsonSchema.extension.JsonWidgetSuppressor;

import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;

public class AceJsonWidgetSuppressor implements JsonWidgetSuppressor {
    @Override
    public boolean suppressSwitcherWidget(@NotNull VirtualFile file, @NotNull Project project) {
        if (!file.isValid() || !ProjectUtils.isOhosProject(project)) {
            return false;
        }
        String canonicalPath = file.getCanonicalPath();
        if (StringUtils.isEmpty(canonicalPath)) {
            return false;
        }

        return Pattern.matches("^(?<path>(?:[^?*|<>\"]+/)+src/main/js/)(?:[^?*|<>\"]+)pages/.*/(?<filename>(?<name>[^?*|<>:\"]+)\\.(?<ext>json))",
                canonicalPath);
    }
}
