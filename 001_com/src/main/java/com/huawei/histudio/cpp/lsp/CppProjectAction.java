/*
 * Takes an "infoMap" of module data from the action event and wires that module's
 * compile_commands.json into the C++ language server. It reads four entries, checks that the
 * project and file are valid, and records the native module count. In a smart-mode read action it
 * then updates the compile commands, adds the server definition and marks the project and module
 * as native. Finally it makes sure the VFS listener is registered.
 */
package com.huawei.histudio.cpp.lsp;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataKey;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.project.Project;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

/**
 * Project action that registers the compile commands of a native module with the language server.
 */
public class CppProjectAction extends AnAction {
    private static final Logger LOG = Logger.getInstance(CppProjectAction.class);

    @Override
    public void actionPerformed(@NotNull AnActionEvent event) {
        // The cast is unchecked, so a map with other value types is only caught by the instanceof
        // checks below.
        HashMap<String, Object> infoMap = (HashMap<String, Object>) event.getData(DataKey.create("infoMap"));
        if (infoMap != null) {
            Object projectObj = infoMap.get("project");
            Object cmakePath = infoMap.get("compileCommandsJsonPath");
            Object moduleName = infoMap.get("moduleModelName");
            Object cppFileCount = infoMap.get("nativeModuleCount");

            // Entries of the wrong type fall back to null or an empty string instead of throwing,
            // so a malformed map ends at the validity check.
            Project project = (projectObj instanceof Project) ? (Project) projectObj : null;
            String compileCommandsJsonPath = (cmakePath instanceof String) ? (String) cmakePath : "";
            String moduleModelName = (moduleName instanceof String) ? (String) moduleName : "";
            Integer nativeModuleCount = (cppFileCount instanceof Integer) ? (Integer) cppFileCount : null;

            if (project == null
                    || !DevEcoUtils.isCompileCommandsJsonExist(compileCommandsJsonPath, moduleModelName, project)) {
                LOG.info("Invalid HOS Project");
                return;
            }
            // nativeModuleCount is null here when the entry is missing or is not an Integer.
            DevEcoUtils.setNativeModelCount(project.getBasePath(), nativeModuleCount);
            // These four updates wait until indexing has finished and then run together under one
            // read action.
            DumbService.getInstance(project).runReadActionInSmartMode(() -> {
                DevEcoStudioLspConfiguration.updateProjectCompileCommands(project, moduleModelName, compileCommandsJsonPath);
                DevEcoStudioLspConfiguration.addServerDefinitionForClient(project);
                DevEcoStudioLspConfiguration.setNativeProject(true);
                DevEcoStudioLspConfiguration.setHosModule(project.getBasePath(), true);
            });
            CppVFSListenerRegisterSingleton.registerVFSListener();
        } else {
            LOG.info("infoMap is null");
        }
    }
}
