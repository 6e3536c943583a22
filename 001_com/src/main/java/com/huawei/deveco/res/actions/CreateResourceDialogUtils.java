/*
 * Static helpers that let resource-creation dialogs find or create the resources directory a new
 * file or folder goes into. One route starts from the selected file: it walks up through the
 * parents until the module's LocalResourceManager accepts a directory. If none matches and the
 * path ends with ohosTest, it finds or creates a resources child there instead. The result becomes
 * a PsiDirectory inside a read action. The other route starts from a combo box of SourceSetItem
 * entries, one per resource directory URL of each source provider. The selected URL is looked up
 * or created on disk, with the module's primary resource folder as a fallback.
 */
package com.huawei.deveco.res.actions;

import com.huawei.deveco.hos.harmony.project.gradle.model.IdeVariant;
import com.huawei.deveco.hos.harmony.project.idea.ModuleSourcesProviderService;
import com.huawei.deveco.hos.harmony.project.idea.NamedIdeaSourceSetsProvider;
import com.huawei.deveco.hos.harmony.project.idea.SourceProviderManager;
import com.huawei.deveco.hos.harmony.project.model.HarmonyModuleModel;
import com.huawei.deveco.res.rrm.LocalResourceManager;
import com.huawei.deveco.res.rrm.ResourceFolderManager;
import com.huawei.deveco.res.utils.LogLabelUtil;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * handle resource creation dialog
 */
public final class CreateResourceDialogUtils {
    /**
     * Logger tagged through LogLabelUtil and used only for warnings when a provider lookup or a
     * directory creation fails.
     */
    private static final Logger LOG = Logger.getInstance(LogLabelUtil.getTag(CreateResourceDialogUtils.class));

    /**
     * Private so the class stays a holder of static methods.
     */
    private CreateResourceDialogUtils() {
    }

    /**
     * Starts with the file itself and checks each parent in turn, returning the nearest directory
     * the manager calls a resource dir, or null once the root is passed. The file counts too when
     * it is a directory, so selecting the resources folder returns that folder.
     */
    @Nullable
    private static VirtualFile getResFolderParent(@NotNull LocalResourceManager manager, @NotNull VirtualFile file) {
        VirtualFile current = file;
        while (current != null) {
            if (current.isDirectory() && manager.isResourceDir(current)) {
                return current;
            }
            current = current.getParent();
        }
        return null;
    }

    /**
     * Get resource directory
     *
     * @param dataContext dataContext
     * @return the resource PsiDirectory
     */
    @Nullable
    public static PsiDirectory findResourceDirectory(@NotNull DataContext dataContext) {
        // Both the file and the module must be present in the data context; if either is missing
        // the result is null and no module is inferred.
        VirtualFile file = CommonDataKeys.VIRTUAL_FILE.getData(dataContext);
        if (file == null) {
            return null;
        }

        Module module = LangDataKeys.MODULE.getData(dataContext);
        if (module == null) {
            return null;
        }
        return findResourceDirectory(module, file);
    }

    /**
     * Find the resource directory containing the file
     */
    @Nullable
    public static PsiDirectory findResourceDirectory(@NotNull Module module, @NotNull VirtualFile file) {
        // A LocalResourceManager is constructed for the module on each call and is only used to
        // test which ancestor is a resource directory.
        LocalResourceManager manager = new LocalResourceManager(module);
        VirtualFile resFolder = getResFolderParent(manager, file);
        String canonicalPath = file.getCanonicalPath();
        // A file without a canonical path yields null even when a resource ancestor was already
        // found.
        if (canonicalPath == null) {
            return null;
        }
        // Fallback used only when no ancestor is a resource dir and the path text ends with
        // ohosTest. For example, a path ending in src/ohosTest gets its resources child found or
        // created.
        if (resFolder == null && StringUtil.endsWith(canonicalPath, "ohosTest")) {
            resFolder = getOrCreateResourceDirUnderOhosTest(file, canonicalPath);
        }
        if (resFolder == null) {
            return null;
        }
        // Copied into an effectively final local so the lambda below can capture it.
        VirtualFile finalResFolder = resFolder;
        // PSI lookups need a read action; a project disposed in the meantime yields null instead
        // of querying its PsiManager.
        return ApplicationManager.getApplication().runReadAction((Computable<PsiDirectory>) () -> {
            if (module.getProject().isDisposed()) {
                return null;
            }
            return PsiManager.getInstance(module.getProject()).findDirectory(finalResFolder);
        });
    }

    /**
     * Returns the existing resources child of the file, or else creates that directory. If
     * creation throws, a warning is logged and null comes back, so findResourceDirectory then
     * returns null.
     */
    @Nullable
    private static VirtualFile getOrCreateResourceDirUnderOhosTest(VirtualFile file, String canonicalPath) {
        VirtualFile resFolder = file.findChild("resources");
        if (resFolder == null) {
            try {
                resFolder = VfsUtil.createDirectories(
                    VfsUtilCore.urlToPath(canonicalPath + "/resources"));
            } catch (IOException e) {
                LOG.warn("Can not create resource directory under ohosTest!");
            }
        }
        return resFolder;
    }

    /**
     * UpdateSource SetCombo
     *
     * @param sourceSetLabel sourceSetLabel
     * @param sourceSetComboBox sourceSetComboBox
     * @param module module
     * @param psiDirectory psiDirectory
     */
    public static void updateSourceSetCombo(JLabel sourceSetLabel,
                                            JComboBox<SourceSetItem> sourceSetComboBox, Module module,
                                            PsiDirectory psiDirectory) {
        // When a target directory is already known, the source-set chooser is hidden and its model
        // is left untouched; the picker is only filled and shown when there is no directory yet.
        if (psiDirectory != null) {
            setSourceSetView(sourceSetLabel, sourceSetComboBox, false);
            return;
        }

        ModuleSourcesProviderService moduleSourcesProviderService = SourceProviderManager.getInstance(module);
        // A missing service or provider list leaves the label and combo as they were, apart from
        // the logged warning.
        if (moduleSourcesProviderService == null) {
            LOG.warn("moduleSourcesProviderService is  null");
            return;
        }
        List<NamedIdeaSourceSetsProvider> providers =
            moduleSourcesProviderService.getCurrentVariantAndAllSingleInactiveSourcesProviders();
        if (providers == null) {
            LOG.warn("providers is null");
            return;
        }

        DefaultComboBoxModel<SourceSetItem> model = new DefaultComboBoxModel<>();
        for (NamedIdeaSourceSetsProvider sourceProvider : providers) {
            // One entry per resource directory URL, so a provider with two resource dirs adds two
            // items and one with none adds nothing; unlike getSourceSetItems, no variant filter is
            // applied here.
            for (String resDirUrl : sourceProvider.getResourcesDirectoryUrls()) {
                model.addElement(SourceSetItem.create(sourceProvider, module, resDirUrl));
            }
        }

        sourceSetComboBox.setModel(model);
        sourceSetComboBox.setRenderer(new SourceSetCellRenderer<>());
        setSourceSetView(sourceSetLabel, sourceSetComboBox, true);
    }

    /**
     * Keeps the label and the combo box visible or hidden together.
     */
    private static void setSourceSetView(JLabel sourceSetLabel, JComboBox<SourceSetItem> sourceSetComboBox,
                                         boolean isVisible) {
        sourceSetLabel.setVisible(isVisible);
        sourceSetComboBox.setVisible(isVisible);
    }

    /**
     * GetOrCreate Resource Directory
     *
     * @param sourceSetComboBox sourceSetComboBox
     * @param module module
     * @return PsiDirectory
     */
    public static PsiDirectory getOrCreateResourceDirectory(@NotNull JComboBox<SourceSetItem> sourceSetComboBox,
                                                            @NotNull Module module) {
        // A null URL, from an empty selection or an entry that is not a SourceSetItem, makes the
        // overload fall back to the module's primary resource folder.
        String resDirUrl = getResourceUrl(sourceSetComboBox);
        return getOrCreateResourceDirectory(module.getProject(), resDirUrl, module);
    }

    /**
     * GetOrCreate Resource Directory
     *
     * @param project project
     * @param resDirUrl resDirUrl
     * @param module module
     * @return PsiDirectory
     */
    public static PsiDirectory getOrCreateResourceDirectory(@NotNull Project project, String resDirUrl,
                                                            @NotNull Module module) {
        // Looks the URL up in the virtual file system first and creates the directories only when
        // it is absent. A creation failure is logged and leaves virtualFile null.
        VirtualFile virtualFile = null;
        if (resDirUrl != null) {
            virtualFile = VirtualFileManager.getInstance().findFileByUrl(resDirUrl);
            if (virtualFile == null) {
                try {
                    virtualFile = VfsUtil.createDirectories(VfsUtilCore.urlToPath(resDirUrl));
                } catch (IOException ex) {
                    LOG.warn(String.format(Locale.ROOT, "Create directories fail: %s", ex.getLocalizedMessage()));
                }
            }
        }

        PsiManager manager = PsiManager.getInstance(project);
        if (virtualFile != null) {
            // The PSI directory for the given URL wins. The primary folder from
            // ResourceFolderManager is used when the URL was null, could not be created, or has no
            // PSI directory, and null comes back when that folder is absent too.
            PsiDirectory dir = manager.findDirectory(virtualFile);
            if (dir != null) {
                return dir;
            }
        }

        VirtualFile res = ResourceFolderManager.getInstance(module).getPrimaryFolder();
        if (res != null) {
            return PsiManager.getInstance(module.getProject()).findDirectory(res);
        }
        return null;
    }

    /**
     * Get source set items
     *
     * @param module module
     * @return All source sets
     */
    @Nullable
    public static List<SourceSetItem> getSourceSetItems(@NotNull Module module) {
        ModuleSourcesProviderService moduleSourcesProviderService = SourceProviderManager.getInstance(module);
        if (moduleSourcesProviderService == null) {
            LOG.warn("moduleSourcesProviderService is  null");
            return null;
        }
        List<NamedIdeaSourceSetsProvider> providers =
            moduleSourcesProviderService.getCurrentVariantAndAllSingleInactiveSourcesProviders();
        if (providers == null) {
            LOG.warn("providers is null");
            return null;
        }

        // Returns null rather than an empty list when the service, the providers or the module
        // model are missing.
        HarmonyModuleModel harmonyModuleModel = HarmonyModuleModel.get(module);
        if (harmonyModuleModel == null) {
            return null;
        }
        IdeVariant variant = harmonyModuleModel.getSelectedVariant();
        List<SourceSetItem> sourceSetItems = new ArrayList<>();
        // A provider is kept only when its name is one of the selected variant's flavor names or
        // equals VARIANT_COMMON. Providers for other flavors are skipped even though the service
        // returned them.
        for (NamedIdeaSourceSetsProvider sourceProvider : providers) {
            if (!(variant.getVariantFlavorNames().contains(sourceProvider.getName()))
                && !(VARIANT_COMMON.equals(sourceProvider.getName()))) {
                continue;
            }
            for (String resDirUrl : sourceProvider.getResourcesDirectoryUrls()) {
                SourceSetItem sourceSetItem = SourceSetItem.create(sourceProvider, module, resDirUrl);
                sourceSetItems.add(sourceSetItem);
            }
        }
        return sourceSetItems;
    }

    @Nullable
    private static String getResourceUrl(@NotNull JComboBox<SourceSetItem> combo) {
        // An empty selection or any entry that is not a SourceSetItem yields null.
        Object selectedItem = combo.getSelectedItem();
        if (!(selectedItem instanceof SourceSetItem)) {
            return null;
        }
        SourceSetItem comboItem = (SourceSetItem) selectedItem;
        return comboItem.getResDirUrl();
    }

    /**
     * Source provider name that getSourceSetItems always keeps, whatever flavors the selected
     * variant has.
     */
    private static final String VARIANT_COMMON = "main";
}
