/*
 * Loads the resources under a ResourceFolderRepository's resource directory into that repository.
 * load() walks two directory levels: each qualifier folder except rawfile, then each resource-type
 * folder inside it. Each file in a type folder is handled in one of three ways: it is queued for a
 * PSI scan, skipped because it is already known, or parsed through the base loader, which calls
 * back addResourceItem to fill loaderSources and fileResources. The file items are then attached
 * to per-file sources, and the sources are sorted and their items grouped by type and display
 * name. These groups are committed to the repository, and the queued files are scanned afterwards
 * inside a read action.
 */
package com.huawei.deveco.res.rrm;

import com.google.common.base.Strings;
import com.google.common.collect.LinkedListMultimap;
import com.google.common.collect.ListMultimap;
import com.huawei.deveco.res.common.ResourceFolderType;
import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.common.config.FolderProperty;
import com.huawei.deveco.res.common.item.BasicFileHosResourceItem;
import com.huawei.deveco.res.common.item.BasicHosResourceItem;
import com.huawei.deveco.res.common.item.HosResourceItem;
import com.huawei.deveco.res.common.item.VfsFileHosResourceItem;
import com.huawei.deveco.res.common.item.base.BasicValueHosResourceItemBase;
import com.huawei.deveco.res.rrm.base.LoadableResourceRepository;
import com.huawei.deveco.res.rrm.base.RepositoryConfiguration;
import com.huawei.deveco.res.rsi.file.ResourceSourceFile;
import com.huawei.deveco.res.rsi.file.VfsHosResourceFile;
import com.huawei.deveco.res.rsi.source.HosResourceItemSource;
import com.huawei.deveco.res.utils.FileExtensions;
import com.huawei.deveco.res.utils.LogLabelUtil;
import com.huawei.deveco.res.utils.PathString;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.NoSuchFileException;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 资源加载
 */
public class ResourceFolderLoader extends RepositoryLoader<ResourceFolderRepository> {


    private static final Logger LOG = Logger.getInstance(LogLabelUtil.getTag(ResourceFolderLoader.class));

    /**
     * Passed to FolderInfo.create for every type folder, so folder parsing results can be shared
     * across qualifiers during one load.
     */
    protected final @NotNull Map<String, FolderProperty> folderConfigCache = new HashMap<>();

    private final @NotNull ResourceFolderRepository loaderRepository;

    private final @NotNull VirtualFile loaderResourceDir;

    private final FileDocumentManager fileDocumentManager;

    /**
     * Items grouped by type, then by display name; LinkedListMultimap keeps insertion order, so
     * the sorted source order decides the order of same-named items.
     */
    private final @NotNull Map<ResourceType, ListMultimap<String, HosResourceItem>> loaderResources = new EnumMap<>(ResourceType.class);

    /**
     * One source per file; filled by addResourceItem for value items and by scanResourcesFolder
     * for file items.
     */
    private final @NotNull Map<VirtualFile, HosResourceItemSource<BasicHosResourceItem>> loaderSources = new HashMap<>();

    /**
     * File-level items keyed by their file, later wrapped into sources by scanResourcesFolder.
     */
    private final @NotNull Map<VirtualFile, BasicFileHosResourceItem> fileResources = new HashMap<>();

    /**
     * Files that skip direct parsing and are handed to the repository's scan after the bulk
     * commit.
     */
    private final @NotNull Set<VirtualFile> filesToReparseAsPsi = new HashSet<>();

    /**
     * Paired with myLastPathString: the file currently being parsed, so that callbacks during
     * parsing can avoid a path-to-file conversion.
     */
    @Nullable
    private VirtualFile myLastVirtualFile;

    @Nullable
    private PathString myLastPathString;

    ResourceFolderLoader(ResourceFolderRepository repository) {
        // The superclass gets the resource directory as an I/O path, while this class keeps
        // working with the VirtualFile.
        super(VfsUtilCore.virtualToIoFile(repository.resourceDir).toPath());
        loaderRepository = repository;
        loaderResourceDir = repository.resourceDir;
        fileDocumentManager = FileDocumentManager.getInstance();
    }

    /**
     * Only XML or JSON files in element folders or ID-generating folders count here; the result
     * decides whether cache hits and misses are counted, not whether the file is parsed.
     */
    private static boolean isParsableFile(@NotNull VirtualFile file, @NotNull FolderInfo folderInfo) {
        return (folderInfo.folderType == ResourceFolderType.ELEMENT || folderInfo.isIdGenerating) && (isXmlFile(file.getName()) || isJsonFile(file.getName()));
    }

    /**
     * The order matters: scanning fills the local maps, populateRepository copies them, and only
     * then are the queued files scanned under a read action.
     */
    public void load() {
        // An invalid directory loads nothing, and the repository is left untouched.
        if (!loaderResourceDir.isValid()) {
            return;
        }
        scanResourcesFolder();
        populateRepository();
        ApplicationManager.getApplication().runReadAction(this::scanQueuedPsiResources);
    }

    private void scanResourcesFolder() {
        VirtualFile[] children = loaderResourceDir.getChildren();
        int childCount = children.length;

        for (int i = 0; i < childCount; ++i) {
            VirtualFile secondDir = children[i];
            if (!secondDir.isValid() || !secondDir.isDirectory()) {
                LOG.debug("the subDir is invalid or not directory");
                continue;
            }
            String folderName = secondDir.getName();
            // The rawfile folder is skipped case-insensitively, so "RawFile" is skipped as well.
            if (!Strings.isNullOrEmpty(folderName) && !"rawfile".equalsIgnoreCase(folderName)) {
                scanBaseResourceFolder(secondDir);
            } else {
                LOG.debug("the folderName is null or rawfile!");
            }
        }

        // Each file item is added to a source for its file, and a VfsHosResourceFile with the
        // item's configuration is created when value parsing left none for that file.
        for (Map.Entry<VirtualFile, BasicFileHosResourceItem> entry : fileResources.entrySet()) {
            VirtualFile virtualFile = entry.getKey();
            BasicFileHosResourceItem item = entry.getValue();
            HosResourceItemSource<BasicHosResourceItem> source = loaderSources.computeIfAbsent(virtualFile, file -> new VfsHosResourceFile(file, item.getRepositoryConfiguration()));
            if (source != null) {
                source.addItem(item);
            }
        }

        List<HosResourceItemSource<BasicHosResourceItem>> sortedSources = new ArrayList<>(loaderSources.values());
        // Sorting before the multimaps are filled fixes the order of duplicate names. For example,
        // if two sources both define an item named "title", the one the comparator puts first is
        // inserted first.
        sortedSources.sort(ResourceFolderRepository.SOURCE_COMPARATOR);

        for (HosResourceItemSource<BasicHosResourceItem> source : sortedSources) {
            for (HosResourceItem item : source) {
                ListMultimap<String, HosResourceItem> resourceItemListMultimap = getOrCreateMap(item.getType());
                if (resourceItemListMultimap != null) {
                    resourceItemListMultimap.put(item.getDisplayName(), item);
                }
            }
        }
    }

    /**
     * The qualifier folder's name becomes the qualifier for every type folder inside it; entries
     * that are not directories are skipped.
     */
    private void scanBaseResourceFolder(VirtualFile secondDir) {
        String qualifier = secondDir.getName();
        VirtualFile[] children = secondDir.getChildren();
        int childCount = children.length;

        for (int i = 0; i < childCount; ++i) {
            VirtualFile thirdDir = children[i];
            if (!thirdDir.isValid() || !thirdDir.isDirectory()) {
                LOG.debug("the third dir is invalid or not directory");
                continue;
            }
            scanResourceFolderInternal(qualifier, thirdDir);
        }
    }

    private void scanResourceFolderInternal(@NotNull String qualifier, VirtualFile subDir) {
        String folderName = subDir.getName();
        // An empty result means the folder name is not recognised, and the whole folder is
        // ignored.
        Optional<FolderInfo> folderInfoOptional = FolderInfo.create(qualifier, folderName, folderConfigCache);
        if (!folderInfoOptional.isPresent()) {
            LOG.debug("the folder info is null");
            return;
        }
        FolderInfo folderInfo = folderInfoOptional.get();
        RepositoryConfiguration configuration = getConfiguration(loaderRepository, folderInfo.configuration);

        VirtualFile[] children = subDir.getChildren();
        int childCount = children.length;
        for (int i = 0; i < childCount; ++i) {
            VirtualFile file = children[i];
            // Hidden entries such as ".DS_Store" are skipped.
            if (file.getName().startsWith(".")) {
                continue;
            }
            // Files with unsaved editor changes and every file in a layout folder are never parsed
            // from disk here; they wait for the PSI scan.
            if (fileDocumentManager.isFileModified(file) || folderInfo.folderType == ResourceFolderType.LAYOUT) {
                filesToReparseAsPsi.add(file);
                continue;
            }
            // Element files are looked up among the sources and other files among the file items.
            // A file already registered is not parsed again and counts as a hit only if it is
            // parsable.
            boolean isKnownFile = folderInfo.folderType == ResourceFolderType.ELEMENT ? this.loaderSources.containsKey(file) : this.fileResources.containsKey(file);
            if (isKnownFile) {
                // Cache hit
                if (isParsableFile(file, folderInfo)) {
                    countCacheHit();
                }
                continue;
            }

            PathString pathString = FileExtensions.toPathString(file);
            // Remembered so that getVirtualFile, used by the parsing callbacks, returns this exact
            // VirtualFile for the same path.
            myLastVirtualFile = file;
            myLastPathString = pathString;

            try {
                parseResourceFile(pathString, folderInfo, configuration);

                // Count the cache miss only for parseable files.
                if (isParsableFile(file, folderInfo)) {
                    countCacheMiss();
                }
            } catch (ParsingException e) {
                filesToReparseAsPsi.add(file);
            }
        }
    }

    /**
     * The base loader calls this to create value-file sources; using VfsHosResourceFile lets
     * addResourceItem accept them, since it drops value items whose source is any other kind.
     */
    @Override
    @NotNull
    protected ResourceSourceFile createResourceSourceFile(@NotNull PathString file, @NotNull RepositoryConfiguration configuration) {
        VirtualFile virtualFile = getVirtualFile(file);
        return new VfsHosResourceFile(virtualFile, configuration);
    }

    private boolean isValidResourceFileName(String fileName, ResourceFolderType folderType) {
        return true;
    }

    /**
     * A null resource type means a folder holding element files, where only JSON files are parsed
     * and anything else is silently skipped. In a typed folder, XML in an ID-generating folder is
     * first parsed for IDs, and every file then also becomes one file item.
     */
    private void parseResourceFile(@NotNull PathString file, @NotNull FolderInfo folderInfo, @NotNull RepositoryConfiguration configuration) {
        if (folderInfo.resourceType == null) {
            if (isJsonFile(file)) {
                parseElementResourceFile(file, configuration);
            }
        } else if (isValidResourceFileName(file.getFileName(), folderInfo.folderType)) {
            if (isXmlFile(file)) {
                if (folderInfo.isIdGenerating) {
                    parseIdGeneratingResourceFile(file, configuration);
                }
            }

            BasicFileHosResourceItem item = this.createFileResourceItem(file, folderInfo.resourceType, configuration, folderInfo.isIdGenerating);
            LoadableResourceRepository loadableResourceRepository = item.getRepository();
            // The item is kept only when its repository is a ResourceFolderRepository.
            if (!(loadableResourceRepository instanceof ResourceFolderRepository)) {
                return;
            }
            addResourceItem(item, (ResourceFolderRepository) loadableResourceRepository);
        } else {
            LOG.info("Ignore the file");
        }
    }

    private BasicFileHosResourceItem createFileResourceItem(PathString file, ResourceType resourceType, RepositoryConfiguration configuration, boolean isIdGenerating) {
        // The resource name is derived from the file path, and the file's configuration is passed
        // along.
        String resourceName = getResourceName(file);
        return createFileResourceItem(file, resourceType, resourceName, configuration, isIdGenerating);
    }

    @NotNull
    private BasicFileHosResourceItem createFileResourceItem(@NotNull PathString file, @NotNull ResourceType type, @NotNull String name, @NotNull RepositoryConfiguration configuration, boolean isIdGenerating) {
        // Items from folders that do not generate IDs come from the base loader. For ID-generating
        // folders, a VfsFileHosResourceItem is built that carries the VirtualFile and the
        // res-relative path, and addResourceItem stores it under that file.
        if (!isIdGenerating) {
            return super.createFileResourceItem(file, type, name, configuration);
        } else {
            VirtualFile virtualFile = this.getVirtualFile(file);
            String resRelativePath = getResRelativePath(file);
            return new VfsFileHosResourceItem(type, name, configuration, resRelativePath, virtualFile);
        }
    }

    /**
     * A failure on one file is logged and the loop goes on with the next file.
     */
    private void scanQueuedPsiResources() {
        for (VirtualFile file : this.filesToReparseAsPsi) {
            try {
                this.loaderRepository.scan(file);
            } catch (ParsingException e) {
                LOG.error("Failed to parse common from " + file.getName());
            }
        }

    }

    /**
     * A hit raises only the total, while a miss raises both counters. With 3 hits and 2 misses,
     * the total is 5 and the from-sources count is 2.
     */
    private void countCacheHit() {
        ++loaderRepository.myNumXmlFilesLoadedInitially;
    }

    private void countCacheMiss() {
        ++loaderRepository.myNumXmlFilesLoadedInitially;
        ++loaderRepository.myNumXmlFilesLoadedInitiallyFromSources;
    }

    @Override
    @NotNull
    protected InputStream getInputStream(@NotNull PathString file) throws IOException {
        VirtualFile virtualFile = getVirtualFile(file);
        // A path with no matching VirtualFile is reported as NoSuchFileException carrying the
        // native path.
        if (virtualFile == null) {
            throw new NoSuchFileException(file.getNativePath());
        } else {
            return virtualFile.getInputStream();
        }
    }

    @Override
    protected void handleParsingError(@NotNull PathString file, @NotNull Exception ex) {
        throw new ParsingException(ex);
    }

    @Override
    protected void addResourceItem(@NotNull BasicHosResourceItem item, @NotNull ResourceFolderRepository repository) {
        LOG.debug("addResourceItem...");

        // The branches are checked in this order, and the first type that matches wins. Each
        // branch keeps an item only when its file exists, is valid and is not a directory; an item
        // of any other type throws.
        if (item instanceof BasicValueHosResourceItemBase) {
            ResourceSourceFile resourceSourceFile = ((BasicValueHosResourceItemBase) item).getSourceFile();
            if (!(resourceSourceFile instanceof VfsHosResourceFile)) {
                return;
            }
            VfsHosResourceFile sourceFile = (VfsHosResourceFile) resourceSourceFile;
            VirtualFile virtualFile = sourceFile.getVirtualFile();
            if (virtualFile != null && virtualFile.isValid() && !virtualFile.isDirectory()) {
                sourceFile.addItem(item);
                // The source is stored by its file, so later value items from the same file land
                // in the same source.
                this.loaderSources.put(virtualFile, sourceFile);
            }
        } else if (item instanceof VfsFileHosResourceItem) {
            VfsFileHosResourceItem fileResourceItem = (VfsFileHosResourceItem) item;
            VirtualFile virtualFile = fileResourceItem.getVirtualFile();
            if (virtualFile != null && virtualFile.isValid() && !virtualFile.isDirectory()) {
                this.fileResources.put(virtualFile, fileResourceItem);
            }
        } else {
            if (!(item instanceof BasicFileHosResourceItem)) {
                throw new IllegalArgumentException("Unexpected type: " + item.getClass().getName());
            }

            BasicFileHosResourceItem basicFileItem = (BasicFileHosResourceItem) item;
            VirtualFile virtualFile = getVirtualFile(basicFileItem.getSource());
            if (virtualFile != null && virtualFile.isValid() && !virtualFile.isDirectory()) {
                this.fileResources.put(virtualFile, basicFileItem);
            }
        }

    }

    private VirtualFile getVirtualFile(PathString file) {
        // The remembered file is reused only when the path equals the last one set during
        // scanning; otherwise the path is converted, and the result can be null, as getInputStream
        // handles.
        return file.equals(myLastPathString) ? myLastVirtualFile : FileExtensions.toVirtualFile(file);
    }

    private void populateRepository() {
        // Sources are copied before the grouped items are committed without taking the repository
        // lock.
        loaderRepository.mySources.putAll(loaderSources);
        loaderRepository.commitToRepositoryWithoutLock(loaderResources);
    }

    @NotNull
    private ListMultimap<String, HosResourceItem> getOrCreateMap(@NotNull ResourceType resourceType) {
        // Each resource type gets a single multimap, created the first time an item of that type
        // appears.
        return this.loaderResources.computeIfAbsent(resourceType, (type) -> LinkedListMultimap.create());
    }

    /**
     * An unchecked wrapper that carries parse failures from handleParsingError to the catch blocks
     * in this class.
     */
    private static class ParsingException extends RuntimeException {
        private static final long serialVersionUID = 6626446703451985078L;

        ParsingException(Throwable cause) {
            super(cause);
        }
    }
}
