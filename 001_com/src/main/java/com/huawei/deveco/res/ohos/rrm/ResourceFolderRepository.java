/*
 * Keeps an in-memory table of resource items, grouped by ResourceType and then by display name,
 * for one resource directory. The constructor fills the table through ResourceFolderLoader; scan,
 * scheduleScan and the file-removal callbacks then update it one file at a time. Each scanned file
 * is recorded in mySources together with the items it produced. On a rescan or a removal, exactly
 * those item objects are taken out of the table before any new ones are added. Element files are
 * parsed as JSON lists of named values, and a file in any other folder type becomes a single item.
 * Every change bumps the shared modification counter and invalidates parent caches; the table is
 * guarded by itemMapLock and the pending-scan set by scanLock.
 */
package com.huawei.deveco.res.ohos.rrm;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.LinkedListMultimap;
import com.google.common.collect.ListMultimap;
import com.google.errorprone.annotations.concurrent.GuardedBy;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.res.common.FolderTypeRelationship;
import com.huawei.deveco.res.common.ResourceConstants;
import com.huawei.deveco.res.common.ResourceFolderType;
import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.common.ValueResourceNameValidator;
import com.huawei.deveco.res.common.config.FolderProperty;
import com.huawei.deveco.res.ohos.common.item.HosResourceItem;
import com.huawei.deveco.res.ohos.common.item.PsiHosResourceItem;
import com.huawei.deveco.res.ohos.rrm.base.LoadableResourceRepository;
import com.huawei.deveco.res.ohos.rrm.base.RepositoryConfiguration;
import com.huawei.deveco.res.ohos.rrm.listener.IncrementalUpdatePsiListener;
import com.huawei.deveco.res.ohos.rsi.file.PsiHosResourceFile;
import com.huawei.deveco.res.ohos.rsi.source.HosResourceItemSource;
import com.huawei.deveco.res.ohos.utils.OhosResFolderTypeUtil;
import com.huawei.deveco.res.utils.LogLabelUtil;
import com.huawei.deveco.res.utils.PathString;
import com.intellij.json.psi.JsonArray;
import com.intellij.json.psi.JsonFile;
import com.intellij.json.psi.JsonObject;
import com.intellij.json.psi.JsonProperty;
import com.intellij.json.psi.JsonStringLiteral;
import com.intellij.json.psi.JsonValue;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiTreeChangeListener;
import com.intellij.psi.util.PsiTreeUtil;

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

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * ResourceFolderRepository 定义本地资源管理器仓库类
 *
 */

public class ResourceFolderRepository extends LocalResourceRepository implements LoadableResourceRepository {
    /**
     * Orders item sources by their folder configuration, so that sources can be sorted by
     * qualifier.
     */
    public static final Comparator<HosResourceItemSource<? extends HosResourceItem>> SOURCE_COMPARATOR
            = Comparator.comparing(HosResourceItemSource::getFolderConfiguration);
    private static final Logger LOG = LogLabelUtil.getLogger(ResourceFolderRepository.class);

    @NotNull
    public final Map<VirtualFile, HosResourceItemSource<? extends HosResourceItem>> mySources = new HashMap<>();
    public int myNumXmlFilesLoadedInitially;
    @NotNull
    public final VirtualFile resourceDir;
    public int myNumXmlFilesLoadedInitiallyFromSources;
    @NotNull
    private final PsiTreeChangeListener myPsiListener;
    @GuardedBy("itemMapLock")
    @NotNull
    private final Map<ResourceType, ListMultimap<String, HosResourceItem>> myResourceTable
            = new EnumMap<>(ResourceType.class);
    @NotNull
    private final PsiManager myPsiManager;

    @NotNull
    private final PsiDocumentManager myPsiDocumentManager;
    @NotNull
    private final Object scanLock = new Object();
    @NotNull
    private PathString myResourcePathBase;
    @NotNull
    private String myResourcePathPrefix;
    @GuardedBy("scanLock")
    @Nullable
    private Set<PsiFile> myPendingScans;

    /**
     * create
     *
     * @param module      module
     * @param resourceDir 资源目录
     */
    public ResourceFolderRepository(@NotNull ModuleModel module, @NotNull VirtualFile resourceDir) {
        super();
        this.resourceDir = resourceDir;
        // Both PSI services come from the module's project, so every PsiFile this repository looks
        // up or commits belongs to that project.
        myPsiManager = PsiManager.getInstance(module.getProjectModel().getProject());
        myPsiDocumentManager = PsiDocumentManager.getInstance(module.getProjectModel().getProject());
        // The canonical directory path in portable form plus a trailing separator, so that
        // relative resource paths can be appended or resolved against it.
        myResourcePathPrefix = RepositoryLoader.portableFileName(resourceDir.getCanonicalPath())
                + ResourceConstants.FILE_SEPARATOR_CHAR;
        myResourcePathBase = new PathString(myResourcePathPrefix);
        // The listener is built around this repository and handed out by getPsiListener.
        myPsiListener = new IncrementalUpdatePsiListener(this);
        // Loading runs last, after every field is set, because the loader works through this
        // partly built repository.
        ResourceFolderLoader loader = new ResourceFolderLoader(this);
        loader.load();
    }

    @NotNull
    public static ResourceFolderRepository create(@NotNull ModuleModel module, @NotNull VirtualFile dir) {
        return new ResourceFolderRepository(module, dir);
    }

    /**
     * Buckets the item by its type, creating an empty ordered multimap on first use, and keys it
     * by display name.
     */
    private static void addToResult(
            @NotNull Map<ResourceType, ListMultimap<String, HosResourceItem>> result,
            @NotNull HosResourceItem item) {
        ListMultimap<String, HosResourceItem> typeResultList
                = result.computeIfAbsent(item.getType(), listMap -> LinkedListMultimap.create());
        typeResultList.put(item.getDisplayName(), item);
    }

    /**
     * 资源命名规则校验
     *
     * @param name 资源命名
     * @return boolean
     */
    @Contract("null -> false")
    private static boolean isValidValueResourceName(@Nullable String name) {
        // A null or empty name is rejected before the validator runs; any other name passes only
        // if the validator returns no error text.
        return !StringUtil.isEmpty(name) && ValueResourceNameValidator.getErrorTextInOpenHarmony(name) == null;
    }

    @Override
    protected ListMultimap<String, HosResourceItem> doGetResources(ResourceType resourceType) {
        // Never returns null: a type with no items gets an empty multimap that stays in the table.
        return getOrCreateMap(resourceType);
    }

    /**
     * The caller must already hold itemMapLock. putAll appends and never replaces, so a file's old
     * items must be removed before its rescanned items are committed, or both copies stay in the
     * table.
     */
    public void commitToRepositoryWithoutLock(
            @NotNull Map<ResourceType, ListMultimap<String, HosResourceItem>> itemsByType) {
        for (Map.Entry<ResourceType, ListMultimap<String, HosResourceItem>>
                entry : itemsByType.entrySet()) {
            getOrCreateMap(entry.getKey()).putAll(entry.getValue());
        }
    }

    @GuardedBy("itemMapLock")
    @NotNull
    public ListMultimap<String, HosResourceItem> getOrCreateMap(@NotNull ResourceType type) {
        // Creating the multimap on demand lets readers and writers share one live view per type.
        return myResourceTable.computeIfAbsent(type, resourceType -> LinkedListMultimap.create());
    }

    private boolean isResourceFolder(@NotNull VirtualFile virtualFile) {
        if (!virtualFile.isDirectory()) {
            return false;
        }
        // A resource folder is two levels below resourceDir, as in resourceDir/<qualifier>/<type>;
        // its files therefore sit three levels below.
        VirtualFile parentDirectory = virtualFile.getParent().getParent();
        if (parentDirectory != null) {
            return parentDirectory.equals(resourceDir);
        }
        return false;
    }

    /**
     * 是否为资源文件
     *
     * @param virtualFile virtualFile
     * @return boolean
     */
    public boolean isResourceFile(@NotNull VirtualFile virtualFile) {
        VirtualFile parent = virtualFile.getParent();
        return parent != null && isResourceFolder(parent);
    }

    /**
     * A null source means the file was never scanned, so there is nothing to remove and the result
     * is false.
     */
    private boolean removeItemsFromSource(HosResourceItemSource<? extends HosResourceItem> source) {
        if (source == null) {
            return false;
        }
        boolean removeItems;
        synchronized (itemMapLock) {
            removeItems = removeItems(source);
        }
        return removeItems;
    }

    /**
     * Removes each item of the source from the table by object identity, not by equals. Only the
     * first identical match under that name is removed, so equal-looking items from other files
     * survive. Returns true if at least one item was found and removed.
     */
    private boolean removeItems(HosResourceItemSource<? extends HosResourceItem> source) {
        boolean hasChanged = false;
        for (HosResourceItem item : source) {
            ListMultimap<String, HosResourceItem> map = myResourceTable.get(item.getType());
            List<HosResourceItem> items = map.get(item.getDisplayName());
            Iterator<HosResourceItem> iter = items.iterator();
            while (iter.hasNext()) {
                HosResourceItem candidate = iter.next();
                if (candidate == item) {
                    iter.remove();
                    hasChanged = true;
                    break;
                }
            }
            // Drops the name key once its list is empty, so that no empty names are left under the
            // type.
            if (items.isEmpty()) {
                map.removeAll(item.getDisplayName());
            }
        }
        return hasChanged;
    }

    @Nullable
    private PsiFile ensureValid(@NotNull PsiFile psiFile) {
        if (psiFile.isValid()) {
            return psiFile;
        }
        VirtualFile virtualFile = psiFile.getVirtualFile();
        if (virtualFile == null || !virtualFile.exists() || psiFile.getProject().isDisposed()) {
            return null;
        }
        return myPsiManager.findFile(virtualFile);
    }

    private void handleValueFileAsPsi(
            @NotNull Map<ResourceType, ListMultimap<String, HosResourceItem>> result,
            @NotNull PsiFile psiFile) {
        PsiFile file = psiFile;
        // The old source is taken out of mySources first; if the rescan fails, the file then has
        // no source rather than a stale one.
        HosResourceItemSource<? extends HosResourceItem> source = mySources.remove(file.getVirtualFile());
        boolean isRemoved = removeItemsFromSource(source);
        file = ensureValid(file);
        boolean isAdded = false;
        if (file != null) {
            isAdded = isScanValueFileAsPsiSuccess(result, file);
        }
        // Publishing only happens when the table actually changed. Clearing result afterwards
        // keeps the caller's final commit from adding the same items a second time.
        if (isAdded || isRemoved) {
            commitToRepository(result);
            result.clear();
            setModificationCount(OUR_MODIFICATION_COUNTER.incrementAndGet());
            invalidateParentCaches(this, ResourceType.values());
        }
    }

    /**
     * For resourceDir/<qualifier>/element/x.json, fileParent is the type folder and
     * fileParentParent is the qualifier folder. The qualifier folder's name decides the
     * FolderProperty, and an unrecognised name makes the scan fail.
     */
    private boolean isScanValueFileAsPsiSuccess(
            @NotNull Map<ResourceType, ListMultimap<String, HosResourceItem>> result, PsiFile file) {
        PsiDirectory fileParent = file.getParent();
        if (fileParent == null) {
            return false;
        }
        PsiDirectory fileParentParent = fileParent.getParent();
        if (fileParentParent == null) {
            return false;
        }
        boolean isSuccess = false;
        FolderProperty folderProperty = FolderProperty.getConfigForFolder(fileParentParent.getName());
        if (folderProperty != null) {
            isSuccess = scanValueFileAsPsi(result, file, folderProperty);
        }
        return isSuccess;
    }

    /**
     * Accepts only JSON of the shape {"<type>": [ {...}, ... ]}: one top object holding exactly
     * one property, whose name is a known resource type and whose value is an array. Any other
     * shape returns false and records no source.
     */
    private boolean scanValueFileAsPsi(
            @NotNull Map<ResourceType, ListMultimap<String, HosResourceItem>> result,
            @NotNull PsiFile file,
            @NotNull FolderProperty folderProperty) {
        if (!(file instanceof JsonFile)) {
            return false;
        }
        List<JsonObject> object = PsiTreeUtil.getChildrenOfTypeAsList(file, JsonObject.class);
        if (object.size() != 1) {
            return false;
        }
        List<JsonProperty> typeList = object.get(0).getPropertyList();
        if (typeList.size() != 1) {
            return false;
        }
        String typeName = typeList.get(0).getName();
        ResourceType type = ResourceType.fromTypeName(typeName);
        if (type == null) {
            return false;
        }
        JsonValue typeValue = typeList.get(0).getValue();
        if (!(typeValue instanceof JsonArray)) {
            return false;
        }
        List<JsonValue> valueList = ((JsonArray) typeValue).getValueList();
        return handleValueList(result, file, folderProperty, valueList, type);
    }

    private boolean handleValueList(@NotNull Map<ResourceType, ListMultimap<String, HosResourceItem>> result,
                                    @NotNull PsiFile file,
                                    @NotNull FolderProperty folderProperty,
                                    List<JsonValue> valueList,
                                    ResourceType type) {
        // Entries that are not objects, have no name, have a non-string name or have an invalid
        // name are skipped silently.
        boolean hasAdded = false;
        List<PsiHosResourceItem> items = new ArrayList<>(valueList.size());
        for (JsonValue value : valueList) {
            if (!(value instanceof JsonObject)) {
                continue;
            }
            JsonProperty nameProperty = ((JsonObject) value).findProperty("name");
            if (nameProperty == null || nameProperty.getValue() == null) {
                continue;
            }
            JsonValue jsonValue = nameProperty.getValue();
            String nameText = StringUtil.unquoteString(jsonValue.getText());
            // The name is unquoted before the literal check, so {"name": "app_name"} yields the
            // item name app_name.
            if (jsonValue instanceof JsonStringLiteral && isValidValueResourceName(nameText)) {
                String valueText = getValueText((JsonObject) value);
                PsiHosResourceItem item
                        = PsiHosResourceItem.forFile(nameText, valueText, type, this, file, false, false);
                addToResult(result, item);
                items.add(item);
                hasAdded = true;
            }
        }
        // The source is registered even when no entry produced an item, so a later rescan or
        // removal still finds this file. The method reports true only if at least one item was
        // added.
        PsiHosResourceFile resourceFile = new PsiHosResourceFile(file, items, ResourceFolderType.ELEMENT,
                new RepositoryConfiguration(this, folderProperty));
        mySources.put(file.getVirtualFile(), resourceFile);
        return hasAdded;
    }

    /**
     * Builds the display value of one element. A string is unquoted and stripped of xliff:g tags,
     * an array is flattened by getTextFromArray, and any other JSON value keeps its raw text. A
     * missing or empty value property gives "".
     */
    private String getValueText(JsonObject elementObject) {
        JsonProperty valueProperty = elementObject.findProperty("value");
        String valueText;
        if (valueProperty != null && valueProperty.getValue() != null) {
            JsonValue jsonValue = valueProperty.getValue();
            if (jsonValue instanceof JsonStringLiteral) {
                // 去除xliff:g占位标签
                valueText = StringUtil.unquoteString(jsonValue.getText());
                // The closing tags go first and the opening tags with attributes after, so "Hi
                // <xliff:g id=\"n\">%s</xliff:g>" becomes "Hi %s".
                valueText = valueText.replaceAll("</xliff:g>", "");
                valueText = valueText.replaceAll("<xliff:g[^>]*>", "");
            } else if (jsonValue instanceof JsonArray) {
                valueText = getTextFromArray((JsonArray) jsonValue);
            } else {
                valueText = jsonValue.getText();
            }
        } else {
            valueText = "";
        }
        return valueText;
    }

    @NotNull
    private String getTextFromArray(JsonArray jsonValue) {
        List<JsonValue> valueList = jsonValue.getValueList();
        List<String> resourceValue = new ArrayList<>();
        for (JsonValue value : valueList) {
            if (value instanceof JsonObject) {
                resourceValue.add(value.getText());
            } else {
                resourceValue.add(StringUtil.unquoteString(value.getText()));
            }
        }
        return StringUtil.join(resourceValue, ", ");
    }

    private void handleFileResourceFileAsPsi(
            @NotNull Map<ResourceType, ListMultimap<String, HosResourceItem>> result,
            @NotNull PsiFile psiFile,
            @NotNull ResourceFolderType folderType) {
        PsiFile file = psiFile;
        // Unlike the element path, the entry stays in mySources here; it is overwritten when the
        // rescan succeeds and left in place when it stops early.
        HosResourceItemSource<? extends HosResourceItem> source = mySources.get(file.getVirtualFile());
        removeItemsFromSource(source);
        file = ensureValid(file);
        if (file == null) {
            return;
        }
        PsiDirectory fileParent = file.getParent();
        if (fileParent == null) {
            return;
        }
        PsiDirectory fileParentParent = fileParent.getParent();
        if (fileParentParent == null) {
            return;
        }
        FolderProperty folderProperty = FolderProperty.getConfigForFolder(fileParentParent.getName());
        if (folderProperty == null) {
            return;
        }
        // Each non-element folder type maps to one resource type, and every file in it becomes one
        // item of that type.
        ResourceType type = FolderTypeRelationship.getNonIdRelatedResourceType(folderType);
        scanFileResourceFileAsPsi(result, folderType, folderProperty, type, file);
    }

    private void scanFileResourceFileAsPsi(
            @NotNull Map<ResourceType, ListMultimap<String, HosResourceItem>> result,
            @NotNull ResourceFolderType folderType,
            @NotNull FolderProperty folderProperty,
            @NotNull ResourceType type,
            @NotNull PsiFile file) {
        // Only the last extension is cut, so icon.png gives icon and a.b.png gives a.b; a name
        // without a dot is kept whole.
        String resourceName = file.getName();
        int index = resourceName.lastIndexOf(".");
        if (index != -1) {
            resourceName = StringUtils.substring(resourceName, 0, index);
        }
        PsiHosResourceItem item
                = PsiHosResourceItem.forFile(resourceName, resourceName, type, this, file, false, true);
        List<PsiHosResourceItem> items = new ArrayList<>();
        items.add(item);
        addToResult(result, item);
        RepositoryConfiguration configuration = new RepositoryConfiguration(this, folderProperty);
        PsiHosResourceFile resourceFile = new PsiHosResourceFile(file, items, folderType, configuration);
        mySources.put(file.getVirtualFile(), resourceFile);
        // Unlike the element path, this path always commits and bumps the counter, because a file
        // resource always yields exactly one item.
        commitToRepository(result);
        result.clear();
        setModificationCount(OUR_MODIFICATION_COUNTER.incrementAndGet());
        // Uses the overload without arguments, which invalidates parent caches for the whole
        // repository rather than for selected types.
        invalidateParentCaches();
    }

    public void commitToRepository(@NotNull Map<ResourceType, ListMultimap<String, HosResourceItem>> itemsByType) {
        synchronized (itemMapLock) {
            commitToRepositoryWithoutLock(itemsByType);
        }
    }

    /**
     * PSI may only be read under read access, so a call from outside a read action re-enters
     * itself inside one.
     */
    private void scan(@NotNull PsiFile psiFile,@NotNull ResourceFolderType folderType) {
        if (!ApplicationManager.getApplication().isReadAccessAllowed()) {
            ApplicationManager.getApplication().runReadAction(() -> scan(psiFile, folderType));
            return;
        }
        if (psiFile.getProject().isDisposed()) {
            return;
        }
        if (LOG.isDebugEnabled()) {
            LOG.debug("Rescanning ", psiFile);
        }
        Map<ResourceType, ListMultimap<String, HosResourceItem>> result = new HashMap<>();
        if (folderType == ResourceFolderType.ELEMENT) {
            handleValueFileAsPsi(result, psiFile);
        } else {
            handleFileResourceFileAsPsi(result, psiFile, folderType);
        }
        // Commits whatever items the handlers left in result. After a handler has committed and
        // cleared the map, it is empty and this call changes nothing.
        commitToRepository(result);
    }

    /**
     * 资源文件扫描
     *
     * @param file 文件
     */
    public void scan(@NotNull VirtualFile file) {
        // Only files whose folder type is recognised and that lie three levels below resourceDir
        // are scanned; all others are ignored.
        ResourceFolderType folderType = OhosResFolderTypeUtil.getFolderType(file);
        if (folderType == null || !isResourceFile(file)) {
            return;
        }
        PsiFile psiFile = myPsiManager.findFile(file);
        if (psiFile == null) {
            return;
        }
        Document document = myPsiDocumentManager.getDocument(psiFile);
        // An uncommitted document means the PSI does not yet match the editor text. The commit is
        // deferred to the event thread under a write action, then the scan runs in a read action,
        // so this method returns before the table reflects the file.
        if (document != null && myPsiDocumentManager.isUncommited(document)) {
            ApplicationManager.getApplication().invokeLater(() -> {
                WriteAction.run(() -> myPsiDocumentManager.commitDocument(document));
                ReadAction.run(() -> scan(psiFile, folderType));
            });
            return;
        }

        scan(psiFile, folderType);
    }

    @Override
    protected void invalidateParentCaches() {
        // Runs the base invalidation under itemMapLock, so it cannot overlap a commit or a removal
        // in this table.
        synchronized (itemMapLock) {
            super.invalidateParentCaches();
        }
    }

    @Override
    public void invalidateParentCaches(
            @NotNull LoadableResourceRepository repository,
            @NotNull ResourceType... types) {
        synchronized (itemMapLock) {
            super.invalidateParentCaches(repository, types);
        }
    }

    @Override
    @NotNull
    public Path getOrigin() {
        return Paths.get(resourceDir.getCanonicalPath());
    }

    @Override
    @NotNull
    public PathString getSourceFile(@NotNull String relativeResourcePath, boolean isForFileResource) {
        // 重新生成PathString
        myResourcePathPrefix = RepositoryLoader.portableFileName(resourceDir.getCanonicalPath())
                + ResourceConstants.FILE_SEPARATOR_CHAR;
        myResourcePathBase = new PathString(myResourcePathPrefix);
        return myResourcePathBase.resolve(relativeResourcePath);
    }

    @NotNull
    public VirtualFile getResourceDir() {
        return resourceDir;
    }

    @Override
    @NotNull
    public String getResourceUrl(@NotNull String relativeResourcePath) {
        // Plain string concatenation, unlike getSourceFile, which resolves through PathString.
        return RepositoryLoader.portableFileName(resourceDir.getCanonicalPath())
                + ResourceConstants.FILE_SEPARATOR_CHAR + relativeResourcePath;
    }

    public void onFileCreated(VirtualFile file) {
        scan(file);
    }

    @NotNull
    public PsiTreeChangeListener getPsiListener() {
        return myPsiListener;
    }

    /**
     * 是否扫描请求
     *
     * @param psiFile 文件
     * @return boolean
     */
    public boolean isScanPending(@NotNull PsiFile psiFile) {
        // Guarded by scanLock because scheduleScan and its deferred task both read and change the
        // set.
        synchronized (scanLock) {
            return myPendingScans != null && myPendingScans.contains(psiFile);
        }
    }

    /**
     * 资源管理(请求扫描)
     *
     * @param psiFile    psiFile
     * @param folderType 资源类型
     */
    @VisibleForTesting
    public void scheduleScan(@NotNull PsiFile psiFile, @NotNull ResourceFolderType folderType) {
        // A file already waiting is not queued twice; this works because scanLock is reentrant for
        // isScanPending.
        synchronized (scanLock) {
            if (isScanPending(psiFile)) {
                return;
            }
            if (myPendingScans == null) {
                myPendingScans = new HashSet<PsiFile>();
            }
            myPendingScans.add(psiFile);
        }

        // The scan runs later on the event thread inside a write action. A PsiFile that became
        // invalid in the meantime is skipped and stays in the pending set.
        ApplicationManager.getApplication().invokeLater(() -> {
            if (!psiFile.isValid()) {
                return;
            }
            ApplicationManager.getApplication().runWriteAction(() -> {
                // Checking again guards against the entry having already been handled before this
                // deferred task ran.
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
     * 资源文件判断 (删除文件和文件夹)
     *
     * @param file file
     */
    public void onFileOrDirectoryRemoved(@NotNull VirtualFile file) {
        // For a directory, every source lying strictly inside the removed directory is taken
        // out of mySources and its items are dropped.
        if (file.isDirectory()) {
            Iterator<Map.Entry<VirtualFile, HosResourceItemSource<? extends HosResourceItem>>> iterator
                    = mySources.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<VirtualFile, HosResourceItemSource<? extends HosResourceItem>> entry = iterator.next();
                VirtualFile sourceFile = entry.getKey();
                // Passing true makes the ancestor test strict, so the removed directory itself is
                // never matched against a source.
                if (!VfsUtilCore.isAncestor(file, sourceFile, true)) {
                    continue;
                }
                iterator.remove();
                if (VfsUtilCore.isAncestor(file, sourceFile, true)) {
                    HosResourceItemSource<? extends HosResourceItem> source = entry.getValue();
                    onSourceRemoved(sourceFile, source);
                }
            }
        } else {
            // A plain file removes only its own source; a file that was never scanned has none and
            // is ignored.
            HosResourceItemSource<? extends HosResourceItem> source = mySources.remove(file);
            if (source != null) {
                onSourceRemoved(file, source);
            }
        }
    }

    private void onSourceRemoved(
            @NotNull VirtualFile file,
            @NotNull HosResourceItemSource<? extends HosResourceItem> source) {
        LOG.debug("Removing file from rrm ", file);
        // The counter and the caches are touched only when some item was really removed, so
        // deleting a source with no items publishes no change.
        boolean isRemoved = removeItemsFromSource(source);
        if (isRemoved) {
            setModificationCount(OUR_MODIFICATION_COUNTER.incrementAndGet());
            invalidateParentCaches(this, ResourceType.values());
        }
    }

    /**
     * 递增修改计数
     */
    public void setModificationChange() {
        // Draws the next value from the shared counter, so this repository's count becomes newer
        // than any value handed out before.
        setModificationCount(OUR_MODIFICATION_COUNTER.incrementAndGet());
    }

}
