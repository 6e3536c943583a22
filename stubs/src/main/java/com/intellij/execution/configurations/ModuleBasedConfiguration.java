// Stand-in for the host's ModuleBasedConfiguration: a run configuration of a module of the project (the modules it
// runs, so a build before the run makes them); its module is stored under the element "module" (attribute name) of
// the configuration's XML.
package com.intellij.execution.configurations;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;

import org.jdom.Element;

import java.util.Collection;

public abstract class ModuleBasedConfiguration<ConfigurationModule extends RunConfigurationModule, Options>
    extends LocatableConfigurationBase<Options> implements ModuleRunProfile {
    private final ConfigurationModule configurationModule;

    protected ModuleBasedConfiguration(ConfigurationModule configurationModule, ConfigurationFactory factory) {
        super(configurationModule.getProject(), factory, "");
        this.configurationModule = configurationModule;
    }

    public ConfigurationModule getConfigurationModule() {
        return configurationModule;
    }

    public void setModule(Module module) {
        configurationModule.setModule(module);
    }

    public abstract Collection<Module> getValidModules();

    public Module[] getModules() {
        Module module = configurationModule.getModule();
        return module == null ? Module.EMPTY_ARRAY : new Module[] {module};
    }

    @Override
    public void readExternal(Element element) {
        super.readExternal(element);
        Element module = element.getChild("module");
        if (module != null && module.getAttributeValue("name") != null) {
            configurationModule.setModule(
                ModuleManager.getInstance(getProject()).findModuleByName(module.getAttributeValue("name")));
        }
    }

    public void writeExternal(Element element) {
        if (configurationModule.getModuleName() != null) {
            element.addContent(new Element("module").setAttribute("name", configurationModule.getModuleName()));
        }
    }
}
