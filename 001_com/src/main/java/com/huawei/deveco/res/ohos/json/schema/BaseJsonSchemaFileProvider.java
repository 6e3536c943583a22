package com.huawei.deveco.res.ohos.json.schema;

import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.res.ohos.sdk.SdkManager;
import com.huawei.deveco.res.ohos.sdk.SdkType;
import com.huawei.deveco.res.ohos.utils.ModuleUtils;
import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.jetbrains.jsonSchema.extension.JsonSchemaFileProvider;
import com.jetbrains.jsonSchema.extension.SchemaType;
import com.jetbrains.jsonSchema.impl.JsonSchemaVersion;

import java.util.Optional;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Shared base for the JSON schema providers. It holds the project, its SdkManager and the schema
 * file name, and every schema it reports is draft 7.
 */
public abstract class BaseJsonSchemaFileProvider implements JsonSchemaFileProvider {
    @NotNull
    protected final Project myProject;
    protected final SdkManager mySdkManager;
    protected final String mySchemaFileName;

    public BaseJsonSchemaFileProvider(@NotNull final Project project, @NotNull final String schemaFileName) {
        myProject = project;
        mySdkManager = SdkManager.getInstance(project);
        mySchemaFileName = schemaFileName;
    }

    /**
     * Get the currently open file if this provider is available for it
     *
     * @return VirtualFile
     */
    @Nullable
    protected VirtualFile getCurrentOpenVirtualFile() {
        // Any empty step (no selected editor, or an editor without a file) yields null. Because of
        // the filter, the result is the selected editor's file only when this provider accepts it,
        // which need not be the file being validated.
        return Optional.of(myProject)
            .map(FileEditorManager::getInstance)
            .map(FileEditorManager::getSelectedEditor)
            .map(FileEditor::getFile)
            .filter(this::isAvailable)
            .orElse(null);
    }

    /**
     * Get the OpenHarmony tool chains under the hosTab: for a HarmonyOS module the OpenHarmony tool chains
     * inside HarmonyOS are used, otherwise plain OpenHarmony
     *
     * @param moduleModel module model
     * @param compileSdkVersion compile sdk version
     * @return Tool Chains Component
     */
    @Nullable
    protected Component getOhToolChainsComponentInHosTab(@NotNull ModuleModel moduleModel, int compileSdkVersion) {
        // HarmonyOS modules take the OpenHarmony tool chains bundled inside HarmonyOS; all other
        // modules take plain OpenHarmony.
        final SdkType sdkType = ModuleUtils.isHosModule(moduleModel)
            ? SdkType.OPEN_HARMONY_IN_HARMONY_OS
            : SdkType.OPEN_HARMONY;
        return mySdkManager.getToolChainsComponent(sdkType, compileSdkVersion);
    }

    /**
     * Use the corresponding version of Tool Chains for hosTab
     *
     * @param moduleModel module model
     * @return Tool Chains Component
     */
    @Nullable
    protected Component getHosToolChainsComponentInHosTab(@NotNull ModuleModel moduleModel) {
        // The version comes from the project model, so every module of one project resolves the
        // same tool chains version.
        final int compileSdkVersion = moduleModel.getProjectModel().getCompileSdkVersion();
        // Unlike the OpenHarmony lookup above, HarmonyOS modules here use the HarmonyOS tool
        // chains themselves.
        final SdkType sdkType = ModuleUtils.isHosModule(moduleModel) ? SdkType.HARMONY_OS : SdkType.OPEN_HARMONY;
        return mySdkManager.getToolChainsComponent(sdkType, compileSdkVersion);
    }

    @NotNull
    @Nls
    @Override
    public String getName() {
        return mySchemaFileName;
    }

    @NotNull
    @Override
    public SchemaType getSchemaType() {
        return SchemaType.schema;
    }

    @Override
    public JsonSchemaVersion getSchemaVersion() {
        return JsonSchemaVersion.SCHEMA_7;
    }
}
