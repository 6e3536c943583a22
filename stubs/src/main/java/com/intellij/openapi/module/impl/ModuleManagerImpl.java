/*
 * Stand-in for the IDE's module manager: a project opened by the start has no IDE modules (its build modules are
 * the plug-in's own project model), and none can be created or loaded here; a modifiable model of it commits
 * nothing.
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
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public class ModuleManagerImpl extends ModuleManager {
    private final Project project;

    public ModuleManagerImpl(Project project) {
        this.project = project;
    }

    private static UnsupportedOperationException noModules() {
        return new UnsupportedOperationException("The host stand-in keeps no IDE modules");
    }

    @Override
    public Module newModule(String filePath, String moduleTypeId) {
        throw noModules();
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
    }

    @Override
    public Module[] getModules() {
        return Module.EMPTY_ARRAY;
    }

    @Override
    public Module findModuleByName(String name) {
        return null;
    }

    @Override
    public Module[] getSortedModules() {
        return Module.EMPTY_ARRAY;
    }

    @Override
    public Comparator<Module> moduleDependencyComparator() {
        return Comparator.comparing(Module::getName);
    }

    @Override
    public List<Module> getModuleDependentModules(Module module) {
        return Collections.emptyList();
    }

    @Override
    public boolean isModuleDependent(Module module, Module onModule) {
        return false;
    }

    @Override
    public Graph<Module> moduleGraph() {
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
            return Module.EMPTY_ARRAY;
        }

        @Override
        public Module newModule(String filePath, String moduleTypeId) {
            throw noModules();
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
        }

        @Override
        public Module findModuleByName(String name) {
            return null;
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
