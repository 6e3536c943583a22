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
import com.huawei.deveco.res.rrm.listener.IncrementalUpdatePsiListener;
import com.huawei.deveco.res.databind.res.HosLayoutDataBindInfo;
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
import com.intellij.psi.PsiTreeChangeListener;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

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

    private final PsiTreeChangeListener myPsiListener = new IncrementalUpdatePsiListener(this);

    private final Object scanLock = new Object();

    @Nullable
    private Set<PsiFile> myPendingScans;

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
            PsiHosResourceFile source = new PsiHosResourceFile(psiFile, items, folderType,
                new RepositoryConfiguration(this, folderProperty));
            mySources.put(file, source);
            scanDataBinding(source, getModificationCount());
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
            PsiHosResourceItem item = createIdFromAttribute(attribute, true);
            if (item != null) {
                items.add(item);
            }
        }
    }

    /**
     * The ids a tag declares, with those of the tags inside it when asked, added to the map and the list.
     *
     * @param result the items by type and name
     * @param added the new items
     * @param tag the tag
     * @param isRecursive whether the tags inside it count
     */
    public void addIds(@NotNull Map<ResourceType, ListMultimap<String, HosResourceItem>> result,
        @NotNull List<PsiHosResourceItem> added, @NotNull XmlTag tag, boolean isRecursive) {
        for (XmlAttribute attribute : tag.getAttributes()) {
            PsiHosResourceItem item = createIdFromAttribute(attribute, true);
            if (item != null) {
                added.add(item);
                result.computeIfAbsent(ResourceType.ID, type -> LinkedListMultimap.create())
                    .put(item.getDisplayName(), item);
            }
        }
        if (isRecursive) {
            for (XmlTag subTag : tag.getSubTags()) {
                addIds(result, added, subTag, true);
            }
        }
    }

    /**
     * The id an attribute declares: {@code $+id:NAME}, or also a plain {@code $id:NAME} reference when not only new
     * ids are asked for.
     *
     * @param attribute the attribute
     * @param isNewIdOnly whether only {@code $+id:} declares an id
     * @return the id's item, or null when the attribute declares none
     */
    @Nullable
    public PsiHosResourceItem createIdFromAttribute(@NotNull XmlAttribute attribute, boolean isNewIdOnly) {
        String value = attribute.getValue();
        XmlTag tag = attribute.getParent();
        if (value == null || tag == null) {
            return null;
        }
        String prefix = value.startsWith(HarmonyConstants.NEW_ID_PREFIX) ? HarmonyConstants.NEW_ID_PREFIX
            : !isNewIdOnly && value.startsWith(HarmonyConstants.ID_PREFIX) ? HarmonyConstants.ID_PREFIX : null;
        if (prefix == null || value.length() == prefix.length()) {
            return null;
        }
        return PsiHosResourceItem.forXmlTag(value.substring(prefix.length()), ResourceType.ID, this, tag);
    }

    /**
     * Drops the items of a type that a tag, or a tag inside it, declared in the file.
     *
     * @param source the file's source
     * @param tag the tag
     * @param type the type of the items
     */
    public void removeItemsForTag(@NotNull PsiHosResourceFile source, @NotNull XmlTag tag, @NotNull ResourceType type) {
        List<PsiHosResourceItem> removed = new ArrayList<>();
        for (PsiHosResourceItem item : source) {
            XmlTag itemTag = item.getTag();
            if (item.getType() == type && (itemTag == null || item.wasTag(tag) || PsiTreeUtil.isAncestor(tag, itemTag, true))) {
                removed.add(item);
            }
        }
        synchronized (itemMapLock) {
            for (PsiHosResourceItem item : removed) {
                source.removeItem(item);
                getOrCreateMap(type).remove(item.getDisplayName(), item);
            }
        }
    }

    /**
     * Whether a tag is a resource entry of an XML values file: a tag named after a resource type, or an item.
     *
     * @param tag the tag
     * @return true for an entry
     */
    public static boolean isItemElement(@NotNull XmlTag tag) {
        String name = tag.getLocalName();
        return "item".equals(name) || ResourceType.fromTypeName(name) != null;
    }

    /**
     * The item a values tag declared in the file.
     *
     * @param tag the tag
     * @param psiFile the file
     * @return the item, or null
     */
    @Nullable
    public HosResourceItem findValueResourceItem(@NotNull XmlTag tag, @NotNull PsiFile psiFile) {
        HosResourceItemSource<? extends HosResourceItem> source = mySources.get(psiFile.getVirtualFile());
        if (source instanceof PsiHosResourceFile) {
            for (PsiHosResourceItem item : (PsiHosResourceFile) source) {
                if (item.wasTag(tag)) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * A file read from disk when the folder was loaded has no PSI items to change in place: it is scanned again.
     *
     * @param psiFile the file
     * @param folderType its folder type
     * @return true when a scan was asked for
     */
    public boolean convertToPsiIfNeeded(@NotNull PsiFile psiFile, @NotNull ResourceFolderType folderType) {
        if (mySources.get(psiFile.getVirtualFile()) instanceof PsiHosResourceFile) {
            return false;
        }
        scheduleScan(psiFile, folderType);
        return true;
    }

    /**
     * Reads the data-binding declarations of a layout ({@code data}, {@code import}, {@code variable}) again.
     *
     * @param source the layout's source
     * @param modificationCount the repository's count the declarations belong to
     */
    public void scanDataBinding(@NotNull PsiHosResourceFile source, long modificationCount) {
        XmlTag dataTag = source.getPsiFile() instanceof XmlFile && ((XmlFile) source.getPsiFile()).getRootTag() != null
            ? ((XmlFile) source.getPsiFile()).getRootTag().findFirstSubTag(HarmonyConstants.TAG_DATA) : null;
        source.setDataBindingInfo(dataTag != null ? new HosLayoutDataBindInfo(dataTag) : null);
    }

    @NotNull
    public PsiTreeChangeListener getPsiListener() {
        return myPsiListener;
    }

    /**
     * Whether a scan of the file is asked for and not done yet.
     *
     * @param psiFile the file
     * @return true while pending
     */
    public boolean isScanPending(@NotNull PsiFile psiFile) {
        synchronized (scanLock) {
            return myPendingScans != null && myPendingScans.contains(psiFile);
        }
    }

    /**
     * Asks for a scan of the file, done later in a write action; a file already pending is asked for once.
     *
     * @param psiFile the file
     * @param folderType its folder type
     */
    public void scheduleScan(@NotNull PsiFile psiFile, @NotNull ResourceFolderType folderType) {
        synchronized (scanLock) {
            if (isScanPending(psiFile)) {
                return;
            }
            if (myPendingScans == null) {
                myPendingScans = new HashSet<>();
            }
            myPendingScans.add(psiFile);
        }
        ApplicationManager.getApplication().invokeLater(() -> {
            if (!psiFile.isValid()) {
                return;
            }
            ApplicationManager.getApplication().runWriteAction(() -> {
                if (isScanPending(psiFile)) {
                    scan(psiFile, folderType);
                    synchronized (scanLock) {
                        myPendingScans.remove(psiFile);
                        if (myPendingScans.isEmpty()) {
                            myPendingScans = null;
                        }
                    }
                }
            });
        });
    }

    /**
     * Counts a change that leaves the items as they are.
     */
    public void setModificationChange() {
        setModificationCount(OUR_MODIFICATION_COUNTER.incrementAndGet());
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
