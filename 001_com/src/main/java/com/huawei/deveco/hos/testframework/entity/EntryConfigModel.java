package com.huawei.deveco.hos.testframework.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * The parts of a test hap's config.json that the test run reads: the module's abilities and its distro
 * (whether the module is an entry or a feature).
 */
public class EntryConfigModel {
    private ModuleModel module = new ModuleModel();

    public ModuleModel getModule() {
        return module;
    }

    public void setModule(ModuleModel module) {
        this.module = module;
    }

    /**
     * The "module" object of config.json.
     */
    public static class ModuleModel {
        private List<AbilityModel> abilities = new ArrayList<>();

        private DistorModel distro = new DistorModel();

        public List<AbilityModel> getAbilities() {
            return abilities;
        }

        public void setAbilities(List<AbilityModel> abilities) {
            this.abilities = abilities;
        }

        public DistorModel getDistro() {
            return distro;
        }

        public void setDistro(DistorModel distro) {
            this.distro = distro;
        }
    }

    /**
     * An ability of the module, by its name.
     */
    public static class AbilityModel {
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * The module's distro: its type (entry or feature).
     */
    public static class DistorModel {
        private String moduleType;

        public String getModuleType() {
            return moduleType;
        }

        public void setModuleType(String moduleType) {
            this.moduleType = moduleType;
        }
    }
}
