package com.huawei.deveco.debugger.hos.deployment;

import com.intellij.openapi.project.Project;

import java.util.HashMap;
import java.util.Map;

/**
 * What the super-device picker last showed for each device of a project, by serial number: whether the device was
 * checked and the module picked for it (a project service).
 */
public class SuperDeviceModuleSettings {
    private final Map<String, ModuleState> lastSelectedStateMap = new HashMap<>();

    /**
     * The settings of a project.
     *
     * @param project the project
     * @return its settings
     */
    public static SuperDeviceModuleSettings getSettings(Project project) {
        return project.getService(SuperDeviceModuleSettings.class);
    }

    /**
     * The states by serial number.
     *
     * @return the map, which callers change in place
     */
    public Map<String, ModuleState> getLastSelectedStateMap() {
        return lastSelectedStateMap;
    }

    /**
     * A device's row: checked or not, and the name of its module ("" for none).
     */
    public static class ModuleState {
        private final boolean checked;
        private final String module;

        public ModuleState(boolean checked, String module) {
            this.checked = checked;
            this.module = module;
        }

        public boolean isChecked() {
            return checked;
        }

        public String getModule() {
            return module;
        }
    }
}
