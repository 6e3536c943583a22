/*
 * Opens a top-level archive and the archives nested inside it, choosing the archive class by file
 * suffix, and keeps track of them so that one close() releases them all. openArchive registers the
 * archive under its own path. openInnerArchive copies the nested file out of the parent's zip view
 * into a new temp folder, opens the copy, and records that folder. close() first closes every
 * tracked archive, then deletes the recorded folders, and empties both maps.
 */
package com.huawei.deveco.build.ohos.artifact.analyzer.archive;

import com.huawei.deveco.build.ohos.artifact.analyzer.archive.tree.ArchiveTreeUtils;
import com.huawei.deveco.build.ohos.artifact.analyzer.utils.FileUtils;
import com.huawei.deveco.build.ohos.artifact.analyzer.utils.MapUtils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * 产物解压缩文件树管理
 *
 * 管理产物解压树，跟踪作为文件树的节点。
 * 
 */
public class ArchiveTreeManager implements ArchiveService {

    /**
     * Opened archives keyed by the path of their file. close() closes every one of them.
     */
    private final Map<Path, Archive> archives = new HashMap<>();

    /**
     * Temp folder of each inner archive, ordered by archive path. Top-level archives are never
     * added, so close() deletes only the folders holding inner copies and leaves tempHome itself
     * to the caller.
     */
    private final TreeMap<Archive, Path> tempDirectories = new TreeMap<>(Comparator.comparing(Archive::getPath));

    /**
     * 打开产物
     * 
     * @param path
     *            产物本身的路径
     * @param tempHome
     *            解压进行的目标目录
     * @return 产物
     */
    @Override
    public ArchiveContext openArchive(Path path, Path tempHome) throws IOException {
        // Opens the zip view immediately, so if this throws, nothing is registered.
        Archive artifactArchive = createArchiveBySuffix(path, tempHome);
        archives.put(path, artifactArchive);
        return new ArchiveContextImpl(this, artifactArchive);
    }

    @Override
    public Archive openInnerArchive(Archive parentArchive, Path innerArchivePath, Path tempHome) throws IOException {
        // Each call gets its own uniquely named folder under tempHome, so copies of inner files
        // with the same name do not collide.
        Path archiveTempFolder = Files.createTempDirectory(tempHome, "InnerArchive");

        // 将内部归档拷贝到临时目录
        Path contentRoot = parentArchive.getContentRoot();
        if (archiveTempFolder == null) {
            return null;
        }
        // Mirrors the inner file's location; for example /libs/entry.hap relativized against /
        // gives libs/entry.hap, which resolves to <tempFolder>/libs/entry.hap. toString() is
        // needed because the relative path belongs to the zip file system and cannot be resolved
        // directly against a default-file-system path.
        Path innerArchiveFile = archiveTempFolder.resolve(contentRoot.relativize(innerArchivePath).toString());
        return MapUtils.computeIfAbsent(archives, innerArchiveFile, (p) -> {
            Files.createDirectories(p.getParent());
            // Copies from the zip view to disk; without REPLACE_EXISTING it throws if the target
            // file already exists.
            Files.copy(innerArchivePath, p);
            Archive innerArchive = createArchiveBySuffix(p, tempHome);
            // Recorded so close() deletes the folder together with the copied file.
            tempDirectories.put(innerArchive, archiveTempFolder);
            return innerArchive;
        });
    }

    @Override
    public void close() throws IOException {
        // 指定路径下的解压的子产物所有视图关闭
        for (Archive archive : archives.values()) {
            // An IOException from one archive stops this loop, so later archives stay open and no
            // temp folder is deleted.
            archive.close();
        }
        // 清除关联的子产物映射集合
        archives.clear();
        // 清除子产物生成的临时路径
        for (Path p : tempDirectories.values()) {
            FileUtils.deleteRecursivelyIfExists(p.toFile());
        }
        tempDirectories.clear();
    }

    private static Archive createArchiveBySuffix(Path tempArchivePath, Path tempHome) throws IOException {
        // A path that matches none of .app, .hap or .har opens as a plain ArtifactArchive.
        if (ArchiveTreeUtils.checkFileSuffix(tempArchivePath, ".app")) {
            return new AppArchive(tempArchivePath, tempHome);
        } else if (ArchiveTreeUtils.checkFileSuffix(tempArchivePath, ".hap")) {
            return new HapArchive(tempArchivePath, tempHome);
        } else if (ArchiveTreeUtils.checkFileSuffix(tempArchivePath, ".har")) {
            return new HarArchive(tempArchivePath, tempHome);
        }
        return new ArtifactArchive(tempArchivePath, tempHome);
    }

}
