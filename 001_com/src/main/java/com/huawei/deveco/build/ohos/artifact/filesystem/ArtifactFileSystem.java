/*
 * Exposes .app, .hap and .har packages as browsable archives in the IntelliJ virtual file system
 * under a protocol of its own. A path is the archive's local path, then the "!/" separator, then a
 * path inside the archive. composeRootPath and extractLocalPath add and strip that separator, and
 * extractRootPath cuts a full path down to its archive root. Lookups and refresh are handed to
 * VfsImplUtil, which opens archives through getHandler.
 */
package com.huawei.deveco.build.ohos.artifact.filesystem;

import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.openapi.vfs.VirtualFileSystem;
import com.intellij.openapi.vfs.impl.ArchiveHandler;
import com.intellij.openapi.vfs.impl.ZipHandler;
import com.intellij.openapi.vfs.impl.jar.TimedZipHandler;
import com.intellij.openapi.vfs.newvfs.ArchiveFileSystem;
import com.intellij.openapi.vfs.newvfs.VfsImplUtil;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Support view the hap file with IDE
 *
 */
public class ArtifactFileSystem extends ArchiveFileSystem {
    /**
     * ohos file system entry name
     */
    private static final String OHOS_FILE_SYSTEM_PROTOCOL = "ohosFileSystemProtocol";
    /**
     * Marks where the archive file's path ends and the inner path begins, e.g.
     * "/out/entry.hap!/res/x.json".
     */
    private static final String OHOS_PACKAGE_SEPARATOR = "!/";

    /**
     * support extensions
     */
    public static final Set<String> OHOS_SUPPORT_EXTENSIONS = Collections
            .unmodifiableSet(new HashSet<String>() {
                private static final long serialVersionUID = -448704990795109624L;

                {
                    // These extensions decide which files isCorrectFileType accepts.
                    add(ArtifactFileConst.OHOS_APPLICATION_PACKAGE_EXT);
                    add(ArtifactFileConst.OHOS_MODULE_PACKAGE_EXT);
                    add(ArtifactFileConst.OHOS_LIBRARY_PACKAGE_EXT);
                }
            });

    /**
     * Get file system instance.
     *
     * @return file system instance
     */
    public static ArtifactFileSystem getInstance() {
        // The instance is found by protocol in the platform's registry, so this class must be
        // registered under the same string that getProtocol returns.
        final VirtualFileSystem artifactVfs =
                VirtualFileManager.getInstance().getFileSystem(OHOS_FILE_SYSTEM_PROTOCOL);
        if (artifactVfs == null) {
            return null;
        } else if (artifactVfs instanceof ArtifactFileSystem) {
            return (ArtifactFileSystem) artifactVfs;
        } else {
            throw new ClassCastException("cannot cast to OhosFileSystem");
        }
    }

    @Override
    protected boolean isCorrectFileType(@NotNull final VirtualFile local) {
        // The extension is matched without its dot and case-sensitively, since HashSet.contains
        // uses equals: "entry.hap" passes, "ENTRY.HAP" does not.
        return local == null ? Boolean.FALSE : OHOS_SUPPORT_EXTENSIONS.contains(local.getExtension());
    }

    @Override
    protected @NotNull
    String extractLocalPath(@NotNull final String rootPath) {
        // Only a trailing separator is removed: "/out/a.hap!/" becomes "/out/a.hap".
        return StringUtil.trimEnd(rootPath, OHOS_PACKAGE_SEPARATOR);
    }

    @Override
    protected @NotNull
    String composeRootPath(@NotNull final String localPath) {
        return localPath + OHOS_PACKAGE_SEPARATOR;
    }

    @NotNull
    @Override
    protected ArchiveHandler getHandler(@NotNull VirtualFile virtualFile) {
        // The lambda builds a handler from the archive's local path whenever VfsImplUtil needs
        // one. Windows gets TimedZipHandler, and other systems get ZipHandler.
        return VfsImplUtil.getHandler(this, virtualFile,
                (String localPath) -> SystemInfo.isWindows ? new TimedZipHandler(localPath)
                        : new ZipHandler(localPath));
    }

    @Override
    protected @NotNull
    String extractRootPath(@NotNull String path) {
        if (path == null) {
            return null;
        }
        // The first separator wins: for "/out/a.hap!/lib/b.har!/x" the root kept is
        // "/out/a.hap!/", separator included.
        int separatorIndex = path.indexOf(OHOS_PACKAGE_SEPARATOR);
        assert separatorIndex >= 0 : "Path passed to fileSystem must have ohos package separator " +
                OHOS_PACKAGE_SEPARATOR + " " + path;
        return path.substring(0, separatorIndex + OHOS_PACKAGE_SEPARATOR.length());
    }

    @Override
    public @Nullable
    VirtualFile findFileByPathIfCached(@NonNls @NotNull String path) {
        // Returns only entries already loaded in the VFS; unlike findFileByPath, it does not open
        // the archive to resolve a miss.
        return VfsImplUtil.findFileByPathIfCached(this, path);
    }

    @Override
    @NonNls
    public @NotNull
    String getProtocol() {
        return OHOS_FILE_SYSTEM_PROTOCOL;
    }

    @Override
    public @Nullable
    VirtualFile findFileByPath(@NotNull @NonNls String path) {
        return VfsImplUtil.findFileByPath(this, path);
    }

    @Override
    public void refresh(boolean asynchronous) {
        VfsImplUtil.refresh(this, asynchronous);
    }

    @Override
    public @Nullable
    VirtualFile refreshAndFindFileByPath(@NotNull String path) {
        return VfsImplUtil.refreshAndFindFileByPath(this, path);
    }
}
