/*
 * Gathers the directories where a native debugger should look for symbol files for one ABI, taken
 * from the inherited myAbi field set by the constructor. getSymbolsDir fills an insertion-ordered
 * set in a fixed order: directories configured on the debugger state, then, for non-Ohos modules,
 * the APK facet's debug symbol folders and any existing jniLibs ABI folders, then
 * visitNativeLibraries. For non-Ohos modules that last step adds the local CMake object folder for
 * the ABI and walks NDK artifacts, the selected variant's native libraries and Android library
 * dependencies recursively, guarding against cycles with a set of seen modules. For Ohos modules
 * it delegates to the superclass once per module, using each module's current product and target.
 */
package com.huawei.hos;

import com.android.builder.model.AndroidArtifact;
import com.android.builder.model.AndroidLibrary;
import com.android.builder.model.Dependencies;
import com.android.builder.model.NativeArtifact;
import com.android.builder.model.NativeLibrary;
import com.android.builder.model.SourceProvider;
import com.android.sdklib.devices.Abi;
import com.android.tools.idea.apk.ApkFacet;
import com.android.tools.idea.gradle.project.model.AndroidModuleModel;
import com.android.tools.idea.gradle.project.model.NdkModuleModel;
import com.android.tools.idea.gradle.project.model.NdkVariant;
import com.android.tools.idea.gradle.util.GradleUtil;
import com.google.common.collect.Sets;
import com.huawei.deveco.debugger.ohos.util.DebuggerUtil;
import com.huawei.deveco.ohos.debugcommon.debugger.DebuggerState;
import com.huawei.deveco.ohos.debugcommon.debugger.OpenHarmonyDebuggerContext;
import com.huawei.deveco.ohos.debugcommon.module.ModuleWrapper;
import com.huawei.deveco.projectmodel.ohos.model.ProductManager;
import com.huawei.deveco.projectmodel.ohos.model.TargetManager;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.huawei.hos.setting.launch.NativeAppDebuggerState;
import com.huawei.ohos.OhAbi;
import com.huawei.ohos.SymbolFileSearcher;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;

import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import org.jetbrains.android.facet.AndroidFacet;
import org.jetbrains.annotations.NotNull;

/**
 * HosSymbolFileSearcher
 */
public class HosSymbolFileSearcher extends SymbolFileSearcher {
    /**
     * May be null, in which case only directories derived from the module and project are
     * collected.
     */
    private NativeAppDebuggerState myDebuggerState;

    /**
     * HosSymbolFileSearcher
     *
     * @param debuggerState debugger state
     * @param abi           OhAbi
     */
    public HosSymbolFileSearcher(NativeAppDebuggerState debuggerState, OhAbi abi) {
        super(abi);
        this.myDebuggerState = debuggerState;
    }

    /**
     * getSymbolsDir
     *
     * @param moduleWrapper module wrapper
     * @return set
     * @throws IOException 异常
     */
    public Set<File> getSymbolsDir(ModuleWrapper moduleWrapper) throws IOException {
        // A LinkedHashSet keeps first-insertion order and drops duplicate File entries, so a
        // directory reached twice stays at its earliest position.
        Set<File> symDirs = Sets.newLinkedHashSet();
        if (myDebuggerState != null) {
            addSymbolDirectories(symDirs, myDebuggerState.getSymbolDirs());
        }
        if (!moduleWrapper.isOhosModule()) {
            ApkFacet apkFacet = ApkFacet.getInstance(moduleWrapper.getHosModule());
            if (apkFacet != null) {
                // The ABI is passed to the facet as the Android Abi enum looked up by the string
                // form of myAbi.
                addSymbolDirectories(symDirs,
                    apkFacet.getConfiguration().getDebugSymbolFolderPaths(
                        Collections.singletonList(Abi.getEnum(myAbi.toString()))));
            }
            collectJniLibs(moduleWrapper, symDirs);
        }
        visitNativeLibraries(moduleWrapper, symDirs);
        return symDirs;
    }

    private void collectJniLibs(ModuleWrapper moduleWrapper, Set<File> symDirs) {
        AndroidModuleModel androidModel = AndroidModuleModel.get(moduleWrapper.getHosModule());
        // A module without an Android model contributes no jniLibs folders.
        List<SourceProvider> sourceProviders =
            androidModel != null ? androidModel.getActiveSourceProviders() : Collections.emptyList();
        for (SourceProvider sourceProvider : sourceProviders) {
            Collection<File> jniLibs = sourceProvider.getJniLibsDirectories();
            for (File jniLib : jniLibs) {
                if (!jniLib.exists()) {
                    continue;
                }
                collectSingleJniLib(jniLib, symDirs);
            }
        }
    }

    private void collectSingleJniLib(File jniLib, Set<File> symDirs) {
        // Only the subfolder named by myAbi.toString() is kept, and only when it exists.
        File abiJniLib = new File(jniLib, myAbi.toString());
        if (abiJniLib.exists()) {
            symDirs.add(abiJniLib);
        }
    }

    private void visitNativeLibraries(ModuleWrapper moduleWrapper, Set<File> symDirs) {
        if (!moduleWrapper.isOhosModule()) {
            Module module = moduleWrapper.getHosModule();
            symDirs.addAll(getLocalSymbolDirs(module.getProject(), myAbi.toString()));
            visitNativeLibrariesHelper(module, myAbi.toString(), symDirs, new HashSet<>());
        } else {
            Project project = moduleWrapper.getOhosModule().getProjectModel().getProject();
            // With no active debugger state only this wrapper's module is searched; otherwise each
            // module in the state's multi-module wrapper list contributes its product and target
            // directories.
            OpenHarmonyDebuggerContext debuggerContext = DebuggerUtil.getDebuggerContext(project);
            DebuggerState debuggerState = debuggerContext.getDebuggerState(debuggerContext.getDebuggerType());
            if (debuggerState == null) {
                OhosModuleModel ohModel = moduleWrapper.getOhosModule();
                symDirs.addAll(super.getLocalSymbolDirs(
                    ProductManager.getInstance().getCurrentProduct(ohModel.getProjectModel()),
                    TargetManager.getInstance().getCurrentTarget(ohModel)));
            } else {
                for (ModuleWrapper moduleWrapperTmp : debuggerState.getMultiModuleWrapper()) {
                    OhosModuleModel ohModel = moduleWrapperTmp.getOhosModule();
                    symDirs.addAll(super.getLocalSymbolDirs(
                        ProductManager.getInstance().getCurrentProduct(ohModel.getProjectModel()),
                        TargetManager.getInstance().getCurrentTarget(ohModel)));
                }
            }
        }
    }

    /**
     * 作用：获取symbol目录
     *
     * @param project project
     * @param abiName abi名
     * @return symbol目录
     */
    public static Set<File> getLocalSymbolDirs(Project project, String abiName) {
        // A subfolder is kept only when its name equals abiName exactly.
        // A missing root yields an empty set, not an error.
        File symbolRootDir = getSymbolDir(project);
        Set<File> symDirs = Sets.newLinkedHashSet();
        // listFiles returns null for a missing directory, and this combined check turns both cases
        // into an empty set.
        File[] subFiles = symbolRootDir.listFiles();
        if (!symbolRootDir.exists() || subFiles == null) {
            return symDirs;
        }
        for (File subFile : subFiles) {
            if (abiName.equals(subFile.getName())) {
                symDirs.add(subFile);
            }
        }
        return symDirs;
    }

    private static File getSymbolDir(Project project) {
        Module module = HosFilePathUtils.getCoreModule(project);
        // Without a core module the module name is empty, so the path collapses to
        // basePath/build/intermediates/...; a project with no base path fails instead.
        String moduleName = module == null ? "" : module.getName();
        String basePath = project.getBasePath();
        if (basePath == null) {
            throw new IllegalStateException("Failed because basePath by project is null.(" + moduleName + ")");
        }
        // For example, base path /p and core module app give
        // /p/app/build/intermediates/cmake/debug/obj, whose children are matched against the ABI
        // name by the caller.
        return Paths.get(basePath, moduleName, "build", HosFilePathUtils.LOCAL_SYMBOL_DIR).toFile();
    }

    private void visitNativeLibrariesHelper(@NotNull Module module, @NotNull String abiName, Set<File> symDirs,
        @NotNull Set<Module> seenModules) {
        // add returns false for a module already visited, which ends the recursion on dependency
        // cycles and avoids repeated visits.
        if (!seenModules.add(module)) {
            return;
        }
        // C/C++
        NdkModuleModel ndkModuleModel = NdkModuleModel.get(module);
        Collection<NdkVariant> ndkVariants =
            ndkModuleModel != null ? ndkModuleModel.getVariants() : Collections.emptyList();
        for (NdkVariant variant : ndkVariants) {
            Collection<NativeArtifact> artifacts = variant.getArtifacts();
            for (NativeArtifact artifact : artifacts) {
                File outputFile = artifact.getOutputFile();
                if (!outputFile.exists()) {
                    continue;
                }
                // An NDK artifact's ABI is taken from the name of the folder holding its output
                // file, and only outputs that exist on disk are considered.
                String abi = outputFile.getParentFile().getName();
                if (abiName.equals(abi)) {
                    symDirs.add(artifact.getOutputFile().getParentFile());
                }
            }
        }
        AndroidModuleModel androidModel = AndroidModuleModel.get(module);
        if (androidModel == null) {
            return;
        }
        // Only the selected variant's main artifact is consulted; other variants and test
        // artifacts are not searched.
        AndroidArtifact androidArtifact = androidModel.getSelectedVariant().getMainArtifact();
        Collection<NativeLibrary> nativeLibraries = androidArtifact.getNativeLibraries();
        // The native library collection may be null, so it is wrapped in Optional, and only
        // libraries whose ABI string equals abiName add their debuggable folders.
        Optional.ofNullable(nativeLibraries).ifPresent(nl -> nl.forEach(library -> {
            // 对比abi是否相同
            if (abiName.equals(library.getAbi())) {
                symDirs.addAll(library.getDebuggableLibraryFolders());
            }
        }));
        Dependencies dependencies = androidArtifact.getDependencies();
        Collection<AndroidLibrary> libs = dependencies.getLibraries();
        for (AndroidLibrary lib : libs) {
            // Each library dependency is followed through its Gradle project path; the overload
            // below ignores libraries that have no project.
            visitNativeLibrariesHelper(module, abiName, symDirs, seenModules, lib.getProject());
        }
    }

    /**
     * Resolves a Gradle project path to a module and recurses into it only when the module exists
     * and has both an Android facet and an Android model; otherwise it stops silently. The same
     * symDirs and seenModules are shared across the whole walk.
     */
    private void visitNativeLibrariesHelper(@NotNull Module module, @NotNull String abiName, Set<File> symDirs,
        @NotNull Set<Module> seenModules, String projectName) {
        if (projectName == null) {
            return;
        }
        Module depModule = GradleUtil.findModuleByGradlePath(module.getProject(), projectName);
        if (depModule == null) {
            return;
        }
        AndroidFacet moduleFacet = AndroidFacet.getInstance(depModule);
        if (moduleFacet == null) {
            return;
        }
        AndroidModuleModel moduleModel = AndroidModuleModel.get(moduleFacet);
        if (moduleModel == null) {
            return;
        }
        visitNativeLibrariesHelper(depModule, abiName, symDirs, seenModules);
    }

    @Override
    public boolean equals(Object obj) {
        // Two searchers compare equal only when they are the same instance, so equal objects
        // always share the hash derived from myAbi.
        if (this == obj) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hash(myAbi);
    }

    @Override
    public String toString() {
        // Returns a fixed string that includes neither the ABI nor the debugger state.
        return "SymbolFileSearcher{}";
    }
}
