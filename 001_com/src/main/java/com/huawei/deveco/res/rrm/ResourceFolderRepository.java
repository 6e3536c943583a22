package com.huawei.deveco.res.rrm;

import com.google.common.collect.LinkedListMultimap;
import com.google.common.collect.ListMultimap;
import com.huawei.deveco.res.common.FolderTypeRelationship;
import com.huawei.deveco.res.common.HarmonyConstants;
import com.huawei.deveco.res.common.ResourceConstants;
import com.huawei.deveco.res.common.ResourceFolderType;
import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.common.ValueResourceNameValidator;
import com.huawei.deveco.res.common.config.FolderProperty;
import com.huawei.deveco.res.common.item.HosResourceItem;
import com.huawei.deveco.res.common.item.PsiHosResourceItem;
import com.huawei.deveco.res.rrm.base.LoadableResourceRepository;
import com.huawei.deveco.res.rrm.base.RepositoryConfiguration;
import com.huawei.deveco.res.rsi.file.PsiHosResourceFile;
import com.huawei.deveco.res.rsi.source.HosResourceItemSource;
import com.huawei.deveco.res.utils.HosResFolderTypeUtil;
import com.huawei.deveco.res.utils.PathString;
import com.intellij.json.psi.JsonArray;
import com.intellij.json.psi.JsonFile;
import com.intellij.json.psi.JsonObject;
import com.intellij.json.psi.JsonProperty;
import com.intellij.json.psi.JsonStringLiteral;
import com.intellij.json.psi.JsonValue;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlFile;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The resources of one resource folder of a legacy module (src/main/resources): the entries of its element files
 * and its files, by type and name. The folder is loaded when the repository is made (element files read from disk,
 * layouts and changed files from their PSI); a file scanned again replaces the items it gave before.
 */
public class ResourceFolderRepository extends LocalResourceRepository implements LoadableResourceRepository {
    /**
     * Sources are ordered by the folder configuration of their qualifier.
     */
    public static final Comparator<HosResourceItemSource<? extends HosResourceItem>> SOURCE_COMPARATOR
        = Comparator.comparing(HosResourceItemSource::getFolderConfiguration);

    @NotNull
    public final Map<VirtualFile, HosResourceItemSource<? extends HosResourceItem>> mySources = new HashMap<>();

    @NotNull
    public final VirtualFile resourceDir;

    public int myNumXmlFilesLoadedInitially;

    public int myNumXmlFilesLoadedInitiallyFromSources;

    private final Object itemMapLock = new Object();

    private final Map<ResourceType, ListMultimap<String, HosResourceItem>> myResourceTable
        = new EnumMap<>(ResourceType.class);

    @NotNull
    private final PsiManager myPsiManager;

    /**
     * Makes the repository of a resource folder and loads it.
     *
     * @param module the module of the folder
     * @param resourceDir the resource folder
     */
    public ResourceFolderRepository(@NotNull Module module, @NotNull VirtualFile resourceDir) {
        this.resourceDir = resourceDir;
        myPsiManager = PsiManager.getInstance(module.getProject());
        new ResourceFolderLoader(this).load();
    }

    @NotNull
    public static ResourceFolderRepository create(@NotNull Module module, @NotNull VirtualFile dir) {
        return new ResourceFolderRepository(module, dir);
    }

    @Override
    protected ListMultimap<String, HosResourceItem> doGetResources(ResourceType resourceType) {
        synchronized (itemMapLock) {
            return getOrCreateMap(resourceType);
        }
    }

    /**
     * Adds the items to the table; the caller holds the lock or owns the repository alone (while loading).
     *
     * @param itemsByType the items by type and name
     */
    public void commitToRepositoryWithoutLock(@NotNull Map<ResourceType, ListMultimap<String, HosResourceItem>> itemsByType) {
        for (Map.Entry<ResourceType, ListMultimap<String, HosResourceItem>> entry : itemsByType.entrySet()) {
            getOrCreateMap(entry.getKey()).putAll(entry.getValue());
        }
    }

    /**
     * Adds the items to the table under the lock.
     *
     * @param itemsByType the items by type and name
     */
    public void commitToRepository(@NotNull Map<ResourceType, ListMultimap<String, HosResourceItem>> itemsByType) {
        synchronized (itemMapLock) {
            commitToRepositoryWithoutLock(itemsByType);
        }
    }

    @NotNull
    public ListMultimap<String, HosResourceItem> getOrCreateMap(@NotNull ResourceType type) {
        return myResourceTable.computeIfAbsent(type, resourceType -> LinkedListMultimap.create());
    }

    /**
     * Whether the file lies in a folder of a qualifier of this resource folder (resourceDir/base/element/a.json).
     *
     * @param virtualFile a file
     * @return true for a resource file
     */
    public boolean isResourceFile(@NotNull VirtualFile virtualFile) {
        VirtualFile folder = virtualFile.getParent();
        VirtualFile qualifierDir = folder == null ? null : folder.getParent();
        return qualifierDir != null && resourceDir.equals(qualifierDir.getParent());
    }

    /**
     * Scans a resource file again from its PSI: an element file gives an item per entry, any other file one item
     * (a layout also the ids its tags declare). The items the file gave before are dropped.
     *
     * @param file the file
     */
    public void scan(@NotNull VirtualFile file) {
        ResourceFolderType folderType = HosResFolderTypeUtil.getFolderType(file);
        if (folderType == null || !isResourceFile(file)) {
            return;
        }
        ApplicationManager.getApplication().runReadAction(() -> {
            PsiFile psiFile = myPsiManager.findFile(file);
            if (psiFile != null) {
                scan(psiFile, folderType);
            }
        });
    }

    private void scan(@NotNull PsiFile psiFile, @NotNull ResourceFolderType folderType) {
        VirtualFile file = psiFile.getVirtualFile();
        boolean isRemoved = removeItemsFromSource(mySources.remove(file));
        FolderProperty folderProperty = FolderProperty.getConfigForFolder(file.getParent().getParent().getName());
        Map<ResourceType, ListMultimap<String, HosResourceItem>> result = new HashMap<>();
        List<PsiHosResourceItem> items = new ArrayList<>();
        if (folderProperty != null) {
            if (folderType == ResourceFolderType.ELEMENT) {
                scanElementFile(psiFile, items);
            } else {
                String name = StringUtil.trimExtensions(psiFile.getName());
                ResourceType type = FolderTypeRelationship.getNonIdRelatedResourceType(folderType);
                items.add(PsiHosResourceItem.forFile(name, name, type, this, psiFile, true));
                if (psiFile instanceof XmlFile && FolderTypeRelationship.isIdGeneratingFolderType(folderType)) {
                    addIds(psiFile, items);
                }
            }
            for (PsiHosResourceItem item : items) {
                result.computeIfAbsent(item.getType(), type -> LinkedListMultimap.create())
                    .put(item.getDisplayName(), item);
            }
            mySources.put(file, new PsiHosResourceFile(psiFile, items, folderType,
                new RepositoryConfiguration(this, folderProperty)));
        }
        commitToRepository(result);
        if (isRemoved || !items.isEmpty()) {
            setModificationCount(OUR_MODIFICATION_COUNTER.incrementAndGet());
            invalidateParentCaches(this, ResourceType.values());
        }
    }

    /**
     * The entries of an element file {"TYPE": [{"name": ..., "value": ...}, ...]}; an entry whose name is not a
     * valid resource name is skipped.
     */
    private void scanElementFile(@NotNull PsiFile psiFile, @NotNull List<PsiHosResourceItem> items) {
        if (!(psiFile instanceof JsonFile) || !(((JsonFile) psiFile).getTopLevelValue() instanceof JsonObject)) {
            return;
        }
        for (JsonProperty typeProperty : ((JsonObject) ((JsonFile) psiFile).getTopLevelValue()).getPropertyList()) {
            ResourceType type = ResourceType.fromTypeName(typeProperty.getName());
            if (type == null || !(typeProperty.getValue() instanceof JsonArray)) {
                continue;
            }
            for (JsonValue entry : ((JsonArray) typeProperty.getValue()).getValueList()) {
                JsonProperty name = entry instanceof JsonObject ? ((JsonObject) entry).findProperty("name") : null;
                if (name == null || !(name.getValue() instanceof JsonStringLiteral)) {
                    continue;
                }
                String nameText = ((JsonStringLiteral) name.getValue()).getValue();
                if (ValueResourceNameValidator.getErrorText(nameText) == null) {
                    items.add(PsiHosResourceItem.forFile(nameText, getValueText((JsonObject) entry), type, this,
                        psiFile, false));
                }
            }
        }
    }

    @Nullable
    private static String getValueText(@NotNull JsonObject entry) {
        JsonProperty value = entry.findProperty("value");
        if (value == null || value.getValue() == null) {
            return null;
        }
        JsonValue jsonValue = value.getValue();
        return jsonValue instanceof JsonStringLiteral ? ((JsonStringLiteral) jsonValue).getValue() : jsonValue.getText();
    }

    /**
     * The ids the tags of a layout declare with {@code $+id:NAME}.
     */
    private void addIds(@NotNull PsiFile psiFile, @NotNull List<PsiHosResourceItem> items) {
        for (XmlAttribute attribute : PsiTreeUtil.findChildrenOfType(psiFile, XmlAttribute.class)) {
            String value = attribute.getValue();
            if (value != null && value.startsWith(HarmonyConstants.NEW_ID_PREFIX) && attribute.getParent() != null) {
                String name = value.substring(HarmonyConstants.NEW_ID_PREFIX.length());
                items.add(PsiHosResourceItem.forXmlTag(name, ResourceType.ID, this, attribute.getParent()));
            }
        }
    }

    private boolean removeItemsFromSource(@Nullable HosResourceItemSource<? extends HosResourceItem> source) {
        if (source == null) {
            return false;
        }
        boolean hasChanged = false;
        synchronized (itemMapLock) {
            for (HosResourceItem item : source) {
                ListMultimap<String, HosResourceItem> map = myResourceTable.get(item.getType());
                if (map != null) {
                    hasChanged |= map.remove(item.getDisplayName(), item);
                }
            }
        }
        return hasChanged;
    }

    /**
     * A file was made in the folder: it is scanned.
     *
     * @param file the new file
     */
    public void onFileCreated(@NotNull VirtualFile file) {
        scan(file);
    }

    /**
     * A file or folder was removed: the items of the files in it are dropped.
     *
     * @param file the removed file or folder
     */
    public void onFileOrDirectoryRemoved(@NotNull VirtualFile file) {
        boolean isRemoved = false;
        Iterator<Map.Entry<VirtualFile, HosResourceItemSource<? extends HosResourceItem>>> iterator
            = mySources.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<VirtualFile, HosResourceItemSource<? extends HosResourceItem>> entry = iterator.next();
            if (entry.getKey().equals(file) || VfsUtilCore.isAncestor(file, entry.getKey(), true)) {
                iterator.remove();
                isRemoved |= removeItemsFromSource(entry.getValue());
            }
        }
        if (isRemoved) {
            setModificationCount(OUR_MODIFICATION_COUNTER.incrementAndGet());
            invalidateParentCaches(this, ResourceType.values());
        }
    }

    @Override
    @NotNull
    public Path getOrigin() {
        return Paths.get(resourceDir.getPath());
    }

    @Override
    @NotNull
    public PathString getSourceFile(@NotNull String relativeResourcePath, boolean isFileResource) {
        return new PathString(getResourceUrl(relativeResourcePath));
    }

    @Override
    @NotNull
    public String getResourceUrl(@NotNull String relativeResourcePath) {
        return RepositoryLoader.portableFileName(resourceDir.getPath()) + ResourceConstants.FILE_SEPARATOR_CHAR
            + relativeResourcePath;
    }

    @NotNull
    public VirtualFile getResourceDir() {
        return resourceDir;
    }
}
