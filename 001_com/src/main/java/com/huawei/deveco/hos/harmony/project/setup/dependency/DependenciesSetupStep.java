/*
 * Turns the compile dependencies of a module's selected main, "_ohosTest_" and "_unitTest_"
 * variants into order entries on the module's modifiable root model. Library dependencies become
 * named project libraries whose CLASSES roots are built from the library files. A library is
 * reused when its roots still match and recreated otherwise, and it is attached to the module only
 * if no entry of that name is already there. Module dependencies become module order entries
 * resolved through the module finder. doSetUpModule must run first, because it stores the finder
 * that setUpModuleLibrary reads, and every change goes through the given
 * IdeModifiableModelsProvider.
 */
package com.huawei.deveco.hos.harmony.project.setup.dependency;

import com.android.tools.idea.gradle.project.sync.ModuleSetupContext;
import com.android.tools.idea.gradle.project.sync.setup.module.ModuleFinder;
import com.huawei.deveco.hos.harmony.project.gradle.model.impl.IdeDependenciesImpl;
import com.huawei.deveco.hos.harmony.project.model.HarmonyModuleModel;
import com.huawei.deveco.hos.harmony.project.setup.HarmonyModuleSetupStep;
import com.huawei.ohos.zbuild.model.DependenciesModel;
import com.huawei.ohos.zbuild.model.HarmonyLibraryModel;
import com.huawei.ohos.zbuild.model.JavaLibraryModel;
import com.huawei.ohos.zbuild.model.LibraryModel;
import com.huawei.ohos.zbuild.model.ModuleLibraryModel;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.externalSystem.service.project.IdeModifiableModelsProvider;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.roots.DependencyScope;
import com.intellij.openapi.roots.LibraryOrderEntry;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.roots.ModuleOrderEntry;
import com.intellij.openapi.roots.OrderEntry;
import com.intellij.openapi.roots.OrderRootType;
import com.intellij.openapi.roots.libraries.Library;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.io.FileUtilRt;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.util.io.URLUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.gradle.util.GradleConstants;

public class DependenciesSetupStep extends HarmonyModuleSetupStep {
    @NotNull
    private static final Logger LOG = Logger.getInstance(DependenciesSetupStep.class);

    /**
     * Appended to jar URLs in toIdeaUrl so that the URL points at the root inside the archive
     * rather than at the archive file itself.
     */
    public static final String JAR_SEPARATOR = "!/";

    /**
     * Set by doSetUpModule and read by setUpModuleLibrary, so setupModule relies on doSetUpModule
     * having stored it first.
     */
    private ModuleFinder moduleFinder;

    /**
     * Resolves every URL of every root type of a freshly added library entry. Roots that still
     * cannot be found are only logged at debug level, and setup carries on regardless.
     */
    private static void updateLibraryRootsInFileSystem(@NotNull LibraryOrderEntry orderEntry) {
        VirtualFileManager manager = VirtualFileManager.getInstance();
        for (OrderRootType orderRootType : OrderRootType.getAllTypes()) {
            for (String url : orderEntry.getUrls(orderRootType)) {
                VirtualFile localFile = manager.findFileByUrl(url);
                // The refreshing lookup is tried only after the cached lookup misses, so files
                // created on disk since the last refresh can still be found.
                if (localFile == null) {
                    localFile = manager.refreshAndFindFileByUrl(url);
                }
                if (localFile == null) {
                    if (LOG.isDebugEnabled()) {
                        LOG.debug(
                            String.format(
                                Locale.ENGLISH,
                                "Can't find %s of the library '%s' at path '%s'",
                                orderRootType,
                                orderEntry.getLibraryName(),
                                url
                            )
                        );
                    }
                }
            }
        }
    }

    @Override
    protected void doSetUpModule(@NotNull ModuleSetupContext context, @NotNull HarmonyModuleModel harmonyModuleModel) {
        // The finder is kept in a field because setUpModuleLibrary needs it several calls down.
        // The assert checks it only when assertions are enabled.
        moduleFinder = context.getModuleFinder();
        assert moduleFinder != null;
        setupModule(context.getModule(), harmonyModuleModel, context.getIdeModelsProvider());
    }

    /**
     * Processes the main compile dependencies with COMPILE scope first, then both test variants
     * with TEST scope, all of them exported. A library or module already attached to this module
     * is skipped, so a dependency shared by main and a test variant keeps COMPILE, the scope of
     * its first occurrence.
     */
    public void setupModule(
        final Module module,
        final HarmonyModuleModel moduleModel,
        @NotNull final IdeModifiableModelsProvider modelsProvider
    ) {
        // mainArtifact dependencies
        DependenciesModel mainAllDependencies =
            new IdeDependenciesImpl(moduleModel.getSelectedVariant().getMainHarmonyArtifacts().getCompileDependencies());
        setupDependencies(module, mainAllDependencies, modelsProvider, DependencyScope.COMPILE, true);

        // ohosTest dependencies
        DependenciesModel testUiAllDependencies = new IdeDependenciesImpl(
            moduleModel.getSelectedTestVariant("_ohosTest_").getMainHarmonyArtifacts().getCompileDependencies()
        );
        setupDependencies(module, testUiAllDependencies, modelsProvider, DependencyScope.TEST, true);
        // unitTest dependencies
        DependenciesModel unitTestAllDependencies = new IdeDependenciesImpl(
            moduleModel.getSelectedTestVariant("_unitTest_").getMainHarmonyArtifacts().getCompileDependencies()
        );
        setupDependencies(module, unitTestAllDependencies, modelsProvider, DependencyScope.TEST, true);
    }

    /**
     * Handles the three kinds in a fixed order: Harmony libraries, then Java libraries, then
     * module dependencies. New order entries are appended in that order.
     */
    private void setupDependencies(
        Module module,
        DependenciesModel allDependencies,
        IdeModifiableModelsProvider modelsProvider,
        DependencyScope dependencyScope,
        boolean exported
    ) {
        Collection<HarmonyLibraryModel> harmonyLibraries = allDependencies.getHarmonyLibraries();
        for (HarmonyLibraryModel library : harmonyLibraries) {
            setupHarmonyLibrary(module, modelsProvider, library, dependencyScope, exported);
        }

        Collection<JavaLibraryModel> javaLibraries = allDependencies.getJavaLibraries();
        for (JavaLibraryModel library : javaLibraries) {
            setupJavaLibrary(module, modelsProvider, library, dependencyScope, exported);
        }

        Collection<ModuleLibraryModel> moduleLibraries = allDependencies.getModuleLibraries();
        for (ModuleLibraryModel library : moduleLibraries) {
            setUpModuleLibrary(module, modelsProvider, library, dependencyScope, exported);
        }
    }

    private void setUpModuleLibrary(
        Module module,
        IdeModifiableModelsProvider modelsProvider,
        ModuleLibraryModel moduleLibrary,
        DependencyScope dependencyScope,
        boolean exported
    ) {
        // add a module dependency unless it is already present or points to the module itself
        Module moduleLibraryModule = moduleFinder.findModuleByGradlePath(moduleLibrary.getName());
        ModifiableRootModel rootModel = modelsProvider.getModifiableRootModel(module);
        // A Gradle path the finder cannot resolve yields null, and the dependency is skipped
        // without logging. The last check keeps a module from depending on itself.
        if (moduleLibraryModule != null
                && rootModel.findModuleOrderEntry(moduleLibraryModule) == null
                && !module.equals(moduleLibraryModule)) {
            ModuleOrderEntry moduleOrderEntry = rootModel.addModuleOrderEntry(moduleLibraryModule);
            moduleOrderEntry.setScope(dependencyScope);
            moduleOrderEntry.setExported(exported);
        }

    }

    /**
     * Pairs the project-level library name with the model whose files supply that library's roots.
     */
    private class LibraryInput {
        String libraryName;
        LibraryModel libraryModel;

        public LibraryInput(String libraryName, LibraryModel libraryModel) {
            this.libraryName = libraryName;
            this.libraryModel = libraryModel;
        }
    }

    private void setupJavaLibrary(
        Module module,
        IdeModifiableModelsProvider modelsProvider,
        JavaLibraryModel javaLibrary,
        DependencyScope dependencyScope,
        boolean exported
    ) {
        // The name is the Gradle system's readable name, a colon and a space, then the library
        // name. For a library named foo this gives "<readable name>: foo", which setupLibrary uses
        // both to look up the project library and to find it among the module's entries.
        String libraryPrefix = GradleConstants.SYSTEM_ID.getReadableName() + ": ";
        String libraryName = libraryPrefix + javaLibrary.getName();
        setupLibrary(module, modelsProvider, new LibraryInput(libraryName, javaLibrary), dependencyScope, exported);
    }

    private void updateLibraryRootPath(IdeModifiableModelsProvider modelsProvider, Library library,
                                       LibraryModel libraryModel) {
        // Only CLASSES roots are added, one per URL from findAllDependencyPath. This runs only for
        // a library just created, so no older roots remain to be duplicated.
        Library.ModifiableModel libraryModifiableModel = modelsProvider.getModifiableLibraryModel(library);
        findAllDependencyPath(libraryModel)
            .forEach(dependencyContentPath ->
                libraryModifiableModel.addRoot(dependencyContentPath, OrderRootType.CLASSES));
    }

    private void setupLibrary(
        Module module,
        IdeModifiableModelsProvider modelsProvider,
        LibraryInput libraryInput,
        DependencyScope dependencyScope,
        boolean exported
    ) {
        // reuse the library by name, recreate it when its roots no longer match
        Library library = modelsProvider.getLibraryByName(libraryInput.libraryName);
        // Roots are filled in only for a library created here; a reused library keeps the roots it
        // already has.
        boolean createNewLibrary = false;
        if (library == null) {
            library = modelsProvider.createLibrary(libraryInput.libraryName);
            createNewLibrary = true;
        } else {
            // A cached library whose class roots differ from the freshly computed URLs is removed
            // and created again under the same name rather than edited in place.
            if (!isValidLibrary(modelsProvider.getModifiableLibraryModel(library),
                findAllDependencyPath(libraryInput.libraryModel))) {
                modelsProvider.removeLibrary(library);
                library = modelsProvider.createLibrary(libraryInput.libraryName);
                createNewLibrary = true;
            }
        }
        if (createNewLibrary) {
            updateLibraryRootPath(modelsProvider, library, libraryInput.libraryModel);
        }

        // module dependencies
        if (libraryExists(module, modelsProvider, libraryInput.libraryName)) {
            return;
        }
        addDependency(module, modelsProvider, library, dependencyScope, exported);
    }

    private void setupHarmonyLibrary(
        Module module,
        IdeModifiableModelsProvider modelsProvider,
        HarmonyLibraryModel harmonyLibrary,
        DependencyScope dependencyScope,
        boolean exported
    ) {
        String libraryPrefix = GradleConstants.SYSTEM_ID.getReadableName() + ": ";
        // The "@har" suffix gives a Harmony library and a Java library with the same name separate
        // project library names.
        String libraryName = libraryPrefix + harmonyLibrary.getName() + "@har";
        setupLibrary(module, modelsProvider, new LibraryInput(libraryName, harmonyLibrary), dependencyScope, exported);
    }

    /**
     * A true result keeps the cached library. A model already changed in this session is kept as
     * it is. Otherwise the cached CLASSES URLs must match the new URLs in count and content, in
     * any order. For example, cached [a, b] against new [a, c] has equal sizes but fails
     * containsAll, so the result is false and the library is rebuilt. Two empty lists count as a
     * match.
     */
    private boolean isValidLibrary(Library.ModifiableModel libraryRootModel, List<String> newPaths) {
        if (libraryRootModel.isChanged()) {
            return true;
        }

        List<String> cachedUrls = Arrays.asList(libraryRootModel.getUrls(OrderRootType.CLASSES));
        if (cachedUrls.size() != newPaths.size()) {
            return false;
        }
        if (newPaths.size() == 0) {
            return true;
        }
        return cachedUrls.containsAll(newPaths);
    }

    /**
     * For a Harmony library this lists classes.jar, the resources folder and config.json under the
     * har location, followed by each local jar. For a Java library it lists its single jar file.
     * Any other model type gives an empty list.
     */
    private List<String> findAllDependencyPath(LibraryModel libraryModel) {
        List<String> allPaths = new ArrayList<>();
        if (libraryModel instanceof HarmonyLibraryModel) {
            HarmonyLibraryModel harmonyLibrary = (HarmonyLibraryModel) libraryModel;
            File libraryFile = harmonyLibrary.getHarFile();
            allPaths.add(toIdeaUrl(libraryFile + File.separator + "classes.jar"));
            allPaths.add(toIdeaUrl(libraryFile + File.separator + "resources"));
            allPaths.add(toIdeaUrl(libraryFile + File.separator + "config.json"));
            if (harmonyLibrary.getLocalJars().size() > 0) {
                harmonyLibrary.getLocalJars().forEach(jar -> {
                    allPaths.add(toIdeaUrl(jar.toString()));
                });
            }
        }
        if (libraryModel instanceof JavaLibraryModel) {
            JavaLibraryModel javaLibrary = (JavaLibraryModel) libraryModel;
            File libraryFile = javaLibrary.getJarFile();
            allPaths.add(toIdeaUrl(libraryFile.getPath()));
        }
        return allPaths;
    }

    /**
     * Scans the module's order entries for a library entry whose library has the given name.
     * Entries whose library does not resolve are skipped. A match is logged as a warning and ends
     * the scan with true.
     */
    private boolean libraryExists(Module module, IdeModifiableModelsProvider modelsProvider,
                                  String artifactAddress) {
        ModifiableRootModel modifiableRootModel = modelsProvider.getModifiableRootModel(module);
        for (OrderEntry entry : modifiableRootModel.getOrderEntries()) {
            if (entry instanceof LibraryOrderEntry) {
                LibraryOrderEntry libraryOrderEntry = (LibraryOrderEntry) entry;
                Library ohosLibrary = libraryOrderEntry.getLibrary();

                // library maybe null
                if (ohosLibrary == null) {
                    continue;
                }

                if (artifactAddress.equals(ohosLibrary.getName())) {
                    LOG.warn(String.format(Locale.ENGLISH, "%s already exists", artifactAddress));
                    return true;
                }
            }
        }

        return false;
    }

    private void addDependency(
        Module module,
        IdeModifiableModelsProvider modelsProvider,
        Library library,
        DependencyScope dependencyScope,
        boolean exported
    ) {
        ModifiableRootModel modifiableRootModel = modelsProvider.getModifiableRootModel(module);
        // The entry is appended with the given scope and export flag. Its root URLs are then
        // looked up in the virtual file system so the files are known there.
        LibraryOrderEntry orderEntry = modifiableRootModel.addLibraryEntry(library);
        orderEntry.setScope(dependencyScope);
        orderEntry.setExported(exported);
        updateLibraryRootsInFileSystem(orderEntry);
    }

    @NotNull
    private String toIdeaUrl(String libPath) {
        boolean jar = FileUtilRt.extensionEquals(libPath, "jar");
        String protocol = jar ? URLUtil.JAR_PROTOCOL : URLUtil.FILE_PROTOCOL;
        // url must be system independent
        String url = VirtualFileManager.constructUrl(protocol, FileUtil.toSystemIndependentName(libPath));
        if (jar) {
            url += JAR_SEPARATOR;
        }
        return url;
    }
}
