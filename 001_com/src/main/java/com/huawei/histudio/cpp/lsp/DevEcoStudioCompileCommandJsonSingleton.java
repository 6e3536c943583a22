/*
 * Registers one module's compile_commands.json with the language server configuration. Once
 * indexing is done, createCompileDatabase refreshes the project's native module count. It builds
 * the expected file path from the module path and the first ABI filter. Only if DevEcoUtils
 * confirms the file exists does it update the project's compile commands and add the server
 * definition.
 */
package com.huawei.histudio.cpp.lsp;

import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.project.Project;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * Project service that registers a module's compile_commands.json with the language server.
 */
public class DevEcoStudioCompileCommandJsonSingleton {
    private static final Logger LOG = Logger.getInstance(DevEcoStudioCompileCommandJsonSingleton.class);
    /**
     * ABI directory used when the module is not an OhosModuleModel or lists no ABI filters.
     */
    private static final String DEFAULT_FILTER = "armeabi-v7a";

    public static DevEcoStudioCompileCommandJsonSingleton getInstance(@NotNull Project project) {
        return project.getService(DevEcoStudioCompileCommandJsonSingleton.class);
    }

    public synchronized void createCompileDatabase(@NotNull Project project, ModuleModel moduleModel) {
        DumbService.getInstance(project).runReadActionInSmartMode(() -> {
            // Models of other types become null, which makes getCompileCommandsPath return the
            // default ABI.
            OhosModuleModel ohosModuleModel =
                    moduleModel instanceof OhosModuleModel ? (OhosModuleModel) moduleModel : null;
            String projectPath = project.getBasePath();
            DevEcoUtils.setNativeModelCount(projectPath, DevEcoUtils.getOhosNativeModuleCount(project));
            final String filter = getCompileCommandsPath(ohosModuleModel);
            // For a module at /p/entry with no ABI filters this gives
            // /p/entry/.cxx/default/default/armeabi-v7a/compile_commands.json on a system that
            // uses '/' as separator.
            String compileCommandsFilePath = moduleModel.getModulePath() + File.separator + ".cxx" +
                    File.separator + "default"+ File.separator + "default" + File.separator + filter
                    + File.separator + "compile_commands.json";
            if (DevEcoUtils.isCompileCommandsJsonExist(
                    compileCommandsFilePath, moduleModel.getModuleName(), project)) {
                DevEcoStudioLspConfiguration.updateProjectCompileCommands(project,
                        moduleModel.getModuleName(), compileCommandsFilePath);
                DevEcoStudioLspConfiguration.addServerDefinitionForClient(project);
            }
        });
    }

    private String getCompileCommandsPath(OhosModuleModel ohosModuleModel) {
        String filter = DEFAULT_FILTER;
        // Only the first ABI filter counts; with filters [arm64-v8a, x86_64] the path uses
        // arm64-v8a.
        if (ohosModuleModel != null
                && ohosModuleModel.getBuildOption().getExternalNativeOptions().getAbiFilters().size() > 0) {
            filter = ohosModuleModel.getBuildOption().getExternalNativeOptions().getAbiFilters().get(0);
        }
        return filter;
    }
}
