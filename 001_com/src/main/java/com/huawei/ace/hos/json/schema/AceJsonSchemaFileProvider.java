/*
 * Supplies a JSON schema for page JSON files in HOS projects. isAvailable picks out files under
 * src/main/js that lie below a pages directory. getSchemaFile finds the schema file inside the
 * form/action folder of the local js SDK component. That component is chosen by the compile SDK
 * version of the module of the file in the currently selected editor, not of the file being
 * checked. If any step fails, no schema is returned.
 */
package com.huawei.ace.hos.json.schema;

import com.huawei.ace.hos.utils.HosProjectUtil;
import com.huawei.deveco.projectmodel.hos.model.impl.HosModuleModel;
import com.huawei.deveco.res.ohos.utils.ModuleUtils;
import com.huawei.deveco.sdkmanager.core.api.PathAndApiVersion;
import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.hos.idea.api.HosIdeaSdkInfoHandler;
import com.intellij.history.core.Paths;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.ObjectUtils;
import com.jetbrains.jsonSchema.extension.JsonSchemaFileProvider;
import com.jetbrains.jsonSchema.extension.SchemaType;

import java.util.Map;
import java.util.Optional;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AceJsonSchemaFileProvider implements JsonSchemaFileProvider {

    @NotNull
    protected final Project myProject;
    @NotNull
    private final String mySchemaFileName;

    public AceJsonSchemaFileProvider(@NotNull Project project, @NotNull String schemaFileName) {
        myProject = project;
        mySchemaFileName = schemaFileName;
    }

    @Override
    public boolean isAvailable(@NotNull VirtualFile virtualFile) {
        String canonicalPath = virtualFile.getCanonicalPath();
        if (canonicalPath == null) {
            return false;
        }
        // For example, /ws/app/entry/src/main/js/default/pages/index/index.json matches. Here
        // /ws/app/entry/ is followed by src/main/js/, then default/ before pages/, then at least
        // one more directory, index/, and finally a name ending in .json.
        return Pattern.matches(
                "^(?<path>(?:[^?*|<>\"]+/)+src/main/js/)(?:[^?*|<>\"]+)pages/.*/(?<filename>(?<name>[^?*|<>:\"]+)\\.(?<ext>json))",
                canonicalPath)
                && HosProjectUtil.isHosProject(this.myProject);
    }

    @Override
    public String getName() {
        return this.mySchemaFileName;
    }

    @Override
    @Nullable
    public VirtualFile getSchemaFile() {
        String schemaFilePath = getSchemaFilePath();
        // An empty path means there is no HOS project, no local SDKs, or no matching component,
        // and in each case no schema is offered.
        if (schemaFilePath.isEmpty()) {
            return null;
        }
        String path = Paths.appended(schemaFilePath, this.mySchemaFileName);
        LocalFileSystem lfs = LocalFileSystem.getInstance();
        // The file lookup runs inside a read action and returns null if the schema file is not on
        // disk.
        return ApplicationManager.getApplication().runReadAction((Computable<VirtualFile>)() -> lfs.findFileByPath(path));
    }

    private String getSchemaFilePath() {
        if (!HosProjectUtil.isHosProject(this.myProject)) {
            return "";
        }
        final HosIdeaSdkInfoHandler hosIdeaSdkInfoHandler = new HosIdeaSdkInfoHandler();
        // These are all the SDKs installed locally, keyed by the pair of SDK name and API version.
        final Map<PathAndApiVersion, Component> localSdks = hosIdeaSdkInfoHandler.getLocalSdks();
        if (localSdks == null) {
            return "";
        }
        FileEditor selectedEditor = FileEditorManager.getInstance(this.myProject).getSelectedEditor();
        // Each step can give an empty result. There may be no selected editor, no file, or no
        // module model. tryCast gives null for a model that is not a HosModuleModel. The map may
        // also have no js entry for the compile SDK version.
        Component component = Optional.ofNullable(selectedEditor)
                .map(FileEditor::getFile)
                .map(file -> ModuleUtils.findModuleModelByVirtualFile(this.myProject, file))
                .map(abstractModuleModel -> ObjectUtils.tryCast(abstractModuleModel, HosModuleModel.class))
                .map(hosModuleModel -> localSdks.get(new PathAndApiVersion("js", hosModuleModel.getCompileSdkVersion())))
                .orElse(null);
        if (component != null) {
            // The schema directory is the form/action folder under the component's install
            // location.
            return Paths.appended(component.getLocation().toString(), "form/action");
        }
        return "";
    }

    @Override
    @NotNull
    public SchemaType getSchemaType() {
        return SchemaType.schema;
    }
}
