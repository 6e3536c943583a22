/*
 * Keeps module-level ArkUI source libraries in step with the SDK each module compiles against.
 * importAceLibrary hands off to a pooled thread, which waits while a write action runs
 * createSdkLibrary on the event thread. That pass builds one map of library name to source URLs
 * from every module with SDK info. Each project module then receives every library in the map, not
 * only its own. Matching libraries are reused, missing ones are created, and leftover ACE or
 * ArkUI-kind libraries are removed. Non-project modules only get that cleanup.
 */
package com.huawei.ace.hos.library;

import com.huawei.ace.hos.utils.ArkLogUtil;
import com.huawei.ace.hos.utils.SdkUtil;
import com.huawei.ace.library.ArkUiLibraryType;
import com.huawei.ace.lsp.imp.JsComponent;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.progress.ProcessCanceledException;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.DependencyScope;
import com.intellij.openapi.roots.LibraryOrderEntry;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.roots.ModuleRootModificationUtil;
import com.intellij.openapi.roots.OrderRootType;
import com.intellij.openapi.roots.impl.libraries.LibraryEx;
import com.intellij.openapi.roots.libraries.Library;
import com.intellij.openapi.roots.libraries.LibraryTable;
import com.intellij.openapi.roots.libraries.PersistentLibraryKind;
import com.intellij.openapi.util.Comparing;
import com.intellij.util.PathUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AceUiLibraryServiceImpl implements AceUiLibraryService {
    private static final Logger LOG = Logger.getInstance(ArkLogUtil.getTag(AceUiLibraryServiceImpl.class));

    /**
     * Older kind id, checked together with ArkUiLibraryType's kind id so clearLibrary removes
     * libraries of either kind.
     */
    private static final String ACE_LIBRARY_KIND_ID = "ACE";
    private static final String FILE_URI_FORMAT = "file://%s";
    private static final char RIGHT_SLASH = '\\';
    private static final char LEFT_SLASH = '/';
    private static final String ARK_TS = "ArkTS";
    private static final String JS = "JS";
    private static final String NAME_SEP = "-";

    @Override
    public void importAceLibrary(@NotNull Module projectModule) {
        Application application = ApplicationManager.getApplication();
        // invokeAndWait blocks the pooled thread, not the caller, until the write action on the
        // event thread has finished.
        application.executeOnPooledThread(() -> {
            try {
                application.invokeAndWait(() -> application.runWriteAction(
                        () -> createSdkLibrary(application, projectModule)));
            } catch (ProcessCanceledException exception) {
                LOG.warn("Import ArkUI library ended with an error");
            }
        });
    }

    private void createSdkLibrary(@NotNull Application application, @NotNull Module projectModule) {
        if (projectModule.isDisposed()) {
            return;
        }
        Project project = projectModule.getProject();
        Module[] modules = ModuleManager.getInstance(project).getModules();
        if ((modules == null) || (modules.length == 0)) {
            LOG.warn(String.format(Locale.ROOT, "modules of project '%s' is empty", project.getName()));
            return;
        }
        Map<String, List<String>> libraryInfoMap = getLibraryInfoMap(modules);
        // With no SDK info in any module, no module is visited, so stale libraries are also left
        // in place.
        if (libraryInfoMap.size() == 0) {
            return;
        }
        // Non-project modules are visited too, so that their old ArkUI libraries are cleared.
        for (Module module : modules) {
            createLibrary(application, module, libraryInfoMap);
        }
    }

    private void createLibrary(@NotNull Application application, @NotNull Module module,
                               @NotNull Map<String, List<String>> libraryInfoMap) {
        if (module.isDisposed()) {
            return;
        }
        ModuleRootModificationUtil.updateModel(module, (ModifiableRootModel model) -> {
            LibraryTable libraryTable = model.getModuleLibraryTable();
            List<Library> libraryList = new ArrayList<>();
            // Mutable copy of the module's current libraries; matched ones are taken out, so what
            // remains at the end is the set of removal candidates.
            Collections.addAll(libraryList, libraryTable.getLibraries());
            if (!SdkUtil.isProjectModule(module.getProject(), module)) {
                if (libraryList.isEmpty()) {
                    return;
                }
                clearLibrary(libraryTable, libraryList);
                return;
            }
            for (Map.Entry<String, List<String>> libraryInfo : libraryInfoMap.entrySet()) {
                String libraryName = libraryInfo.getKey();
                List<String> sourcesUrlList = libraryInfo.getValue();
                // An identical library is kept as is and taken off the removal list instead of
                // being recreated.
                Library libraryExisted = getLibraryExisted(libraryList, libraryName, sourcesUrlList);
                if (libraryExisted != null) {
                    libraryList.remove(libraryExisted);
                    continue;
                }
                Library library = libraryTable.createLibrary(libraryName);
                // Returning here exits the whole model update, so remaining map entries and the
                // cleanup are skipped for this module.
                if (!(library instanceof LibraryEx)) {
                    return;
                }
                LibraryEx.ModifiableModelEx libraryModel = ((LibraryEx)library).getModifiableModel();
                // The kind lets later syncs match this library in getLibraryExisted and remove it
                // in clearLibrary.
                libraryModel.setKind(ArkUiLibraryType.LIBRARY_KIND);
                for (String url : sourcesUrlList) {
                    libraryModel.addRoot(url, OrderRootType.SOURCES);
                }
                LibraryOrderEntry entry = model.findLibraryOrderEntry(library);
                if (entry == null) {
                    // Same early exit as above: the cleanup is skipped if no order entry is found.
                    return;
                }
                entry.setScope(DependencyScope.COMPILE);
                entry.setExported(false);
                // The root changes take effect only once this modifiable model is committed inside
                // a write action.
                application.invokeAndWait(() -> WriteAction.run(libraryModel::commit));
            }
            // Removes only unmatched libraries of ACE or ArkUI kind; other module libraries are
            // left alone.
            clearLibrary(libraryTable, libraryList);
        });
    }

    /**
     * Keyed by library name, so modules sharing module type, device name and SDK version share one
     * entry, and the last module's URL list wins.
     */
    private Map<String, List<String>> getLibraryInfoMap(@NotNull Module[] modules) {
        Map<String, List<String>> map = new HashMap<>();
        for (Module module : modules) {
            if (module.isDisposed()) {
                continue;
            }
            JsComponent moduleComponent = SdkUtil.getModuleInfo(module).orElse(null);
            if (moduleComponent == null) {
                continue;
            }
            String deviceName = moduleComponent.sdkNameOfDeviceType();
            boolean isArkTsModule = moduleComponent.isArkTsModule();
            String sdkPath = moduleComponent.getSdkJsPath();
            String sdkVersion = moduleComponent.getCompileSdkVersion();
            String libraryName = getAceLibraryName(deviceName, sdkVersion, isArkTsModule);
            List<String> sourcesUrlList = getSdkSourcesUrlList(moduleComponent, sdkPath, isArkTsModule);
            map.put(libraryName, sourcesUrlList);
        }
        return map;
    }

    private List<String> getSdkSourcesUrlList(@NotNull JsComponent moduleComponent, @NotNull String sdkPath,
        boolean isArkTSModule) {
        String deviceName = moduleComponent.sdkNameOfDeviceType();
        List<String> sourcesUrls = new ArrayList<>();
        if (isArkTSModule) {
            sourcesUrls.add(String.format(Locale.ROOT, FILE_URI_FORMAT, replaceSlash(sdkPath +
                File.separator + "common")));
            sourcesUrls.add(String.format(Locale.ROOT, FILE_URI_FORMAT, replaceSlash(PathUtil.getParentPath(sdkPath) +
                File.separator + "component")));
        } else {
            // A JS module uses sdkPath/deviceName, with its slashes replaced.
            sourcesUrls.add(String.format(Locale.ROOT, FILE_URI_FORMAT, replaceSlash(sdkPath +
                File.separator + deviceName)));
        }
        return sourcesUrls;
    }

    private String replaceSlash(@NotNull String path) {
        return path.replace(RIGHT_SLASH, LEFT_SLASH);
    }

    /**
     * Matches only a library with the same name, the ArkUI kind and the same source URLs in the
     * same order; a URL change forces a new library.
     */
    @Nullable
    private Library getLibraryExisted(@NotNull List<Library> libraryList, @NotNull String libraryName,
                                      @NotNull List<String> sourcesUrlList) {
        for (Library library : libraryList) {
            if (!(library instanceof LibraryEx)) {
                continue;
            }
            String name = library.getName();
            PersistentLibraryKind<?> kind = ((LibraryEx)library).getKind();
            List<String> urls = Arrays.asList(library.getUrls(OrderRootType.SOURCES));
            if (libraryName.equals(name) && ArkUiLibraryType.LIBRARY_KIND.equals(kind) &&
                Comparing.equal(sourcesUrlList, urls)) {
                return library;
            }
        }
        return null;
    }

    private void clearLibrary(@NotNull LibraryTable libraryTable, @NotNull List<Library> libraryList) {
        // An empty list skips the kind-id lookup entirely.
        if (libraryList.isEmpty()) {
            return;
        }
        String arkUiKindId = ArkUiLibraryType.LIBRARY_KIND.getKindId();
        for (Library library : libraryList) {
            if (!(library instanceof LibraryEx)) {
                continue;
            }
            PersistentLibraryKind<?> kind = ((LibraryEx)library).getKind();
            // Libraries with no kind are never removed.
            if ((kind != null) && (ACE_LIBRARY_KIND_ID.equals(kind.getKindId()) ||
                arkUiKindId.equals(kind.getKindId()))) {
                libraryTable.removeLibrary(library);
            }
        }
    }

    @NotNull
    private String getAceLibraryName(String deviceName, String sdkVersion, boolean isArkTSModule) {
        // For example, an ArkTS module with device "dev" and version "8" is named "ArkTS-dev-8"; a
        // null part appears as the text "null".
        String moduleType = isArkTSModule ? ARK_TS : JS;
        return moduleType + NAME_SEP + deviceName + NAME_SEP + sdkVersion;
    }
}
