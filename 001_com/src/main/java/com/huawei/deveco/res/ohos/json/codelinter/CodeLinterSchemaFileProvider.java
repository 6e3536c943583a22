/*
 * Links files named code-linter.json5 to a JSON schema that ships as a resource next to
 * ConfigJsonSchemaProviderFactory. The IDE asks isAvailable for each file, and for files it
 * accepts it asks getSchemaFile for the schema; the schema lookup is done lazily and shared by
 * both steps.
 */
package com.huawei.deveco.res.ohos.json.codelinter;

import com.huawei.deveco.res.ohos.json.schema.BaseJsonSchemaFileProvider;
import com.huawei.deveco.res.ohos.json.schema.ConfigJsonSchemaProviderFactory;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NullableLazyValue;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.jetbrains.jsonSchema.extension.JsonSchemaProviderFactory;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CodeLinterSchemaFileProvider extends BaseJsonSchemaFileProvider {
    private static final String CODE_LINTER_DISPLAY_NAME = "CodeLinter";

    public static final String CODE_LINTER_SCHEMA_NAME = "code_linter_schema.json";

    /**
     * The resource is looked up once, on the first getValue call, and the result is cached; it can
     * be null if the resource is not found, so callers must allow a missing schema.
     */
    private final NullableLazyValue<VirtualFile> mySchemaFile = NullableLazyValue.lazyNullable(
            () -> JsonSchemaProviderFactory.getResourceFile(ConfigJsonSchemaProviderFactory.class,
                    CODE_LINTER_SCHEMA_NAME));

    public CodeLinterSchemaFileProvider(@NotNull Project project) {
        super(project, CODE_LINTER_DISPLAY_NAME);
    }

    @Override
    public boolean isAvailable(@NotNull VirtualFile file) {
        // Only the exact file name is compared, case-sensitively, so any other name or path gets
        // no schema.
        String name = file.getName();
        return StringUtil.equals(name, "code-linter.json5");
    }

    @Nullable
    public VirtualFile getSchemaFile() {
        return mySchemaFile.getValue();
    }
}
