/*
 * Supplies the schema for module config files, claiming any file whose canonical path ends in
 * "/module.json5". It takes the HOS toolchains component and ignores the target API; locating the
 * file and error handling are inherited.
 */
package com.huawei.deveco.res.ohos.json.schema.loader;

import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

/**
 * The type Module schema provider.
 *
 */
public class ModuleSchemaProvider extends ModuleCheckSchemaFileProvider {
    /**
     * Constructor of ModuleSchemaProvider.
     *
     * @param project        project
     * @param schemaFileName schema file name
     */
    public ModuleSchemaProvider(@NotNull Project project, String schemaFileName) {
        super(project, schemaFileName);
    }

    @Override
    public boolean isAvailable(@NotNull VirtualFile file) {
        String path = file.getCanonicalPath();
        // For example, ".../entry/src/main/module.json5" matches, but "module.json" does not, and
        // a file with no canonical path never matches.
        return path != null && path.endsWith("/module.json5");
    }

    @Override
    protected Component getToolChainsComponent(ModuleModel model, int targetApi) {
        // targetApi is not passed on, so the HOS component is chosen the same way for every API
        // version.
        return getHosToolChainsComponentInHosTab(model);
    }
}
