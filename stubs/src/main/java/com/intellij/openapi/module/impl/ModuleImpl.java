/*
 * Stand-in for the IDE's module: a name, its module file path and the content roots added to it (through its root
 * manager's modifiable model, which adds them at once) with their source folders, its module dependencies, SDK and
 * library entries (added the same way). Its root manager answers from those, its order entries are its module
 * dependencies and libraries, its content scope holds the files under its roots, and its other scopes are those of
 * ModuleWithDependenciesScope (its dependents' scopes are empty here). The module
 * services plugin.xml declares (moduleService) are made on first request, with the module where their constructor
 * takes it.
 */
package com.intellij.openapi.module.impl;

import com.intellij.mock.MockComponentManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.impl.scopes.ModuleWithDependenciesScope;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.roots.ContentEntry;
import com.intellij.openapi.roots.ExcludeFolder;
import com.intellij.openapi.roots.LibraryOrderEntry;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.roots.ModuleOrderEntry;
import com.intellij.openapi.roots.ModuleFileIndex;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.roots.OrderEntry;
import com.intellij.openapi.roots.OrderEnumerator;
import com.intellij.openapi.roots.ProjectModelExternalSource;
import com.intellij.openapi.roots.RootPolicy;
import com.intellij.openapi.roots.SourceFolder;
import com.intellij.openapi.roots.libraries.Library;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.messages.MessageBus;
import org.jetbrains.jps.model.java.JavaSourceRootType;
import org.jetbrains.jps.model.module.JpsModuleSourceRootType;

import java.lang.reflect.Array;
import java.lang.reflect.Proxy;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.stream.Collectors;

/**
 * All module state lives in this object's lists and maps, which the inner root manager reads and
 * the proxies it hands out write, so an entry or model answers from the module's current state
 * rather than a copy. Each model, entry and folder is a dynamic proxy answering by method name.
 * Services registered directly, the root manager among them, are found before the plugin.xml ones,
 * which are then made once per module and cached.
 */
public class ModuleImpl extends MockComponentManager implements Module {
    private final Project project;

    private final Path file;

    private final List<VirtualFile> roots = new ArrayList<>();

    /** The source folders of the content entries: their kind by url. */
    private final Map<String, JpsModuleSourceRootType<?>> sourceFolders = new java.util.LinkedHashMap<>();

    private final List<Module> dependencies = new ArrayList<>();

    private final List<Library> libraries = new ArrayList<>();

    private final Map<String, String> options = new HashMap<>();

    private final com.intellij.openapi.roots.LanguageLevelModuleExtensionImpl languageLevel =
        new com.intellij.openapi.roots.LanguageLevelModuleExtensionImpl();

    /** Its compiler output, which a sync sets up: a module extension beside its language level. */
    private final com.intellij.openapi.roots.impl.CompilerModuleExtensionImpl compilerOutput =
        new com.intellij.openapi.roots.impl.CompilerModuleExtensionImpl();

    private Sdk sdk;

    /** The module services declared in plugin.xml: implementation by service (interface) class name. */
    public static final Map<String, String> MODULE_SERVICES = new java.util.concurrent.ConcurrentHashMap<>();

    private final Map<Class<?>, Object> moduleServices = new java.util.concurrent.ConcurrentHashMap<>();

    public ModuleImpl(Project project, Path file) {
        super(null, project);
        this.project = project;
        this.file = file;
        registerService(ModuleRootManager.class, new RootManager());
    }

    @Override
    public <T> T getService(Class<T> serviceClass) {
        T service = super.getService(serviceClass);
        String implementation = MODULE_SERVICES.get(serviceClass.getName());
        if (service != null || implementation == null) {
            return service;
        }
        return serviceClass.cast(moduleServices.computeIfAbsent(serviceClass, key -> {
            try {
                Class<?> type = Class.forName(implementation, true, serviceClass.getClassLoader());
                for (java.lang.reflect.Constructor<?> constructor : type.getDeclaredConstructors()) {
                    constructor.setAccessible(true);
                    if (constructor.getParameterCount() == 1 && constructor.getParameterTypes()[0] == Module.class) {
                        return constructor.newInstance(this);
                    }
                }
                java.lang.reflect.Constructor<?> constructor = type.getDeclaredConstructor();
                constructor.setAccessible(true);
                return constructor.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create module service " + implementation, e);
            }
        }));
    }

    @Override
    public MessageBus getMessageBus() {
        return project.getMessageBus();
    }

    @Override
    public VirtualFile getModuleFile() {
        return LocalFileSystem.getInstance().findFileByNioFile(file);
    }

    @Override
    public Path getModuleNioFile() {
        return file;
    }

    @Override
    public Project getProject() {
        return project;
    }

    @Override
    public String getName() {
        String name = file.getFileName().toString();
        return name.endsWith(".iml") ? name.substring(0, name.length() - 4) : name;
    }

    @Override
    public boolean isLoaded() {
        return true;
    }

    @Override
    public void setOption(String key, String value) {
        options.put(key, value);
    }

    @Override
    public String getOptionValue(String key) {
        return options.get(key);
    }

    @Override
    public GlobalSearchScope getModuleScope() {
        return new ModuleWithDependenciesScope(this, ModuleWithDependenciesScope.TESTS);
    }

    @Override
    public GlobalSearchScope getModuleScope(boolean includeTests) {
        return new ModuleWithDependenciesScope(this, includeTests ? ModuleWithDependenciesScope.TESTS : 0);
    }

    @Override
    public GlobalSearchScope getModuleWithLibrariesScope() {
        return new ModuleWithDependenciesScope(this, ModuleWithDependenciesScope.LIBRARIES | ModuleWithDependenciesScope.TESTS);
    }

    @Override
    public GlobalSearchScope getModuleWithDependenciesScope() {
        return new ModuleWithDependenciesScope(this, ModuleWithDependenciesScope.MODULES | ModuleWithDependenciesScope.TESTS);
    }

    @Override
    public GlobalSearchScope getModuleContentScope() {
        return new GlobalSearchScope(project) {
            @Override
            public boolean contains(VirtualFile file) {
                return roots.stream().anyMatch(root -> com.intellij.openapi.vfs.VfsUtilCore.isAncestor(root, file, false));
            }

            @Override
            public boolean isSearchInModuleContent(Module module) {
                return module == ModuleImpl.this;
            }

            @Override
            public boolean isSearchInLibraries() {
                return false;
            }
        };
    }

    @Override
    public GlobalSearchScope getModuleContentWithDependenciesScope() {
        return new ModuleWithDependenciesScope(this, ModuleWithDependenciesScope.CONTENT | ModuleWithDependenciesScope.MODULES);
    }

    @Override
    public GlobalSearchScope getModuleWithDependenciesAndLibrariesScope(boolean includeTests) {
        return new ModuleWithDependenciesScope(this, ModuleWithDependenciesScope.MODULES | ModuleWithDependenciesScope.LIBRARIES
            | (includeTests ? ModuleWithDependenciesScope.TESTS : 0));
    }

    @Override
    public GlobalSearchScope getModuleWithDependentsScope() {
        return GlobalSearchScope.EMPTY_SCOPE;
    }

    @Override
    public GlobalSearchScope getModuleTestsWithDependentsScope() {
        return GlobalSearchScope.EMPTY_SCOPE;
    }

    @Override
    public GlobalSearchScope getModuleRuntimeScope(boolean includeTests) {
        return getModuleWithDependenciesAndLibrariesScope(includeTests);
    }

    private static VirtualFile file(String url) {
        return VirtualFileManager.getInstance().findFileByUrl(url);
    }

    @Override
    public String toString() {
        return "Module: '" + getName() + "'";
    }

    private final class RootManager extends ModuleRootManager {
        /**
         * The modifiable model answers the calls made on it: its content roots and entries, adding a root (at once),
         * adding and finding a module dependency or library entry (kept at once, their scope and export flag are not),
         * the order entries, the module, its SDK and language level (kept at once); an
         * entry answers its folder and takes exclusions (not kept); other calls get empty answers.
         */
        @Override
        public ModifiableRootModel getModifiableModel() {
            return plain(ModifiableRootModel.class, (name, args) -> {
                switch (name) {
                    case "getContentRoots": return getContentRoots();
                    case "getContentEntries": return getContentEntries();
                    case "getModule": return ModuleImpl.this;
                    case "getProject": return project;
                    case "getSdk": return sdk;
                    case "setSdk":
                        sdk = (Sdk) args[0];
                        return null;
                    case "getModuleExtension": return getModuleExtension((Class<?>) args[0]);
                    case "addModuleOrderEntry":
                        dependencies.add((Module) args[0]);
                        return dependency((Module) args[0]);
                    case "findModuleOrderEntry":
                        return dependencies.contains(args[0]) ? dependency((Module) args[0]) : null;
                    case "addLibraryEntry":
                        libraries.add((Library) args[0]);
                        return library((Library) args[0]);
                    case "findLibraryOrderEntry":
                        return libraries.contains(args[0]) ? library((Library) args[0]) : null;
                    case "getOrderEntries": return getOrderEntries();
                    case "addContentEntry":
                        if (args[0] instanceof VirtualFile) {
                            roots.add((VirtualFile) args[0]);
                            return entry((VirtualFile) args[0]);
                        }
                        return null;
                    // Calls such as commit and dispose land here and do nothing, unlike the
                    // platform's model, which applies its changes only on commit and must be
                    // disposed otherwise.
                    default: return Void.TYPE;
                }
            });
        }

        private ModuleOrderEntry dependency(Module module) {
            return plain(ModuleOrderEntry.class, (name, args) -> {
                switch (name) {
                    case "getModule": return module;
                    case "getModuleName": return module.getName();
                    case "getOwnerModule": return ModuleImpl.this;
                    default: return Void.TYPE;
                }
            });
        }

        private LibraryOrderEntry library(Library library) {
            return plain(LibraryOrderEntry.class, (name, args) -> {
                switch (name) {
                    case "getLibrary": return library;
                    case "getLibraryName":
                    case "getPresentableName": return library.getName();
                    case "getUrls":
                    case "getRootUrls": return library.getUrls((com.intellij.openapi.roots.OrderRootType) args[0]);
                    case "getFiles":
                    case "getRootFiles": return library.getFiles((com.intellij.openapi.roots.OrderRootType) args[0]);
                    case "getOwnerModule": return ModuleImpl.this;
                    case "isValid": return true;
                    default: return Void.TYPE;
                }
            });
        }

        private ContentEntry entry(VirtualFile root) {
            return plain(ContentEntry.class, (name, args) -> {
                switch (name) {
                    case "getFile": return root;
                    case "getUrl": return root.getUrl();
                    case "addSourceFolder":
                        String url = args[0] instanceof VirtualFile ? ((VirtualFile) args[0]).getUrl() : (String) args[0];
                        sourceFolders.put(url, args[1] instanceof JpsModuleSourceRootType ? (JpsModuleSourceRootType<?>) args[1]
                            : Boolean.TRUE.equals(args[1]) ? JavaSourceRootType.TEST_SOURCE : JavaSourceRootType.SOURCE);
                        return sourceFolder(url);
                    case "getSourceFolders":
                        // Only folders found in the file system under this root are listed; the
                        // platform's entry also lists a folder whose directory does not exist.
                        return sourceFolders.keySet().stream().filter(folder -> under(root, folder))
                            .filter(folder -> args == null || (args[0] instanceof Set ? ((Set<?>) args[0]) : Set.of(args[0]))
                                .contains(sourceFolders.get(folder)))
                            .map(this::sourceFolder).toArray(SourceFolder[]::new);
                    case "getSourceFolderFiles":
                        return sourceFolders.keySet().stream().filter(folder -> under(root, folder)).map(ModuleImpl::file)
                            .filter(java.util.Objects::nonNull).toArray(VirtualFile[]::new);
                    case "addExcludeFolder": return plain(ExcludeFolder.class, (folderCall, none) ->
                        "getUrl".equals(folderCall) ? args[0].toString() : "getFile".equals(folderCall)
                            ? VirtualFileManager.getInstance().findFileByUrl(args[0].toString()) : Void.TYPE);
                    default: return Void.TYPE;
                }
            });
        }

        private SourceFolder sourceFolder(String url) {
            return plain(SourceFolder.class, (name, args) -> {
                switch (name) {
                    case "getUrl": return url;
                    case "getFile": return file(url);
                    case "getRootType": return sourceFolders.get(url);
                    case "isTestSource": return sourceFolders.get(url).isForTests();
                    default: return Void.TYPE;
                }
            });
        }

        private boolean under(VirtualFile root, String url) {
            VirtualFile folder = file(url);
            return folder != null && com.intellij.openapi.vfs.VfsUtilCore.isAncestor(root, folder, false);
        }

        @SuppressWarnings("unchecked")
        private <T> T plain(Class<T> type, BiFunction<String, Object[], Object> answers) {
            return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
                Object answer = answers.apply(method.getName(), args);
                Class<?> returned = method.getReturnType();
                if (answer instanceof Object[] && returned == List.class) {
                    return List.of((Object[]) answer);
                }
                if (answer != Void.TYPE) {
                    return answer;
                }
                return returned == boolean.class ? Boolean.FALSE : returned.isArray()
                    ? Array.newInstance(returned.getComponentType(), 0) : returned == List.class ? List.of() : null;
            });
        }

        @Override
        public ModuleFileIndex getFileIndex() {
            // Null here, while the platform's root manager always has a module file index.
            return null;
        }

        @Override
        public Module[] getDependencies() {
            return dependencies.toArray(Module.EMPTY_ARRAY);
        }

        @Override
        public Module[] getDependencies(boolean includeTests) {
            // includeTests is ignored and every dependency is listed, as no dependency scope is
            // kept; the platform leaves test-scoped ones out when it is false.
            return dependencies.toArray(Module.EMPTY_ARRAY);
        }

        @Override
        public boolean isDependsOn(Module module) {
            return dependencies.contains(module);
        }

        @Override
        public Module getModule() {
            return ModuleImpl.this;
        }

        @Override
        public ContentEntry[] getContentEntries() {
            return roots.stream().map(this::entry).toArray(ContentEntry[]::new);
        }

        @Override
        public OrderEntry[] getOrderEntries() {
            List<OrderEntry> entries = new ArrayList<>();
            dependencies.forEach(module -> entries.add(dependency(module)));
            libraries.forEach(library -> entries.add(library(library)));
            // The list has no SDK entry and no module-source entry, both of which the platform's
            // list holds, and modules always precede libraries, whatever order they were added in.
            return entries.toArray(OrderEntry.EMPTY_ARRAY);
        }

        @Override
        public Sdk getSdk() {
            return sdk;
        }

        @Override
        public boolean isSdkInherited() {
            // Never inherited here: getSdk is the SDK set on this module or null, whereas a
            // platform module may take the project's SDK.
            return false;
        }

        @Override
        public VirtualFile[] getContentRoots() {
            return roots.toArray(VirtualFile.EMPTY_ARRAY);
        }

        @Override
        public String[] getContentRootUrls() {
            return roots.stream().map(VirtualFile::getUrl).toArray(String[]::new);
        }

        @Override
        public VirtualFile[] getExcludeRoots() {
            return VirtualFile.EMPTY_ARRAY;
        }

        @Override
        public String[] getExcludeRootUrls() {
            return new String[0];
        }

        @Override
        public VirtualFile[] getSourceRoots() {
            return getSourceRoots(true);
        }

        @Override
        public VirtualFile[] getSourceRoots(boolean includeTests) {
            return Arrays.stream(getSourceRootUrls(includeTests)).map(ModuleImpl::file).filter(java.util.Objects::nonNull)
                .toArray(VirtualFile[]::new);
        }

        @Override
        public List<VirtualFile> getSourceRoots(JpsModuleSourceRootType<?> type) {
            return getSourceRoots(Set.of(type));
        }

        @Override
        public List<VirtualFile> getSourceRoots(Set<? extends JpsModuleSourceRootType<?>> types) {
            return sourceFolders.entrySet().stream().filter(folder -> types.contains(folder.getValue()))
                .map(folder -> file(folder.getKey())).filter(java.util.Objects::nonNull).collect(Collectors.toList());
        }

        @Override
        public String[] getSourceRootUrls() {
            return getSourceRootUrls(true);
        }

        @Override
        public String[] getSourceRootUrls(boolean includeTests) {
            return sourceFolders.entrySet().stream().filter(folder -> includeTests || !folder.getValue().isForTests())
                .map(Map.Entry::getKey).toArray(String[]::new);
        }

        @Override
        public <R> R processOrder(RootPolicy<R> policy, R initialValue) {
            // The policy visits no entry, so the initial value always comes back; the platform's
            // manager folds it over each order entry.
            return initialValue;
        }

        @Override
        public OrderEnumerator orderEntries() {
            // Null here; the platform's manager always returns an enumerator.
            return null;
        }

        @Override
        public String[] getDependencyModuleNames() {
            return dependencies.stream().map(Module::getName).toArray(String[]::new);
        }

        @Override
        public <T> T getModuleExtension(Class<T> klass) {
            return klass.isInstance(languageLevel) ? klass.cast(languageLevel)
                : klass.isInstance(compilerOutput) ? klass.cast(compilerOutput) : null;
        }

        @Override
        public Module[] getModuleDependencies() {
            return dependencies.toArray(Module.EMPTY_ARRAY);
        }

        @Override
        public Module[] getModuleDependencies(boolean includeTests) {
            // includeTests is ignored here too.
            return dependencies.toArray(Module.EMPTY_ARRAY);
        }

        @Override
        public ProjectModelExternalSource getExternalSource() {
            return null;
        }
    }
}
