/*
 * Keeps SDK source libraries in the IDE's module library tables in step with the project model.
 * For each module model it picks the ets or JS SDK folder component, names a library after the
 * language kind and SDK version, and lists source root URLs: the api folder, plus the component
 * folder for ArkTS. importSdkLibrary walks the IDE modules on a pooled thread and, for each one,
 * waits while the UI thread runs a write action. Only the module whose directory is the project
 * directory receives these libraries: matching ones are kept, missing ones are created, and
 * leftover ACE or ArkUI-kind libraries are removed. Every other module just has its ACE and
 * ArkUI-kind libraries removed.
 */
package com.huawei.ace.ohos.lsp.imp;

import com.huawei.ace.library.ArkUiLibraryType;
import com.huawei.ace.utils.LogThreshold;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.huawei.deveco.res.ohos.sdk.SdkManager;
import com.huawei.deveco.res.ohos.utils.ModuleLanguageUtil;
import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.progress.ProcessCanceledException;
import com.intellij.openapi.project.ProjectUtil;
import com.intellij.openapi.roots.DependencyScope;
import com.intellij.openapi.roots.LibraryOrderEntry;
import com.intellij.openapi.roots.ModuleRootModificationUtil;
import com.intellij.openapi.roots.OrderRootType;
import com.intellij.openapi.roots.impl.libraries.LibraryEx;
import com.intellij.openapi.roots.libraries.Library;
import com.intellij.openapi.roots.libraries.LibraryTable;
import com.intellij.openapi.roots.libraries.PersistentLibraryKind;
import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Project Library Manager.
 */
public class ProjectLibraryManager {
    private static final Logger LOGGER = Logger.getInstance(LogThreshold.getTag(ProjectLibraryManager.class));
    /**
     * Eager singleton; the class keeps no mutable fields, so one shared instance serves every
     * project.
     */
    private static final ProjectLibraryManager INSTANCE = new ProjectLibraryManager();
    private static final String ARK_TS_COMPONENT = "component";
    private static final String ARK_TS = "ArkTS";
    private static final String JS = "JS";
    private static final String API = "api";
    private static final String FILE_URI_FORMAT = "file://%s";
    private static final String ACE_LIBRARY_KIND_ID = "ACE";
    private static final char RIGHT_SLASH = '\\';
    private static final char LEFT_SLASH = '/';

    /**
     * Singleton.
     *
     * @return ProjectLibraryManager singleton object
     */
    public static ProjectLibraryManager getInstance() {
        return INSTANCE;
    }

    /**
     * 导入SDK依赖库
     *
     * @param projectModel ProjectModel
     */
    public void importSdkLibrary(@NotNull ProjectModel projectModel) {
        Application application = ApplicationManager.getApplication();
        Module[] modules = ModuleManager.getInstance(projectModel.getProject()).getModules();
        // With no IDE modules no background task is started at all.
        if (modules.length == 0) {
            return;
        }
        // Runs off the caller's thread; each module's update is pushed to the UI thread with
        // invokeAndWait, so updates happen one at a time in module order.
        application.executeOnPooledThread(() -> {
            try {
                for (Module module : modules) {
                    // Returns rather than continues, so the first disposed module also stops
                    // processing of all modules after it.
                    if (module.isDisposed()) {
                        return;
                    }
                    application.invokeAndWait(
                            () -> application.runWriteAction(() -> createSdkLibrary(application, projectModel, module)));
                }
            } catch (ProcessCanceledException e) {
                LOGGER.warn("Import OpenHarmony SDK library ended with an error");
            }
        });
    }

    /**
     * When the project directory cannot be guessed this is false for every module, so all modules
     * only get their SDK libraries removed.
     */
    private boolean isProjectModule(@NotNull ProjectModel projectModel, @NotNull Module module) {
        VirtualFile projectFile = ProjectUtil.guessProjectDir(projectModel.getProject());
        if (projectFile == null) {
            return false;
        }
        return projectFile.equals(ProjectUtil.guessModuleDir(module));
    }

    private void createSdkLibrary(Application application, @NotNull ProjectModel projectModel, @NotNull Module module) {
        if (module.isDisposed()) {
            return;
        }
        // Rebuilt for each module inside its write action, so the SDK lookups repeat once per
        // module.
        Map<String, List<String>> libraryInfoMap = getLibraryInfoMap(projectModel);
        // With no SDK information the module is left untouched, including any stale SDK libraries.
        if (libraryInfoMap.size() == 0) {
            return;
        }
        ModuleRootModificationUtil.updateModel(module, model -> {
            LibraryTable libraryTable = model.getModuleLibraryTable();
            List<Library> libraryList = new ArrayList<>();
            // Starts as every existing library; matches are taken out below, so what remains at
            // the end is the set of candidates for removal.
            Collections.addAll(libraryList, libraryTable.getLibraries());
            // Only the project's root module keeps SDK libraries; other modules just get theirs cleared
            if (!isProjectModule(projectModel, module)) {
                if (libraryList.isEmpty()) {
                    return;
                }
                clearLibrary(libraryTable, libraryList);
                return;
            }
            for (Map.Entry<String, List<String>> libraryInfo : libraryInfoMap.entrySet()) {
                String libraryName = libraryInfo.getKey();
                List<String> sourcesUrlList = libraryInfo.getValue();
                // A match needs the same name, the ArkUI kind and an identical source URL list in
                // the same order.
                Library libraryExisted = getLibraryExisted(libraryList, libraryName, sourcesUrlList);
                if (libraryExisted != null) {
                    libraryList.remove(libraryExisted);
                    continue;
                }
                Library library = libraryTable.createLibrary(libraryName);
                if (!(library instanceof LibraryEx)) {
                    // Returning from the update lambda skips the remaining entries and the cleanup
                    // below for this module.
                    return;
                }
                LibraryEx.ModifiableModelEx libraryModel = ((LibraryEx) library).getModifiableModel();
                libraryModel.setKind(ArkUiLibraryType.LIBRARY_KIND);
                for (String url : sourcesUrlList) {
                    libraryModel.addRoot(url, OrderRootType.SOURCES);
                }
                LibraryOrderEntry entry = model.findLibraryOrderEntry(library);
                if (entry == null) {
                    return;
                }
                // Compile scope and not exported, so modules depending on this one do not see the
                // SDK library.
                entry.setScope(DependencyScope.COMPILE);
                entry.setExported(false);
                // The library model is committed under a write action on the UI thread while this
                // update is still open.
                application.invokeAndWait(() -> WriteAction.run(libraryModel::commit));
            }
            // Removes unmatched libraries, which includes an older SDK version's library once the
            // name or URLs change.
            clearLibrary(libraryTable, libraryList);
        });
    }

    @Nullable
    private Library getLibraryExisted(@NotNull List<Library> libraryList, @NotNull String libraryName,
                                      @NotNull List<String> sourcesUrlList) {
        for (Library library : libraryList) {
            if (!(library instanceof LibraryEx)) {
                continue;
            }
            String name = library.getName();
            PersistentLibraryKind<?> kind = ((LibraryEx) library).getKind();
            List<String> urls = Arrays.asList(library.getUrls(OrderRootType.SOURCES));
            // Comparing.equal on lists is order-sensitive, so the same URLs in another order count
            // as different and cause re-creation.
            if (libraryName.equals(name) && ArkUiLibraryType.LIBRARY_KIND.equals(kind) && Comparing.equal(sourcesUrlList,
                    urls)) {
                return library;
            }
        }
        return null;
    }

    private Map<String, List<String>> getLibraryInfoMap(@NotNull ProjectModel projectModel) {
        Map<String, List<String>> map = new HashMap<>();
        List<ModuleModel> moduleList = projectModel.getModuleModelList();
        if (moduleList == null || moduleList.size() == 0) {
            return map;
        }
        SdkManager sdkManager = SdkManager.getInstance(projectModel.getProject());
        for (ModuleModel moduleModel : moduleList) {
            String languageType = getLanguageType(moduleModel);
            Component sdkComponent;
            // Only "ets" selects the ets folder; "js", an empty string and any other value use the
            // JS folder.
            if ("ets".equals(languageType)) {
                sdkComponent = sdkManager.getEtsFolderComponent(moduleModel);
            } else {
                sdkComponent = sdkManager.getJsFolderComponent(moduleModel);
            }
            if (sdkComponent == null) {
                continue;
            }
            String sdkPath = sdkComponent.getLocation().toString();
            // Any language other than "js" counts as ArkTS, including the empty string returned
            // for non-Ohos modules. Modules with the same language kind and SDK version produce
            // the same name, so they share one map entry and the last one put wins.
            boolean isArkTSModule = !StringUtil.equals(languageType, "js");
            String libraryName = getLibraryName(sdkComponent.getVersion(), isArkTSModule);
            List<String> sourcesUrlList = getSdkSourcesUrlList(sdkPath, isArkTSModule);
            map.put(libraryName, sourcesUrlList);
        }
        return map;
    }

    private void clearLibrary(@NotNull LibraryTable libraryTable, @NotNull List<Library> libraryList) {
        if (libraryList.isEmpty()) {
            return;
        }
        String arkUiKindId = ArkUiLibraryType.LIBRARY_KIND.getKindId();
        for (Library library : libraryList) {
            if (!(library instanceof LibraryEx)) {
                continue;
            }
            PersistentLibraryKind<?> kind = ((LibraryEx) library).getKind();
            // Libraries with no kind, or with any kind other than ACE or ArkUI, are left in place.
            if (kind != null && (ACE_LIBRARY_KIND_ID.equals(kind.getKindId()) || arkUiKindId.equals(kind.getKindId()))) {
                libraryTable.removeLibrary(library);
            }
        }
    }

    /**
     * Module models that are not OhosModuleModel yield the empty string instead of null.
     */
    private String getLanguageType(@NotNull ModuleModel moduleModel) {
        return Optional.of(moduleModel)
            .filter(module -> module instanceof OhosModuleModel)
            .map(module -> (OhosModuleModel) module)
            .map(ModuleLanguageUtil::getLanguageType)
            .orElse("");
    }

    private List<String> getSdkSourcesUrlList(String sdkJsPath, boolean isArkTSModule) {
        List<String> sourcesUrlList = new ArrayList<>();
        sourcesUrlList.add(String.format(Locale.ROOT, FILE_URI_FORMAT,
            replaceSlash(sdkJsPath + File.separator + ProjectLibraryManager.API)));
        if (isArkTSModule) {
            sourcesUrlList.add(String.format(Locale.ROOT, FILE_URI_FORMAT,
                replaceSlash(sdkJsPath + File.separator + ARK_TS_COMPONENT)));
        }
        return sourcesUrlList;
    }

    /**
     * Turns every backslash, including the one File.separator adds on Windows, into a forward
     * slash so that the URLs look the same on all platforms.
     */
    private String replaceSlash(@NotNull String path) {
        return path.replace(ProjectLibraryManager.RIGHT_SLASH, ProjectLibraryManager.LEFT_SLASH);
    }

    /**
     * For example, an ArkTS module on SDK version 3.1 gives "ArkTS-3.1", and a JS module on the
     * same version gives "JS-3.1".
     */
    private String getLibraryName(String sdkVersion, boolean isArkTSModule) {
        String moduleType = isArkTSModule ? ARK_TS : JS;
        return moduleType + "-" + sdkVersion;
    }
}
