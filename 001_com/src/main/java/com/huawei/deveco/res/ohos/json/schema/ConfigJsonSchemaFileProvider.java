/*
 * Resolves the schema for config.json files by taking the file in the selected editor, finding its
 * module, asking the SDK manager for the matching tool chains and loading the named schema from
 * that tool chains' configcheck folder. Whenever a step yields nothing, it falls back to a schema
 * bundled as a resource, loaded lazily on first use. Here isAvailable always refuses, so the
 * open-file lookup only succeeds in subclasses that override it.
 */
package com.huawei.deveco.res.ohos.json.schema;

import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.res.ohos.utils.ModuleUtils;
import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.NullableLazyValue;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.jetbrains.jsonSchema.extension.JsonSchemaProviderFactory;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * ConfigJsonSchemaFileProvider, using the configcheck directory of the tool chains for the schema file
 * and falling back to the bundled resource
 *
 */
class ConfigJsonSchemaFileProvider extends BaseJsonSchemaFileProvider {
    /**
     * Bundled fallback schema; it is nullable and is computed on the first getValue call, then
     * reused.
     */
    private final NullableLazyValue<VirtualFile> mySchemaFile;

    /**
     * Constructor
     *
     * @param project project
     * @param schemaFileName schema file name
     */
    public ConfigJsonSchemaFileProvider(@NotNull final Project project, @NotNull final String schemaFileName) {
        super(project, schemaFileName);
        // The rich name is swapped for the bundled dummy.json, so only the rich fallback differs
        // from its name; the configcheck lookup below still uses the real schema name.
        final String fileName = mySchemaFileName.equals(ConfigJsonSchemaProviderFactory.CONFIG_SCHEMA_RICH_NAME)
            ? "dummy.json"
            : mySchemaFileName;
        mySchemaFile = NullableLazyValue.lazyNullable(
            () -> JsonSchemaProviderFactory.getResourceFile(ConfigJsonSchemaProviderFactory.class, fileName));
    }

    @Override
    public boolean isAvailable(@NotNull VirtualFile file) {
        // Matches no file at this level, which makes getCurrentOpenVirtualFile return null and
        // getSchemaFile return the fallback; subclasses supply the real check.
        return false;
    }

    @NotNull
    @Override
    public String getName() {
        return mySchemaFileName;
    }

    @Nullable
    @Override
    public VirtualFile getSchemaFile() {
        // Each early return below picks the bundled schema: no open file this provider accepts, no
        // module for it, or no tool chains component.
        final VirtualFile virtualFile = getCurrentOpenVirtualFile();
        if (virtualFile == null) {
            return mySchemaFile.getValue();
        }
        final ModuleModel moduleModel = ModuleUtils.findModuleModelByVirtualFile(myProject, virtualFile);
        if (moduleModel == null) {
            return mySchemaFile.getValue();
        }
        final Optional<String> schemaFilePath = getSchemaFilePath(moduleModel);
        if (schemaFilePath.isEmpty()) {
            return mySchemaFile.getValue();
        }
        final String configCheckPath = schemaFilePath.get();
        // Example: tool chains at location L with name configSchema_lite.json give
        // L/configcheck/configSchema_lite.json.
        final Path path = Paths.get(configCheckPath, mySchemaFileName);
        final LocalFileSystem lfs = LocalFileSystem.getInstance();
        // The file system lookup runs inside a read action; a file missing on disk yields null,
        // which again selects the bundled schema.
        final VirtualFile schemaFile = ApplicationManager.getApplication().runReadAction((Computable<VirtualFile>) () -> {
            return lfs.findFileByNioFile(path);
        });
        return (schemaFile != null) ? schemaFile : mySchemaFile.getValue();
    }

    /**
     * Uses the HarmonyOS tool chains for HarmonyOS modules and OpenHarmony otherwise, at the
     * project's compile SDK version; empty when the SDK manager returns no component.
     */
    private Optional<String> getSchemaFilePath(@NotNull ModuleModel moduleModel) {
        final Component component = getHosToolChainsComponentInHosTab(moduleModel);
        return Optional.ofNullable(component)
            .map(comp -> Paths.get(comp.getLocation().toString(), "configcheck").toString());
    }
}
