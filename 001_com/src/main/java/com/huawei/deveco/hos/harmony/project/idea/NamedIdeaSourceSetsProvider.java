package com.huawei.deveco.hos.harmony.project.idea;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;

import java.util.Collection;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

/**
 * Named source set provider holding the URLs and VirtualFiles of a module's sources
 *
 */
public class NamedIdeaSourceSetsProvider {
    @NotNull
    private final String name;
    /**
     * The config file URL of the module
     */
    private final String configJsonFileUrl;

    /**
     * The source URL set of the module
     */
    private final Collection<String> javaSourceDirectoryUrls;

    /**
     * The resource file URL set of the module
     */
    private final Collection<String> resourcesDirectoryUrls;

    /**
     * The virtual file corresponding to the config file URL
     */
    private final VirtualFile configJsonFile;

    /**
     * The VirtualFile set corresponding to the source URL set
     */
    private final Collection<VirtualFile> javaSourceDirectories;

    /**
     * The VirtualFile set corresponding to the resource file URL set
     */
    private final Collection<VirtualFile> resourcesDirectories;

    /**
     * NamedIdeaSourceSetsProvider construct
     *
     * @param name                    name
     * @param configJsonFileUrl       The config file URL
     * @param javaSourceDirectoryUrls Source code directory
     * @param resourcesDirectoryUrls  Resource file directory
     */
    public NamedIdeaSourceSetsProvider(@NotNull String name, String configJsonFileUrl,
            Collection<String> javaSourceDirectoryUrls, Collection<String> resourcesDirectoryUrls) {
        // The URL collections are kept as given, including URLs that did not resolve. They can
        // therefore hold more entries than the VirtualFile collections, and indexes in the two do
        // not line up.
        this.name = name;
        this.configJsonFileUrl = configJsonFileUrl;
        this.javaSourceDirectoryUrls = javaSourceDirectoryUrls;
        this.resourcesDirectoryUrls = resourcesDirectoryUrls;
        // VirtualFiles are resolved only once, at construction. Directories created later are not
        // picked up until a new provider is built.
        VirtualFileManager virtualFileManager = VirtualFileManager.getInstance();
        // findFileByUrl returns null when nothing is found, so getConfigJsonFile can be null.
        // Unlike the directories, this file gets no exists() check.
        this.configJsonFile = virtualFileManager.findFileByUrl(configJsonFileUrl);
        this.javaSourceDirectories = convertUrlSet(javaSourceDirectoryUrls);
        this.resourcesDirectories = convertUrlSet(resourcesDirectoryUrls);
    }

    /**
     * Convert files to VirtualFile
     *
     * @param fileUrlSet File URL set
     * @return VirtualFile Collection
     */
    private Collection<VirtualFile> convertUrlSet(Collection<String> fileUrlSet) {
        VirtualFileManager virtualFileManager = VirtualFileManager.getInstance();
        // Null and non-existing files are dropped. For example, three URLs with one missing
        // directory give two VirtualFiles. An empty collection gives an empty list, and a null
        // collection throws.
        return fileUrlSet.stream().map(virtualFileManager::findFileByUrl)
                .filter(virtualFile -> virtualFile != null && virtualFile.exists()).collect(Collectors.toList());
    }

    /**
     * Get Provider name
     *
     * @return Provider name
     */
    @NotNull
    public String getName() {
        return this.name;
    }

    /**
     * Get The config file URL
     *
     * @return The config file URL
     */
    public String getConfigJsonFileUrl() {
        return configJsonFileUrl;
    }

    /**
     * Get Source URL set
     *
     * @return Source URL set
     */
    public Collection<String> getJavaSourceDirectoryUrls() {
        return javaSourceDirectoryUrls;
    }

    /**
     * Get Resource files URL set
     *
     * @return Resource files URL set
     */
    public Collection<String> getResourcesDirectoryUrls() {
        return resourcesDirectoryUrls;
    }

    /**
     * Get VirtualFile corresponding to the config file URL
     *
     * @return VirtualFile corresponding to the config file URL
     */
    public VirtualFile getConfigJsonFile() {
        return configJsonFile;
    }

    /**
     * Get VirtualFile set corresponding to the Source URL
     *
     * @return VirtualFile set corresponding to the Source URL
     */
    public Collection<VirtualFile> getJavaSourceDirectories() {
        return javaSourceDirectories;
    }

    /**
     * Get VirtualFile set corresponding to the Resource URL
     *
     * @return VirtualFile set corresponding to the Resource URL
     */
    public Collection<VirtualFile> getResourcesDirectories() {
        return resourcesDirectories;
    }
}
