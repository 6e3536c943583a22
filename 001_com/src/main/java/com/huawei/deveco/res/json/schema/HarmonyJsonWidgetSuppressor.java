/*
 * Hides the schema switcher widget for the files these providers claim by path: a main or ohosTest
 * config.json, or an element resource file, in a project where isHosProject holds. Unlike
 * HarmonyConfigSchemaProvider, it does not check the module, package name or device types.
 */
package com.huawei.deveco.res.json.schema;

import com.huawei.deveco.res.utils.HosResourceUtil;
import com.huawei.deveco.res.utils.ProjectUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.jetbrains.jsonSchema.extension.JsonWidgetSuppressor;

import org.jetbrains.annotations.NotNull;

/**
 * 阻止在配置文件显示Schema切换浮窗
 */
public class HarmonyJsonWidgetSuppressor implements JsonWidgetSuppressor {
    @Override
    public boolean suppressSwitcherWidget(@NotNull VirtualFile file, @NotNull Project project) {
        return ProjectUtil.isHosProject(project)
                && file.isValid()
                && (isMainConfigJson(file) || HosResourceUtil.isElementResourceFile(project, file));
    }

    private boolean isMainConfigJson(@NotNull VirtualFile file) {
        final String canonicalPath = file.getCanonicalPath();
        return canonicalPath != null &&
                (canonicalPath.endsWith("/src/main/config.json") ||
                        canonicalPath.endsWith("/src/ohosTest/config.json"));
    }
}
