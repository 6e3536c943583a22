/*
 * Applies the element resource schema to files that HosResourceUtil.isElementResourceFile accepts,
 * but only where ProjectUtil.isHosProject holds. The two-argument constructor gives it the LOCAL
 * file type, so its schema always comes from the bundled resource.
 */
package com.huawei.deveco.res.json.schema;

import com.huawei.deveco.res.utils.HosResourceUtil;
import com.huawei.deveco.res.utils.ProjectUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

public class HarmonyElementResourceSchemaProvider extends HarmonyJsonSchemaFileProvider {
    public HarmonyElementResourceSchemaProvider(@NotNull Project project, String schemaFileName) {
        super(project, schemaFileName);
    }

    @Override
    public boolean isAvailable(@NotNull VirtualFile file) {
        return ProjectUtil.isHosProject(myProject) && HosResourceUtil.isElementResourceFile(myProject, file);
    }
}
