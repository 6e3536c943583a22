/*
 * Supplies the form JSON schema to the IDE's JSON schema support for page JSON files under a
 * src/main/js pages folder in OHOS projects. isAvailable decides per file from its canonical path
 * and the project type. getSchemaFile joins a directory from getSchemaFilePath with the schema
 * file name given at construction. That directory is found from the editor currently selected in
 * the project, not from the file being checked: through its module model and the SDK JS folder
 * component, under form/action. Any missing link yields an empty path and a null schema.
 */
package com.huawei.ace.ohos.json.schema;

import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.res.ohos.sdk.SdkManager;
import com.huawei.deveco.res.ohos.utils.ModuleUtils;
import com.huawei.deveco.res.ohos.utils.ProjectUtils;
import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.intellij.history.core.Paths;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.jetbrains.jsonSchema.extension.JsonSchemaFileProvider;
import com.jetbrains.jsonSchema.extension.SchemaType;

import java.util.Optional;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AceJsonSchemaFileProvider implements JsonSchemaFileProvider {
    @NotNull
    protected final Project myProject;
    /**
     * Used both as the provider's display name and as the file name looked up inside the schema
     * directory.
     */
    @NotNull
    private final String mySchemaFileName;

    public AceJsonSchemaFileProvider(@NotNull Project project, @NotNull String schemaFileName) {
        myProject = project;
        mySchemaFileName = schemaFileName;
    }

    @Override
    public boolean isAvailable(@NotNull VirtualFile virtualFile) {
        String canonicalPath = virtualFile.getCanonicalPath();
        // Files without a canonical path can never match the page pattern.
        if (canonicalPath == null) {
            return false;
        }
        return Pattern.matches("^(?<path>(?:[^?*|<>\"]+/)+src/main/js/)(?:[^?*|<>\"]+)pages/.*/(?<filename>(?<name>[^?*|<>:\"]+)\\.(?<ext>json))",
                canonicalPath) && ProjectUtils.isOhosProject(myProject);
    }

    @NotNull
    @Override
    public String getName() {
        return mySchemaFileName;
    }

    @Nullable
    @Override
    public VirtualFile getSchemaFile() {
        String schemaFilePath = getSchemaFilePath();
        // An empty directory means the lookup chain failed, so no schema is offered rather than
        // resolving the bare file name.
        if (schemaFilePath.isEmpty()) {
            return null;
        }
        var path = Paths.appended(schemaFilePath, mySchemaFileName);
        var lfs = LocalFileSystem.getInstance();
        // The virtual file system lookup runs inside a read action. It yields null when no file
        // exists at the joined path.
        return ApplicationManager.getApplication().runReadAction((Computable<VirtualFile>) () -> lfs.findFileByPath(path));
    }

    /**
     * 获取schema文件所在目录
     *
     * @return 路径
     */
    private String getSchemaFilePath() {
        if (!ProjectUtils.isOhosProject(myProject)) {
            return "";
        }

        // getSelectedEditor may return null, and so may getFile. The map steps turn either case
        // into an empty Optional and then a null file.
        var virtualFile = Optional.of(FileEditorManager.getInstance(myProject))
                .map(FileEditorManager::getSelectedEditor)
                .map(FileEditor::getFile)
                .orElse(null);

        if (virtualFile == null) {
            return "";
        }

        // The module owning the selected file decides which SDK JS component, and so which schema
        // directory, is used.
        var moduleModel = ModuleUtils.findModuleModelByVirtualFile(myProject, virtualFile);
        if (moduleModel == null) {
            return "";
        }

        Component sdkComponent = SdkManager.getInstance(myProject).getJsFolderComponent(moduleModel);
        if (sdkComponent != null) {
            // The schema directory is form/action under the component's location on disk.
            return Paths.appended(sdkComponent.getLocation().toString(), "form/action");
        }
        return "";
    }

    @Override
    @NotNull
    public SchemaType getSchemaType() {
        return SchemaType.schema;
    }
}
