/*
 * Supplies a schema file by name. The bundled copy is found lazily as a resource beside
 * HarmonyJsonSchemaProviderFactory and kept after the first lookup. Providers built with the SDK
 * file type first try the same file name in the SDK config-check directory matching the compile
 * SDK version of the module open in the selected editor. They fall back to the bundled copy
 * whenever a step fails. This base applies to no file; subclasses override isAvailable.
 */
package com.huawei.deveco.res.json.schema;

import com.huawei.deveco.projectmodel.hos.utils.BuildGradleUtil;
import com.huawei.deveco.res.sdk.HosSdkManager;
import com.intellij.history.core.Paths;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.NullableLazyValue;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.jetbrains.jsonSchema.extension.JsonSchemaProviderFactory;

import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A JSON schema provider with schema accessible from classpath or, for SDK schemas, from the SDK
 */
public class HarmonyJsonSchemaFileProvider extends BaseResourceSchemaProvider {
    /**
     * Default file type: schemas of this kind come only from the bundled resource.
     */
    private static final String LOCAL = "LOCAL";

    @NotNull
    protected final Project myProject;

    @NotNull
    protected final String mySchemaFileName;

    /**
     * Computed on the first getValue and then kept, including a null result when the resource is
     * absent.
     */
    private final NullableLazyValue<VirtualFile> mySchemaFile;

    /**
     * Only the value "SDK" turns on the SDK lookup in getSchemaFile; any other value, LOCAL
     * included, uses the bundled resource.
     */
    private final String fileType;

    public HarmonyJsonSchemaFileProvider(@NotNull Project project, @NotNull String schemaFileName, String fileType) {
        myProject = project;
        mySchemaFileName = schemaFileName;
        mySchemaFile = NullableLazyValue
                .lazyNullable(() -> JsonSchemaProviderFactory
                        .getResourceFile(HarmonyJsonSchemaProviderFactory.class, mySchemaFileName));
        this.fileType = fileType;
    }

    public HarmonyJsonSchemaFileProvider(@NotNull Project project, @NotNull String schemaFileName) {
        this(project, schemaFileName, LOCAL);
    }

    @Override
    public boolean isAvailable(@NotNull VirtualFile file) {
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
        if ("SDK".equals(fileType)) {
            // The version comes from the selected editor rather than from the file being
            // validated, so the result can depend on which editor is selected.
            Optional<Integer> compileSdkVersion = getCompileSdkVersion();
            if (!compileSdkVersion.isPresent()) {
                return mySchemaFile.getValue();
            }
            Optional<String> schemaFilePath = getSchemaFilePath(compileSdkVersion.get());
            if (!schemaFilePath.isPresent()) {
                return mySchemaFile.getValue();
            }
            String configCheckPath = schemaFilePath.get();
            // Joins the schema name onto the config-check directory, e.g. that directory plus
            // "/configSchema_rich.json".
            final String path = Paths.appended(configCheckPath, mySchemaFileName);
            final LocalFileSystem lfs = LocalFileSystem.getInstance();
            // The lookup runs in a read action. A missing file yields null, and the bundled copy
            // is used instead.
            final VirtualFile schemaFile = ApplicationManager.getApplication()
                    .runReadAction((Computable<VirtualFile>) () -> lfs.findFileByPath(path));
            return schemaFile != null ? schemaFile : mySchemaFile.getValue();
        } else {
            return mySchemaFile.getValue();
        }
    }

    private Optional<String> getSchemaFilePath(Integer compileSdkVersion) {
        return HosSdkManager.getInstance(myProject).getConfigCheckPath(compileSdkVersion);
    }

    public Project getProject() {
        return myProject;
    }

    private Optional<Integer> getCompileSdkVersion() {
        // With no selected editor, or no file behind it, there is no module to read a version
        // from, so an empty result sends getSchemaFile to the bundled copy.
        VirtualFile currentFile = Optional.ofNullable(FileEditorManager.getInstance(myProject))
                .map(FileEditorManager::getSelectedEditor)
                .map(FileEditor::getFile)
                .orElse(null);
        if (currentFile == null) {
            return Optional.empty();
        }
        com.intellij.openapi.module.Module module = ModuleUtil.findModuleForFile(currentFile, myProject);
        return BuildGradleUtil.getModuleCompileSdkVersion(module);
    }
}
