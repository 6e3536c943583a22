/*
 * Stand-in for the IDE's module manager: it keeps the IDE modules created in it (by module file path; nothing is read
 * from or written to module files) and disposes them; a modifiable model of it does the same at once.
 */
package com.intellij.openapi.module.impl;

import com.intellij.openapi.module.ModifiableModuleModel;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleDescription;
import com.intellij.openapi.module.ModuleGrouper;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.module.UnloadedModuleDescription;
import com.intellij.openapi.project.Project;
import com.intellij.util.graph.Graph;

import java.nio.file.Path;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public class ModuleManagerImpl extends ModuleManager {
    private final Project project;

    public ModuleManagerImpl(Project project) {
        this.project = project;
    }

    private final Map<Path, Module> modules = new LinkedHashMap<>();

    private static UnsupportedOperationException noModules() {
        return new UnsupportedOperationException("The host stand-in reads no module files");
    }

    @Override
    public Module newModule(String filePath, String moduleTypeId) {
        return modules.computeIfAbsent(Path.of(filePath).normalize(), file -> new ModuleImpl(project, file));
    }

    @Override
    public Module loadModule(String filePath) {
        throw noModules();
    }

    @Override
    public Module loadModule(Path file) {
        throw noModules();
    }

    @Override
    public void disposeModule(Module module) {
        modules.values().remove(module);
    }

    @Override
    public Module[] getModules() {
        return modules.values().toArray(Module.EMPTY_ARRAY);
    }

    @Override
    public Module findModuleByName(String name) {
        return modules.values().stream().filter(module -> module.getName().equals(name)).findFirst().orElse(null);
    }

    @Override
    public Module[] getSortedModules() {
        // Unlike the IDE, which sorts modules by their dependencies, this stub gives them in the
        // order they were created.
        return getModules();
    }

    @Override
    public Comparator<Module> moduleDependencyComparator() {
        // This stub orders modules by name, unlike the IDE, whose comparator follows module
        // dependencies.
        return Comparator.comparing(Module::getName);
    }

    @Override
    public List<Module> getModuleDependentModules(Module module) {
        // This stub always gives an empty list, where the IDE lists the modules that depend
        // directly on the given one.
        return Collections.emptyList();
    }

    @Override
    public boolean isModuleDependent(Module module, Module onModule) {
        // This stub always answers false, where the IDE checks whether the first module depends on
        // the second.
        return false;
    }

    @Override
    public Graph<Module> moduleGraph() {
        // This stub gives null, where the IDE returns the graph of module dependencies.
        return null;
    }

    @Override
    public Graph<Module> moduleGraph(boolean includeTests) {
        return null;
    }

    @Override
    public ModifiableModuleModel getModifiableModel() {
        return new ModifiableModel();
    }

    @Override
    public Collection<ModuleDescription> getAllModuleDescriptions() {
        return Collections.emptyList();
    }

    @Override
    public Collection<UnloadedModuleDescription> getUnloadedModuleDescriptions() {
        return Collections.emptyList();
    }

    @Override
    public UnloadedModuleDescription getUnloadedModuleDescription(String moduleName) {
        return null;
    }

    @Override
    public ModuleGrouper getModuleGrouper(ModifiableModuleModel model) {
        return null;
    }

    @Override
    public Object setUnloadedModules(List<String> unloadedModuleNames, Continuation<? super Unit> continuation) {
        return Unit.INSTANCE;
    }

    @Override
    public void setUnloadedModulesSync(List<String> unloadedModuleNames) {
    }

    private final class ModifiableModel implements ModifiableModuleModel {
        @Override
        public Module[] getModules() {
            return ModuleManagerImpl.this.getModules();
        }

        @Override
        public Module newModule(String filePath, String moduleTypeId) {
            return ModuleManagerImpl.this.newModule(filePath, moduleTypeId);
        }

        @Override
        public Module loadModule(String filePath) {
            throw noModules();
        }

        @Override
        public Module loadModule(Path file) {
            throw noModules();
        }

        @Override
        public void disposeModule(Module module) {
            ModuleManagerImpl.this.disposeModule(module);
        }

        @Override
        public Module findModuleByName(String name) {
            return ModuleManagerImpl.this.findModuleByName(name);
        }

        @Override
        public void dispose() {
        }

        @Override
        public boolean isChanged() {
            return false;
        }

        @Override
        public void commit() {
        }

        @Override
        public void renameModule(Module module, String newName) {
        }

        @Override
        public Module getModuleToBeRenamed(String newName) {
            return null;
        }

        @Override
        public String getNewName(Module module) {
            return null;
        }

        @Override
        public String getActualName(Module module) {
            return module.getName();
        }

        @Override
        public String[] getModuleGroupPath(Module module) {
            return null;
        }

        @Override
        public boolean hasModuleGroups() {
            return false;
        }

        @Override
        public void setModuleGroupPath(Module module, String[] groupPath) {
        }

        @Override
        public Project getProject() {
            return project;
        }
    }
}
