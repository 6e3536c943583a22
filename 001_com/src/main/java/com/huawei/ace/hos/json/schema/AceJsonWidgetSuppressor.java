/*
 * Hides the JSON schema switcher widget for page JSON files in HOS projects. It uses the same path
 * pattern that AceJsonSchemaFileProvider uses to decide where its schema applies.
 */
package com.huawei.ace.hos.json.schema;

import com.huawei.ace.hos.utils.HosProjectUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.jetbrains.jsonSchema.extension.JsonWidgetSuppressor;

import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;

public class AceJsonWidgetSuppressor implements JsonWidgetSuppressor {

    @Override
    public boolean suppressSwitcherWidget(@NotNull VirtualFile file, @NotNull Project project) {
        // Invalid files, files in non-HOS projects, and files without a canonical path keep the
        // widget.
        if (!file.isValid()) {
            return false;
        }
        if (!HosProjectUtil.isHosProject(project)) {
            return false;
        }
        String canonicalPath = file.getCanonicalPath();
        if (StringUtils.isEmpty(canonicalPath)) {
            return false;
        }
        // This is the same expression used in AceJsonSchemaFileProvider.isAvailable. If one is
        // changed, the other must change too, or a file could get the schema while its widget is
        // still shown.
        return Pattern
                .matches("^(?<path>(?:[^?*|<>\"]+/)+src/main/js/)(?:[^?*|<>\"]+)pages/.*/(?<filename>(?<name>[^?*|<>:\"]+)\\.(?<ext>json))",
                        canonicalPath);
    }
}
