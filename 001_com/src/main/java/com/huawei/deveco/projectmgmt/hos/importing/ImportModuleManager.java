/*
 * Works out which discovered modules an import will bring in, based on what the user picked, and
 * whether each one is valid. initContent records the chosen directory and marks the module located
 * exactly there as the primary one. It then runs revalidate, which does three passes in a fixed
 * order: each module's own check, a breadth-first walk from the selected modules through
 * dependency names that marks those dependencies as required, and a duplicate-name check over the
 * resulting selection. Per-module state lives in a lazily filled map shared by every method. Each
 * setter that changes selection or naming reruns revalidate so the derived states stay current.
 */
package com.huawei.deveco.projectmgmt.hos.importing;

import com.google.common.collect.ImmutableMultiset;
import com.huawei.deveco.projectmgmt.hos.resources.HosProjectMgmtBundle;
import com.huawei.deveco.projectmgmt.hos.utils.HosCommonProjectUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.MessageType;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Queue;
import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A manager class takes into account the implicit dependencies between modules. As it attempts to figure out all the
 * modules that need to be imported into the project based on user's explicit selection.
 */
public class ImportModuleManager {
    private final Project project;
    /**
     * All known modules; stays null until initContent receives a non-null collection, and later
     * revalidations rebuild it from itself.
     */
    private Set<ImportModule> moduleSet;
    private VirtualFile selectedDirectory;
    /**
     * One state object per module, created on first lookup and kept for the manager's lifetime, so
     * selection flags and new names survive revalidation.
     */
    private final Map<ImportModule, ImportModuleStateModel> moduleStateMap = new HashMap<>();
    /**
     * Module whose location equals the selected directory, or null; when its location is set it
     * always counts as selected.
     */
    private ImportModule primaryModule;

    public ImportModuleManager(Project project) {
        this.project = project;
    }

    public void initContent(VirtualFile selectedDirectory, Collection<ImportModule> modules) {
        this.selectedDirectory = selectedDirectory;
        if (modules != null) {
            // The primary module must be known before revalidate, because both selection and the
            // required-module walk check against it.
            this.primaryModule = findPrimaryModule(selectedDirectory, modules);
            revalidate(modules);
        }
    }

    private void revalidate(Collection<ImportModule> moduleList) {
        // Reruns validateModule on every state, which resets earlier results such as
        // DUPLICATE_MODULE_NAME before they are derived again.
        moduleSet = validateModules(moduleList);

        computeRequiredModules(moduleSet);

        // Must follow computeRequiredModules, since the selection it inspects and the effective
        // names both depend on required flags.
        checkForDuplicateNames();
    }

    private Set<ImportModule> validateModules(Collection<ImportModule> importModules) {
        Set<ImportModule> importModuleSet = new HashSet<>();
        for (ImportModule importModule : importModules) {
            importModuleSet.add(importModule);
            getImportModuleState(importModule).validateModule();
        }
        return importModuleSet;
    }

    private void checkForDuplicateNames() {
        Collection<ImportModule> selectedModules = getSelectedModules();
        // Counts the effective names of selected modules. For example, two selected modules both
        // named entry give a count of 2, so both are flagged. A module whose state is not OK keeps
        // its own state.
        ImmutableMultiset<String> names = ImmutableMultiset.copyOf(
                selectedModules.stream()
                        .map(this::getModuleName)
                        .collect(Collectors.toList())
        );

        for (ImportModule importModule : selectedModules) {
            final ImportModuleStateModel stateModel = getImportModuleState(importModule);
            if (stateModel.getValidationState() == ImportModuleStateModel.ModuleValidationState.OK && names.count(stateModel.getModuleName()) > 1) {
                stateModel.setValidationState(ImportModuleStateModel.ModuleValidationState.DUPLICATE_MODULE_NAME);
            }
        }
    }

    public Set<ImportModule> getSelectedModules() {
        return moduleSet.stream()
                .filter(this::isSelected)
                .collect(Collectors.toSet());
    }

    public void setSelected(ImportModule importModule, boolean value) {
        getImportModuleState(importModule).setSelected(value);
        // Revalidates from the current set so the change spreads to required dependencies and the
        // duplicate check.
        revalidate(moduleSet);
    }

    public boolean isSelected(ImportModule importModule) {
        if (importModule == null) {
            return false;
        }
        boolean isRequired = isRequiredModule(importModule);
        return isSelected(importModule, isRequired);
    }

    /**
     * Order matters. A module without a location is never selected, even if it is primary.
     * Otherwise the primary module is always selected. An existing module is selected only when
     * its flag is true, so null counts as unselected. Any other module is selected when it is
     * required or not explicitly deselected.
     */
    private boolean isSelected(ImportModule module, boolean isRequired) {
        if (module.moduleLocation == null) {
            return false;
        }
        if (Objects.equals(primaryModule, module)) {
            return true;
        }
        if (getImportModuleState(module).getValidationState() == ImportModuleStateModel.ModuleValidationState.ALREADY_EXISTS) {
            return Objects.equals(true, getImportModuleState(module).isSelected());
        }
        return isRequired || isExplicitlySelected(module);
    }

    public void setModuleName(ImportModule importModule, @Nullable String newName) {
        // Only modules the user has not deselected accept a new name; otherwise the call does
        // nothing and no revalidation happens.
        if (isExplicitlySelected(importModule)) {
            getImportModuleState(importModule).setModuleNewName(newName);
            revalidate(moduleSet);
        }
    }

    private boolean isExplicitlySelected(ImportModule importModule) {
        // A null flag, meaning the selection was never set, counts as selected.
        return !Objects.equals(false, getImportModuleState(importModule).isSelected());
    }

    public String getModuleName(ImportModule importModule) {
        if (importModule == null) {
            return null;
        }
        return getImportModuleState(importModule).getModuleName();
    }

    public String getStatusDescription(ImportModule importModule) {
        ImportModuleStateModel.ModuleValidationState state = getModuleState(importModule);
        switch (state) {
            case NOT_FOUND:
                return HosProjectMgmtBundle.message("import.module.validate.status.not_found");
            case REQUIRED:
                // Collects the selected modules that depend on this one, each name in quotes, and
                // lets the helper combine them with messages keyed for one, two or more names.
                List<String> dependencies = getImportModuleState(importModule).getRequiredModule()
                        .stream()
                        .map(module -> "'" + getImportModuleState(module).getModuleName() + "'")
                        .collect(Collectors.toList());
                return HosCommonProjectUtil.formatElementListString(
                        dependencies,
                        HosProjectMgmtBundle.message("import.module.validate.status.required.1"),
                        HosProjectMgmtBundle.message("import.module.validate.status.required.2"),
                        HosProjectMgmtBundle.message("import.module.validate.status.required.more"));
            case ALREADY_EXISTS:
                // An existing module that is selected and also needed by another module gets its
                // own message.
                if (isSelected(importModule) && this.isRequiredModule(importModule)) {
                    return HosProjectMgmtBundle.message("import.module.validate.status.already_exists.required");
                }
                return HosProjectMgmtBundle.message("import.module.validate.status.already_exists");
            case DUPLICATE_MODULE_NAME:
                return HosProjectMgmtBundle.message("import.module.validate.status.duplicate_module_name");
            case INVALID_NAME:
                // A blank name gets a different message from a non-empty but malformed one.
                return StringUtil.isEmptyOrSpaces(getModuleName(importModule)) ? HosProjectMgmtBundle.message("import" +
                        ".module.validate.status.invalid_name.empty") : HosProjectMgmtBundle.message("import.module.validate.status.invalid_name");
            default:
                return null;
        }
    }

    public MessageType getStatusSeverity(ImportModule importModule) {
        ImportModuleStateModel.ModuleValidationState state = getModuleState(importModule);
        switch (state) {
            case NOT_FOUND:
            case INVALID_NAME:
            case DUPLICATE_MODULE_NAME:
                return MessageType.ERROR;
            case ALREADY_EXISTS:
                // An existing module is an error only while it is in the selection; left out, it
                // is a warning.
                return getSelectedModules().contains(importModule) ? MessageType.ERROR : MessageType.WARNING;
            case REQUIRED:
                return MessageType.INFO;
            default:
                return null;
        }
    }

    public ImportModuleStateModel.ModuleValidationState getModuleState(ImportModule importModule) {
        if (importModule == null) {
            return ImportModuleStateModel.ModuleValidationState.NULL;
        }
        ImportModuleStateModel.ModuleValidationState state = getImportModuleState(importModule).getValidationState();
        // REQUIRED is derived here rather than stored. An OK module that something depends on
        // reports REQUIRED, while a required module with another problem keeps that problem.
        if (state == ImportModuleStateModel.ModuleValidationState.OK && isRequiredModule(importModule)) {
            return ImportModuleStateModel.ModuleValidationState.REQUIRED;
        } else {
            return state;
        }
    }

    public boolean canToggleModuleSelection(ImportModule importModule) {
        return !isRequiredModule(importModule);
    }

    public boolean canRename(ImportModule importModule) {
        // A required module cannot be renamed because its state ignores any new name while it is
        // required.
        return !isRequiredModule(importModule) && isSelected(importModule);
    }

    public VirtualFile getCurrentPath() {
        return this.selectedDirectory;
    }

    public ImportModule getPrimaryModule() {
        return primaryModule;
    }

    public Collection<ImportModule> getAllModules() {
        // Returns the live field itself; it is null before initContent gets modules.
        return moduleSet;
    }

    private boolean isRequiredModule(ImportModule module) {
        return getImportModuleState(module).isRequired();
    }

    private ImportModule findPrimaryModule(VirtualFile rootPath, @NotNull Collection<ImportModule> moduleNames) {
        if (rootPath == null) {
            return null;
        }

        for (ImportModule module : moduleNames) {
            if (Objects.equals(module.moduleLocation, rootPath)) {
                // Marks the match as explicitly selected, which matters if the module already
                // exists, since such a module needs an explicit true to count as selected.
                getImportModuleState(module).setSelected(true);
                return module;
            }
        }
        return null;
    }

    private void computeRequiredModules(Set<ImportModule> moduleList) {
        if (moduleList == null || moduleList.isEmpty()) {
            return;
        }
        // Dependencies are matched by each module's original name, never by a new name.
        final Map<String, ImportModule> namesToModules = new HashMap<>(moduleList.size());
        final Queue<ImportModule> queue = new LinkedList<>();
        for (ImportModule module : moduleList) {
            namesToModules.put(module.moduleName, module);
            // Required links are cleared for every module before any are added back, so only the
            // current selection contributes.
            getImportModuleState(module).clearRequiredModules();

            // Seeding passes false for required so that no module is pulled in by its own required
            // flag; required modules enter only through the walk.
            if (Objects.equals(module, primaryModule) || isSelected(module, false)) {
                queue.add(module);
            }
        }

        while (!queue.isEmpty()) {
            final ImportModule importModule = queue.remove();
            for (String dependencyModuleName : importModule.getDependencies()) {
                final ImportModule depModule = namesToModules.get(dependencyModuleName);
                // Dependency names that match no known module are skipped.
                if (depModule == null) {
                    continue;
                }
                final ImportModuleStateModel depModuleStateModel = getImportModuleState(depModule);
                // A module is queued only the first time it becomes required, which stops a cycle
                // such as a to b to a from looping; later dependents are still recorded below.
                if (!depModuleStateModel.isRequired()) {
                    queue.add(depModule);
                }
                depModuleStateModel.addRequiredModule(importModule);

                // We need to revalidate the module again if a new name was provided because we have a dependency
                // for this module
                if (depModuleStateModel.getModuleNewName() != null) {
                    // The new name is discarded rather than just ignored, so it does not return if
                    // the module later stops being required.
                    depModuleStateModel.setModuleNewName(null);
                    depModuleStateModel.validateModule();
                }
            }
        }
    }

    /**
     * Lookup relies on ImportModule equality, so equal modules share one state.
     */
    private ImportModuleStateModel getImportModuleState(@NotNull ImportModule module) {
        ImportModuleStateModel importModuleStateModel = moduleStateMap.get(module);
        if (importModuleStateModel == null) {
            importModuleStateModel = new ImportModuleStateModel(project, module);
            moduleStateMap.put(module, importModuleStateModel);
        }
        return importModuleStateModel;
    }
}
