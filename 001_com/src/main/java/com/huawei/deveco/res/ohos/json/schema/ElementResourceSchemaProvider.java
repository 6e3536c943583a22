/*
 * Supplies the bundled element resource schema to files that the resource utility recognizes as
 * element resource files in an OpenHarmony project.
 */
package com.huawei.deveco.res.ohos.json.schema;

import com.huawei.deveco.res.ohos.utils.HosResourceUtil;
import com.huawei.deveco.res.ohos.utils.ProjectUtils;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NullableLazyValue;
import com.intellij.openapi.vfs.VirtualFile;
import com.jetbrains.jsonSchema.extension.JsonSchemaProviderFactory;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ElementResourceSchemaProvider extends BaseJsonSchemaFileProvider {
    /**
     * Loaded from the bundled resources on first use and reused; unlike the config providers it
     * never looks in the tool chains.
     */
    private final NullableLazyValue<VirtualFile> mySchemaFile;

    /**
     * Constructor
     *
     * @param project project
     * @param schemaFileName schema file name
     */
    public ElementResourceSchemaProvider(@NotNull final Project project, String schemaFileName) {
        super(project, schemaFileName);
        mySchemaFile = NullableLazyValue.lazyNullable(
            () -> JsonSchemaProviderFactory.getResourceFile(ConfigJsonSchemaProviderFactory.class, schemaFileName));
    }

    @Override
    public boolean isAvailable(@NotNull VirtualFile file) {
        // The project type check runs first, so files in other projects get no schema.
        return ProjectUtils.isOhosProject(myProject) && HosResourceUtil.isElementResourceFile(super.myProject, file);
    }

    @Nullable
    @Override
    public VirtualFile getSchemaFile() {
        return mySchemaFile.getValue();
    }
}
