/*
 * Static helpers shared by resource-creation dialogs for finding, or creating when absent, the
 * resources directory that new resources go into. findResourceDirectory walks up from a selected
 * file to the nearest resource directory, with a fallback for an ohosTest folder.
 * getSourceSetItems lists the existing resource paths of an OHOS module, and updateSourceSetCombo
 * loads them into a combo box. getOrCreateResourceDirectory turns the chosen item, or a URL, into
 * a PsiDirectory, creating it on disk if needed and otherwise falling back to the module's first
 * main resource folder. PSI lookups either take a read action or assert that the caller already
 * holds one.
 */
package com.huawei.deveco.res.ohos.wizards;

import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.huawei.deveco.res.ohos.rrm.LocalResourceManager;
import com.huawei.deveco.res.ohos.rrm.ModuleResourceManager;
import com.huawei.deveco.res.ohos.rrm.ResourceFolderManager;
import com.huawei.deveco.res.ohos.utils.ModuleUtils;
import com.huawei.deveco.res.ohos.utils.ProductTargetUtil;
import com.huawei.deveco.res.utils.LogLabelUtil;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiManager;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 创建资源对话框的公共内容提取工具类
 *
 */
public final class CreateResourceDialogUtils {
    private static final Logger LOG = LogLabelUtil.getLogger(CreateResourceDialogUtils.class);

    private CreateResourceDialogUtils() {
    }

    @Nullable
    private static VirtualFile getResFolderParent(@NotNull LocalResourceManager manager,
                                                  @NotNull VirtualFile file) {
        // Starts at the file itself, so a selected resource directory is returned as is. Plain
        // files are skipped and their parents checked; the walk ends with null past the file
        // system root.
        for (VirtualFile current = file; current != null; current = current.getParent()) {
            if (!current.isDirectory()) {
                continue;
            }
            if (manager.isResourceDir(current)) {
                return current;
            }
        }
        return null;
    }

    /**
     * 查找资源目录
     *
     * @param project 项目
     * @param module ohos模型
     * @param file virtualFile
     */
    @Nullable
    public static PsiDirectory findResourceDirectory(@NotNull Project project,
                                                     @NotNull ModuleModel module, @NotNull VirtualFile file) {
        LocalResourceManager manager = new LocalResourceManager(module);
        VirtualFile resFolder = getResFolderParent(manager, file);
        String canonicalPath = file.getCanonicalPath();
        // A file without a canonical path yields null, even when a resource directory was found
        // above it.
        if (canonicalPath == null) {
            return null;
        }
        // Only when no resource directory lies above the file and its path ends in ohosTest is a
        // resources child looked up or created inside it. For example, .../src/ohosTest gives
        // .../src/ohosTest/resources.
        if (resFolder == null && StringUtil.endsWith(canonicalPath, "ohosTest")) {
            resFolder = getOrCreateResourceDirUnderOhosTest(file, canonicalPath);
        }
        if (resFolder == null) {
            return null;
        }
        VirtualFile finalResFolder = resFolder;
        // The PSI directory is looked up inside a read action, and null is returned if the project
        // was disposed in the meantime.
        return ApplicationManager.getApplication().runReadAction((Computable<PsiDirectory>) () -> {
            if (project.isDisposed()) {
                return null;
            }
            return PsiManager.getInstance(project).findDirectory(finalResFolder);
        });
    }

    @Nullable
    private static VirtualFile getOrCreateResourceDirUnderOhosTest(VirtualFile file, String canonicalPath) {
        VirtualFile resFolder = file.findChild("resources");
        if (resFolder == null) {
            try {
                // If creation fails, a warning is logged and null is returned, so
                // findResourceDirectory returns null as well.
                resFolder = VfsUtil.createDirectories(VfsUtilCore.urlToPath(canonicalPath + "/resources"));
            } catch (IOException e) {
                LOG.warn("Can not create resource directory under ohosTest!");
            }
        }
        return resFolder;
    }

    /**
     * 更新下拉框的值
     *
     * @param sourceSetLabel    资源集label
     * @param sourceSetComboBox 资源集下拉框
     * @param module             ohos模型
     * @param psiDirectory      psi目录
     */
    public static void updateSourceSetCombo(
            @NotNull JLabel sourceSetLabel, @NotNull JComboBox<SourceSetItem> sourceSetComboBox,
            @NotNull ModuleModel module, @Nullable PsiDirectory psiDirectory) {
        // The source-set choice is shown only when no target directory is known and the module is
        // an OhosModuleModel. Otherwise the label and combo are hidden, and the combo's model is
        // left untouched.
        if (psiDirectory != null || !(module instanceof OhosModuleModel)) {
            setSourceSetView(sourceSetLabel, sourceSetComboBox, false);
        } else {
            DefaultComboBoxModel<SourceSetItem> model = new DefaultComboBoxModel<>();
            // For an OhosModuleModel this list is never empty, so the combo always holds at least
            // the default main resource path.
            List<SourceSetItem> sourceSetItems = getSourceSetItems(module);
            sourceSetItems.forEach(model::addElement);
            sourceSetComboBox.setModel(model);
            sourceSetComboBox.setRenderer(new SourceSetCellRenderer<>());
            setSourceSetView(sourceSetLabel, sourceSetComboBox, true);
        }
    }

    /**
     * 获取资源目录属性
     *
     * @param project     项目
     * @param module       ohos模型
     * @param virtualFile virtualFile
     */
    public static ResourceDirectoryBean getDirectoryAttribute(@NotNull Project project,
                                                              @NotNull ModuleModel module, @NotNull VirtualFile virtualFile) {
        ResourceDirectoryBean directoryAttribute = new ResourceDirectoryBean();
        directoryAttribute.setDirectoryName(virtualFile.getName());
        // The qualifier panel is shown by default. It is hidden only when the parent of the
        // selected folder is itself a resource directory, that is, when the folder is a direct
        // child of a resource directory.
        directoryAttribute.setShowQualifierPanel(true);
        VirtualFile parentFile = virtualFile.getParent();
        if (parentFile == null) {
            return directoryAttribute;
        }
        LocalResourceManager manager = ModuleResourceManager.getInstance(project).getLocalResourceManager(module);
        if (parentFile.isDirectory() && manager.isResourceDir(parentFile)) {
            directoryAttribute.setShowQualifierPanel(false);
            return directoryAttribute;
        }
        return directoryAttribute;
    }

    private static void setSourceSetView(JLabel sourceSetLabel, JComboBox<SourceSetItem> sourceSetComboBox, boolean isVisible) {
        sourceSetLabel.setVisible(isVisible);
        sourceSetComboBox.setVisible(isVisible);
    }

    /**
     * 获取或者创建资源目录
     *
     * @param project           项目
     * @param sourceSetComboBox 资源集下拉框
     * @param module             ohos模型
     */
    public static PsiDirectory getOrCreateResourceDirectory(@NotNull Project project, @NotNull JComboBox<SourceSetItem> sourceSetComboBox,
                                                            @NotNull ModuleModel module) {
        String resDirUrl = getResourceUrl(sourceSetComboBox);
        // The caller must already hold read access or this assertion fails. The selected item may
        // still cause a directory to be created on disk through getResourceVirtualFile.
        ApplicationManager.getApplication().assertReadAccessAllowed();
        PsiManager manager = PsiManager.getInstance(project);
        VirtualFile virtualFile = null;
        if (resDirUrl != null) {
            virtualFile = getResourceVirtualFile(module, resDirUrl);
        }
        if (virtualFile != null) {
            PsiDirectory dir = manager.findDirectory(virtualFile);
            if (dir != null) {
                return dir;
            }
        }
        // Falls back to the module's first main resource folder. The result is null when the
        // module has no such folder or the folder has no PSI directory.
        VirtualFile res = ResourceFolderManager.getInstance(module).getMainFolders().stream().findFirst().orElse(null);
        return res != null ? PsiManager.getInstance(project).findDirectory(res) : null;
    }

    /**
     * 重载方法
     *
     * @param project  项目
     * @param resDirUrl 资源目录url
     * @param module   ohos 模型
     */
    public static PsiDirectory getOrCreateResourceDirectory(@NotNull Project project, String resDirUrl, @NotNull ModuleModel module) {
        ApplicationManager.getApplication().assertReadAccessAllowed();
        VirtualFile virtualFile = null;
        if (resDirUrl != null) {
            // Here resDirUrl is tried as a VFS URL, and if nothing is found its path is created as
            // directories. Unlike the combo-box overload, a relative value is not joined to the
            // module path.
            virtualFile = VirtualFileManager.getInstance().findFileByUrl(resDirUrl);
            if (virtualFile == null) {
                try {
                    virtualFile = VfsUtil.createDirectories(VfsUtilCore.urlToPath(resDirUrl));
                } catch (IOException ex) {
                    LOG.warn(ex);
                }
            }
        }
        if (virtualFile != null) {
            PsiDirectory dir = PsiManager.getInstance(project).findDirectory(virtualFile);
            if (dir != null) {
                return dir;
            }
        }
        VirtualFile res = ResourceFolderManager.getInstance(module).getMainFolders().stream().findFirst().orElse(null);
        if (res != null) {
            return PsiManager.getInstance(project).findDirectory(res);
        }
        return null;
    }

    @Nullable
    private static VirtualFile getResourceVirtualFile(@NotNull ModuleModel module, String resDirUrl) {
        // Tries the value as a VFS URL first; if that finds nothing, the value is treated as a
        // file path. A relative path is joined to the module path, so src/main/resources under
        // module path /m becomes /m/src/main/resources.
        VirtualFile virtualFile = VirtualFileManager.getInstance().findFileByUrl(resDirUrl);
        if (virtualFile == null) {
            try {
                Path path;
                if (FileUtil.isAbsolute(resDirUrl)) {
                    path = Paths.get(resDirUrl);
                } else {
                    path = Paths.get(module.getModulePath(), resDirUrl);
                }
                String resPath = path.toString();
                // An existing path is looked up through its NIO path, and a missing one is created
                // together with all its parent directories. An IOException leaves the result null
                // after a warning.
                virtualFile = FileUtil.exists(resPath)
                        ? VirtualFileManager.getInstance().findFileByNioPath(path) : VfsUtil.createDirectories(resPath);
            } catch (IOException ex) {
                LOG.warn("create Directories error");
            }
        }
        return virtualFile;
    }

    /**
     * 获取所有的资源路径
     *
     * @param module module的model对象
     */
    @NotNull
    public static List<SourceSetItem> getSourceSetItems(@NotNull ModuleModel module) {
        List<SourceSetItem> sourceSetItems = new ArrayList<>();
        if (!(module instanceof OhosModuleModel)) {
            return sourceSetItems;
        }
        // Each configured resource URL is resolved to a path. Entries that resolve to null or do
        // not exist on disk are logged and skipped, so only existing directories become items.
        List<String> resources = ProductTargetUtil.getValidResourceUrlForCurrentModule(module);
        LOG.info(String.format(Locale.ROOT, "resources are: %s", resources));
        for (String resourceDir : resources) {
            Path resourcePath = ProductTargetUtil.getResourcePath(module, resourceDir);
            if (resourcePath == null) {
                LOG.warn("resourcePath is null");
                continue;
            }
            String resDirUrl = resourcePath.toString();
            if (!FileUtil.exists(resDirUrl)) {
                LOG.warn(resDirUrl + " is not exist");
                continue;
            }
            SourceSetItem sourceSetItem = SourceSetItem.create(module, resDirUrl);
            sourceSetItems.add(sourceSetItem);
        }
        // If no entry survives, a single item for the module's default main resource path is
        // added, and that path is not checked for existence.
        if (sourceSetItems.isEmpty()) {
            LOG.info("sourceSetItems are empty, get default resource path");
            sourceSetItems.add(SourceSetItem.create(module, ModuleUtils.getDefaultMainResourcePath(module)));
        }
        return sourceSetItems;
    }

    @Nullable
    private static String getResourceUrl(@NotNull JComboBox<SourceSetItem> combo) {
        Object selectedItem = combo.getSelectedItem();
        // Any selection that is not a SourceSetItem, including no selection, yields null, so the
        // caller falls back to the main resource folder.
        if (selectedItem instanceof SourceSetItem) {
            SourceSetItem comboItem = (SourceSetItem) selectedItem;
            return comboItem.getResDirUrl();
        }
        return null;
    }
}
