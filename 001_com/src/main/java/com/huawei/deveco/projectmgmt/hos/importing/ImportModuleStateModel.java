package com.huawei.deveco.projectmgmt.hos.importing;

import com.huawei.deveco.projectmgmt.hos.utils.GradleUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang.CharUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Per-module validation state. requiredModules holds the dependents that pull this module into the
 * import.
 */
public class ImportModuleStateModel {
    private final Project project;
    private final ImportModule module;
    private final Set<ImportModule> requiredModules;
    private String moduleNewName;
    /**
     * This is a three-state value: null means the user never toggled the module, and the manager
     * treats that as selected.
     */
    private Boolean isSelected;

    public enum ModuleValidationState {
        OK,
        NULL,
        NOT_FOUND,
        ALREADY_EXISTS,
        REQUIRED,
        DUPLICATE_MODULE_NAME,
        INVALID_NAME
    }
    private ModuleValidationState validationState;

    public ImportModuleStateModel(Project project, ImportModule importModule) {
        this.project = project;
        this.module = importModule;
        this.validationState = ModuleValidationState.OK;
        this.requiredModules = new HashSet<>();
    }

    /**
     * Checks run in a fixed order and the first failure wins. Reaching the end resets the state to
     * OK, clearing any duplicate-name mark.
     */
    public void validateModule() {
        VirtualFile location = module.moduleLocation;
        if (location == null || !location.exists()) {
            validationState = ModuleValidationState.NOT_FOUND;
            return;
        }

        final String moduleName = getModuleName();
        if (!isValidModuleName(moduleName)) {
            validationState = ModuleValidationState.INVALID_NAME;
            return;
        }

        // This uses the effective name, so a rename can move a module out of ALREADY_EXISTS.
        if (GradleUtil.hasModule(project, moduleName)) {
            validationState = ModuleValidationState.ALREADY_EXISTS;
            return;
        }
        validationState = ModuleValidationState.OK;
    }

    /**
     * A module name consists of parts separated by ':'; only the first part may be empty and the name must not end
     * with ':'. Each other part:
     * -	Only contains "_" or ASCII letters and digits.
     * -	Begins with a letter.
     * -	Has a maximum of 31 characters.
     * @param moduleName ModuleName.
     * @return Checks if it is a valid module name.
     */
    private boolean isValidModuleName(String moduleName) {
        if (StringUtil.isEmpty(moduleName)) {
            return false;
        }
        // Not ends with ':'
        if (moduleName.endsWith(":")) {
            return false;
        }

        // split drops trailing empty strings, which is why the trailing ':' is rejected
        // beforehand. Example: ":app:lib" gives "", "app", "lib" and is valid; "app::lib" has an
        // empty middle part and fails.
        String[] moduleNameParts = moduleName.split(":");
        for (int i = 0; i < moduleNameParts.length; i++) {
            final String partName = moduleNameParts[i];
            // The first part may be empty (name starting with ':')
            if (i == 0 && StringUtils.isEmpty(partName)) {
                continue;
            }
            // Must contain at least one char.
            if (StringUtils.isEmpty(partName)) {
                return false;
            }
            // Maximum of 31 characters.
            if (partName.length() > 31) {
                return false;
            }
            // Begins with letters.
            if (!CharUtils.isAsciiAlpha(partName.charAt(0))) {
                return false;
            }
            // Only contains "_", letters or digits.
            for (char ch : partName.toCharArray()) {
                if (!CharUtils.isAsciiAlphanumeric(ch) && ch != '_') {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * This returns the live set, so changes made through it affect isRequired().
     */
    public Set<ImportModule> getRequiredModule() {
        return requiredModules;
    }

    /**
     * A rename is ignored while the module is required, because dependents refer to its original
     * name.
     */
    public String getModuleName() {
        if (moduleNewName != null && !isRequired()) {
            return moduleNewName;
        }
        return module.moduleName;
    }

    public void clearRequiredModules() {
        requiredModules.clear();
    }

    public void addRequiredModule(ImportModule dependent) {
        requiredModules.add(dependent);
    }

    /**
     * A module is required exactly when at least one dependent has been recorded.
     */
    public boolean isRequired() {
        return requiredModules.size() > 0;
    }

    public String getModuleNewName() {
        return moduleNewName;
    }

    public void setModuleNewName(String newModuleName) {
        this.moduleNewName = newModuleName;
    }

    public Boolean isSelected() {
        return isSelected;
    }

    public void setSelected(Boolean selected) {
        isSelected = selected;
    }

    public ModuleValidationState getValidationState() {
        return validationState;
    }

    public void setValidationState(ModuleValidationState validationState) {
        this.validationState = validationState;
    }
}
