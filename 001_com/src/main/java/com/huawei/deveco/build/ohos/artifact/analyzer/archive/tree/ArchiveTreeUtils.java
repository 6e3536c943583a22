package com.huawei.deveco.build.ohos.artifact.analyzer.archive.tree;

import com.huawei.deveco.build.ohos.artifact.analyzer.archive.Archive;
import com.huawei.deveco.build.ohos.artifact.analyzer.archive.ArchiveContext;
import com.huawei.deveco.build.ohos.artifact.analyzer.archive.ArchiveEntry;
import com.huawei.deveco.build.ohos.artifact.analyzer.archive.InnerArchiveEntry;
import com.huawei.deveco.build.ohos.artifact.analyzer.utils.ArtifactFileSizeCalculator;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Builds the tree of an opened archive and fills in its sizes. Archives inside the archive (a
 * .hap in an .app) are opened as subtrees down to the nesting depth given.
 */
public final class ArchiveTreeUtils {
    private static final String[] ARCHIVE_SUFFIXES = {".hap", ".har", ".app", ".hsp"};

    private ArchiveTreeUtils() {
    }

    /**
     * Builds the tree of the archive of a context; folders come before files, each by name.
     *
     * @param context    the opened archive and the service that opens inner ones
     * @param nestDepth  how many levels of inner archives are opened; 0 opens none
     * @param workDir    folder for the copies of inner archives
     * @return the root node, for the archive's content root
     * @throws IOException when the archive can't be read
     */
    public static ArchiveNode createNestedTree(ArchiveContext context, int nestDepth, Path workDir)
            throws IOException {
        Archive archive = context.getArchive();
        return createTree(context, new ArchiveEntry(archive, archive.getContentRoot(), ""), nestDepth, workDir);
    }

    private static ArchiveTreeNode createTree(ArchiveContext context, ArchiveEntry entry, int nestDepth,
                                              Path workDir) throws IOException {
        ArchiveTreeNode node = new ArchiveTreeNode(entry);
        Path path = entry.getPath();
        if (!Files.isDirectory(path)) {
            return node;
        }
        List<Path> children;
        try (Stream<Path> stream = Files.list(path)) {
            children = stream.sorted(Comparator.comparing((Path child) -> !Files.isDirectory(child))
                .thenComparing(child -> child.getFileName().toString())).collect(Collectors.toList());
        }
        for (Path child : children) {
            if (nestDepth > 0 && isArchive(child)) {
                Archive inner = context.getArchiveService().openInnerArchive(entry.getArchive(), child, workDir);
                InnerArchiveEntry innerEntry =
                    new InnerArchiveEntry(entry.getArchive(), child, entry.getPathPrefix(), inner);
                ArchiveTreeNode innerNode = new ArchiveTreeNode(innerEntry);
                String prefix = entry.getPathPrefix() + child;
                ArchiveEntry innerRoot = new ArchiveEntry(inner, inner.getContentRoot(), prefix);
                for (ArchiveNode grandChild : createTree(context, innerRoot, nestDepth - 1, workDir).getChildren()) {
                    innerNode.add((ArchiveTreeNode) grandChild);
                }
                node.add(innerNode);
            } else {
                node.add(createTree(context, new ArchiveEntry(entry.getArchive(), child, entry.getPathPrefix()),
                    nestDepth, workDir));
            }
        }
        return node;
    }

    /**
     * Sets the raw size of every node: a file's size in its archive, a folder's the sum of its
     * children.
     *
     * @param root       root node
     * @param calculator size calculator
     */
    public static void updateRawFileSizes(ArchiveNode root, ArtifactFileSizeCalculator calculator) {
        updateSizes(root, new HashMap<>(), calculator::getRawSizePerFile, ArchiveEntry::setRawFileSize);
    }

    /**
     * Sets the download size of every node: a file's compressed size, a folder's the sum of its
     * children.
     *
     * @param root       root node
     * @param calculator size calculator
     */
    public static void updateDownloadFileSizes(ArchiveNode root, ArtifactFileSizeCalculator calculator) {
        updateSizes(root, new HashMap<>(), calculator::getDownloadSizePerFile, ArchiveEntry::setDownloadFileSize);
    }

    private static long updateSizes(ArchiveNode node, Map<Archive, Map<String, Long>> sizesByArchive,
                                    Function<Path, Map<String, Long>> sizesOf, SizeSetter setter) {
        ArchiveEntry entry = node.getArchiveData();
        long size = 0;
        for (ArchiveNode child : node.getChildren()) {
            size += updateSizes(child, sizesByArchive, sizesOf, setter);
        }
        if (entry instanceof InnerArchiveEntry || !Files.isDirectory(entry.getPath())) {
            Map<String, Long> sizes =
                sizesByArchive.computeIfAbsent(entry.getArchive(), archive -> sizesOf.apply(archive.getPath()));
            size = sizes.getOrDefault(entry.getPath().toString(), 0L);
        }
        setter.set(entry, size);
        return size;
    }

    /**
     * Sorts the children of every node of a tree.
     *
     * @param node       root node
     * @param comparator order of the children
     */
    public static void sort(ArchiveNode node, Comparator<ArchiveNode> comparator) {
        if (!(node instanceof ArchiveTreeNode)) {
            return;
        }
        ArchiveTreeNode treeNode = (ArchiveTreeNode) node;
        List<ArchiveNode> children = new ArrayList<>(treeNode.getChildren());
        children.sort(comparator);
        treeNode.removeAllChildren();
        for (ArchiveNode child : children) {
            treeNode.add((ArchiveTreeNode) child);
            sort(child, comparator);
        }
    }

    /**
     * Whether the file name of a path ends with a suffix, in any letter case.
     *
     * @param path   path
     * @param suffix suffix such as ".hap"
     * @return true when the name ends with the suffix
     */
    public static boolean checkFileSuffix(Path path, String suffix) {
        Path name = path.getFileName();
        return name != null && name.toString().toLowerCase(Locale.ROOT).endsWith(suffix.toLowerCase(Locale.ROOT));
    }

    private static boolean isArchive(Path path) {
        for (String suffix : ARCHIVE_SUFFIXES) {
            if (!Files.isDirectory(path) && checkFileSuffix(path, suffix)) {
                return true;
            }
        }
        return false;
    }

    @FunctionalInterface
    private interface SizeSetter {
        void set(ArchiveEntry entry, long size);
    }
}
