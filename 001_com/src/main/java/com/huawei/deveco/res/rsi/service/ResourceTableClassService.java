/*
 * Builds and caches the ResourceTable light classes for a project. For each module with a package
 * name it builds a main class and a ".test" class, and it builds one class per library package
 * known to LibraryManager. Module results sit in a weak-keyed cache per Module and library results
 * in a weak-keyed cache per package name. Both caches are filled on request, and module entries
 * can be replaced through refresh. Lookups by qualified name, by module visibility and for the
 * whole project all read through these caches, with package names resolved through
 * HarmonyProjectService.
 */
package com.huawei.deveco.res.rsi.service;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.common.collect.Sets;
import com.huawei.deveco.res.har.LibraryManager;
import com.huawei.deveco.res.rsi.light.LibraryResourceTableLightClass;
import com.huawei.deveco.res.rsi.light.ResourceClasses;
import com.huawei.deveco.res.rsi.light.ResourceTableLightClass;
import com.huawei.deveco.res.rsi.light.base.LightPackage;
import com.huawei.deveco.res.rsi.source.HosResourceSource;
import com.huawei.deveco.res.rsi.source.ModuleResourcesSource;
import com.huawei.deveco.res.utils.CacheUtils;
import com.huawei.deveco.res.utils.HosModuleUtil;
import com.huawei.deveco.res.utils.LogLabelUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiPackage;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.PsiSearchScopeUtil;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ResourceTableClassService {

    private static final Logger LOG = Logger.getInstance(LogLabelUtil.getTag(ResourceTableClassService.class));

    private final Project project;
    /**
     * Keys are held weakly, so Guava compares them by identity and an entry can vanish once its
     * Module object is no longer referenced elsewhere.
     */
    private final Cache<Module, List<ResourceClasses>> moduleClassesCache;
    /**
     * Weak keys make Guava compare these String keys by identity rather than equals, which is why
     * lookups go through packageAdapter.
     */
    private final Cache<String, List<LibraryResourceTableLightClass>> libraryClassesCache;

    //只是记录包名，不需要这么复杂的cache
    private final Map<String, String> packageAdapter = new HashMap<>();

    public ResourceTableClassService(Project project) {
        this.project = project;
        this.moduleClassesCache = CacheBuilder.newBuilder()
                .weakKeys()
                .build();
        this.libraryClassesCache = CacheBuilder.newBuilder()
                .weakKeys()
                .build();
    }

    public static ResourceTableClassService getInstance(Project project) {
        return project.getService(ResourceTableClassService.class);
    }

    @NotNull
    public Collection<? extends PsiClass> getLightClasses(@NotNull String qualifiedName, @NotNull GlobalSearchScope scope) {
        // Drops the last 14 characters, the length of ".ResourceTable", without checking what they
        // are: "com.example.app.ResourceTable" gives "com.example.app". The name must be at least
        // 14 characters long.
        String packageName = qualifiedName.substring(0, qualifiedName.length() - ("ResourceTable".length() + 1));
        List<PsiClass> moduleClasses = findModuleWithPackageName(packageName).stream()
                .flatMap(module -> getModuleLightClasses(module).stream())
                .flatMap(resourceClasses -> resourceClasses.getAllClasses().stream())
                .filter(lightClass ->
                        Objects.equals(lightClass.getQualifiedName(), qualifiedName) &&
                                PsiSearchScopeUtil.isInScope(scope, lightClass))
                .collect(Collectors.toList());

        // Library classes are matched on the same qualified name and scope, independent of the
        // package name derived above.
        List<PsiClass> libraryClasses = Arrays.stream(LibraryManager.getInstance(project).getAllLib().keySet().toArray(new String[0]))
                .flatMap(thisPackageName -> getLibraryLightClasses(thisPackageName).stream())
                .filter(lightClass -> Objects.equals(lightClass.getQualifiedName(), qualifiedName) &&
                        PsiSearchScopeUtil.isInScope(scope, lightClass)).collect(Collectors.toList());
        List<PsiClass> all = new LinkedList<>();
        all.addAll(moduleClasses);
        all.addAll(libraryClasses);
        return all;
    }

    @NotNull
    public Collection<? extends PsiClass> getLightClassesAccessibleFromModule(
            @NotNull Module module,
            boolean isIncludeTestClasses
    ) {
        HarmonyProjectService harmonyProjectService = HarmonyProjectService.getInstance(project);
        // The starting module is always included, even when its own package name is null.
        Set<Module> allModules = Sets.newHashSet(module);
        String currentPackageName = harmonyProjectService.getModulePackageName(module);
        Set<Module> dfsDependencyModules = HosModuleUtil.getModuleList(module);
        for (Module dependency : dfsDependencyModules) {
            // Dependencies sharing the starting module's package name are left out. A dependency
            // whose name is null while the module's is also null is skipped too, because
            // Objects.equals treats two nulls as equal.
            if (!Objects.equals(harmonyProjectService.getModulePackageName(dependency), currentPackageName)) {
                allModules.add(dependency);
            }
        }
        List<PsiClass> moduleResourceClasses = allModules.stream()
                .flatMap(eachModule -> getModuleLightClasses(eachModule).stream())
                .flatMap(resourceClasses -> resourceClasses.getRelevant(isIncludeTestClasses).stream())
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
        LibraryManager libraryManager = LibraryManager.getInstance(project);
        if (libraryManager.getModuleLibCache().containsKey(module)) {
            List<String> libPackageNames = libraryManager.getModuleLibCache().get(module);
            // Each library package registered for this module adds the first element of its cached
            // list, which loadLibraryLightClasses builds with one class for a non-null name.
            for (String lib : libPackageNames) {
                moduleResourceClasses.add(getLibraryLightClasses(lib).get(0));
            }
        }
        return moduleResourceClasses;
    }

    @Nullable
    public PsiPackage findClassPackage(@NotNull String packageName) {
        // A package is reported only when some module matches, either directly or through the
        // ".test" rule; a library package name alone yields null.
        if (!findModuleWithPackageName(packageName).isEmpty()) {
            return LightPackage.withName(packageName, project);
        }
        return null;
    }

    @NotNull
    public Collection<? extends PsiClass> getAllLightClasses() {
        // Modules with a null or empty package name are skipped here, so this path never loads
        // them into the cache.
        List<PsiClass> moduleAllClasses = Arrays.stream(ModuleManager.getInstance(project).getModules())
                .filter(module -> StringUtil.isNotEmpty(HarmonyProjectService.getInstance(project).getModulePackageName(module)))
                .flatMap(module -> getModuleLightClasses(module).stream())
                .flatMap(resourceClasses -> resourceClasses.getAllClasses().stream()).collect(Collectors.toList());

        LibraryManager libraryManager = LibraryManager.getInstance(project);
        List<PsiClass> libraryClasses = Arrays.stream(libraryManager.getAllLib().keySet().toArray(new String[0]))
                .flatMap(packageName -> getLibraryLightClasses(packageName).stream())
                .collect(Collectors.toList());

        moduleAllClasses.addAll(libraryClasses);
        return moduleAllClasses;
    }

    private List<Module> findModuleWithPackageName(String packageName) {
        List<Module> originModules = findModuleByPackageName(packageName);
        //pkgname.test 同时匹配包名为 pkgname 的模块
        if (packageName.endsWith(".test")) {
            String diffPackageName = StringUtil.substringBeforeLast(packageName, ".");
            List<Module> testModules = findModuleByPackageName(diffPackageName);
            originModules.addAll(testModules);
        }
        return originModules;
    }

    private List<Module> findModuleByPackageName(String packageName) {
        return Arrays.stream(ModuleManager.getInstance(project).getModules())
                .filter(module -> Objects.equals(HarmonyProjectService.getInstance(project).getModulePackageName(module), packageName))
                .collect(Collectors.toList());
    }

    private List<ResourceClasses> getModuleLightClasses(Module module) {
        // loadLightClasses is passed as the loader; a module whose package name is empty gets an
        // empty list.
        return CacheUtils.getAndUnwrap(moduleClassesCache, module, () -> loadLightClasses(module));
    }

    private List<LibraryResourceTableLightClass> getLibraryLightClasses(String packageName) {
        String packageNameAdapter;
        // Maps each name to the first String instance seen for it. Equal names therefore reach
        // libraryClassesCache as one identical key, which its identity-compared weak keys require,
        // and the map keeps that key reachable.
        synchronized (packageAdapter) {
            if (!packageAdapter.containsKey(packageName)) {
                packageAdapter.put(packageName, packageName);
            }
            packageNameAdapter = packageAdapter.get(packageName);
        }

        return CacheUtils.getAndUnwrap(libraryClassesCache, packageNameAdapter, () -> loadLibraryLightClasses(packageNameAdapter));
    }

    private List<LibraryResourceTableLightClass> loadLibraryLightClasses(String packageName) {
        LOG.info(String.format(Locale.ENGLISH, "Loading resource table light classes for %s", packageName));
        // The check comes after logging, so for a missing name the log line shows "null".
        if (packageName == null) {
            LOG.info("module package name is null!");
            return Collections.emptyList();
        }
        // The library object is read from getAllLib at load time and wrapped in the single class
        // returned.
        return Collections.singletonList(new LibraryResourceTableLightClass(PsiManager.getInstance(project), LibraryManager.getInstance(project).getAllLib().get(packageName)));
    }

    //测试类的包名带".test"后缀
    private List<ResourceClasses> loadLightClasses(Module module) {
        LOG.info(String.format(Locale.ENGLISH, "Loading resource table light classes for %s", module.getName()));
        String packageName = HarmonyProjectService.getInstance(project).getModulePackageName(module);
        // Null and empty names both give an empty list, so the module contributes no classes to
        // any lookup.
        if (StringUtil.isEmpty(packageName)) {
            LOG.info("module package name is null!");
            return Collections.emptyList();
        }
        PsiClass mainClass = new ResourceTableLightClass(PsiManager.getInstance(project), new ModuleResourcesSource(module, packageName, HosResourceSource.SourceSet.MAIN));
        // The test class uses the package name plus ".test", e.g. "com.example.app.test", which is
        // the suffix that findModuleWithPackageName maps back to this module.
        PsiClass testClass = new ResourceTableLightClass(PsiManager.getInstance(project), new ModuleResourcesSource(module, packageName + ".test", HosResourceSource.SourceSet.TEST));
        ResourceClasses resourceClasses = new ResourceClasses(mainClass, testClass);
        return Collections.singletonList(resourceClasses);
    }

    /**
     * 重新加载模块的资源类
     *
     * @param module 模块
     */
    public void refresh(Module module) {
        // Loads eagerly instead of on the next lookup; the new list replaces the old one, so later
        // callers receive new light class instances rather than the previous ones.
        moduleClassesCache.invalidate(module);
        moduleClassesCache.put(module, loadLightClasses(module));
    }
}
