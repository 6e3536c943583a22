/*
 * Builds the archive's tree model off the UI thread and caches it as futures.
 * constructTreeStructure submits one tree build to a pooled executor on its first call and returns
 * that same future afterwards. updateTreeWithDownloadSizes chains a download-size pass onto that
 * future, also only once. Both are synchronized, so concurrent callers share one computation over
 * the archive context, nest depth and work directory fixed at construction.
 */
package com.huawei.deveco.build.ohos.artifact.analyzer.viewer;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;
import com.huawei.deveco.build.ohos.artifact.analyzer.archive.Archive;
import com.huawei.deveco.build.ohos.artifact.analyzer.archive.ArchiveContext;
import com.huawei.deveco.build.ohos.artifact.analyzer.archive.tree.ArchiveNode;
import com.huawei.deveco.build.ohos.artifact.analyzer.archive.tree.ArchiveTreeUtils;
import com.huawei.deveco.build.ohos.artifact.analyzer.utils.ArtifactFileSizeCalculator;

import java.io.IOException;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.ide.PooledThreadExecutor;

/**
 * file parser
 *
 */
public class FileParser {
    /**
     * Guava decorator over the IDE pooled thread executor so submit returns a ListenableFuture
     * that can be chained with Futures.transform.
     */
    private static final ListeningExecutorService EXECUTOR_SERVICE = MoreExecutors
            .listeningDecorator(PooledThreadExecutor.INSTANCE);

    private final ArchiveContext myArchiveContext;

    private final ArtifactFileSizeCalculator artifactFileSizeCalculator;

    /**
     * Nesting depth passed to createNestedTree; BaseArtifactEditor and HapFileParser both supply
     * 0.
     */
    private int support_nest_dept = 0;

    private Path workDir;

    @Nullable
    private ListenableFuture<ArchiveNode> myTreeStructure;

    @Nullable
    private ListenableFuture<ArchiveNode> myTreeStructureWithDownloadSizes;

    /**
     * constructor.
     *
     */
    public FileParser(@NotNull ArchiveContext archiveContent,
            @NotNull ArtifactFileSizeCalculator artifactFileSizeCalculator, int dept,
            Path workDir) {
        this.support_nest_dept = dept;
        this.workDir = workDir;
        myArchiveContext = archiveContent;
        this.artifactFileSizeCalculator = artifactFileSizeCalculator;
    }

    /**
     * update tree with download sizes; lazy loading
     *
     */
    @Nullable
    public synchronized ListenableFuture<ArchiveNode> updateTreeWithDownloadSizes() {
        // The transform starts only after the raw tree future completes and returns the same node
        // object, so both cached futures end up yielding one tree.
        if (myTreeStructureWithDownloadSizes == null) {
            myTreeStructureWithDownloadSizes =
                    Futures.transform(
                            constructTreeStructure(),
                            node -> {
                                ArchiveTreeUtils.updateDownloadFileSizes(node, artifactFileSizeCalculator);
                                return node;
                            },
                            PooledThreadExecutor.INSTANCE);
        }

        return myTreeStructureWithDownloadSizes;
    }

    @NotNull
    public Archive getArchive() {
        return myArchiveContext.getArchive();
    }

    /**
     * cancel all
     *
     */
    public synchronized void cancelAll() {
        // Cancels the tree-build future if one was started, interrupting its thread if it is
        // running.
        for (ListenableFuture<?> future : new ListenableFuture<?>[]{
                myTreeStructure
        }) {
            if (future != null) {
                //noinspection ResultOfMethodCallIgnored
                future.cancel(true);
            }
        }
    }

    @NotNull
    public synchronized ListenableFuture<ArchiveNode> constructTreeStructure() {
        if (myTreeStructure == null) {
            // createTreeNode throws IOException, so the method reference is submitted as a
            // Callable and that exception becomes the future's failure.
            myTreeStructure = EXECUTOR_SERVICE.submit(this::createTreeNode);
        }

        return this.myTreeStructure;
    }

    private ArchiveNode createTreeNode() throws IOException {
        // Raw sizes are filled in here, before any download-size pass chained by
        // updateTreeWithDownloadSizes runs.
        ArchiveNode node = ArchiveTreeUtils.createNestedTree(myArchiveContext, support_nest_dept, workDir);
        ArchiveTreeUtils.updateRawFileSizes(node, artifactFileSizeCalculator);
        return node;
    }

    public Path getWorkDir() {
        return workDir;
    }

    public ArchiveContext getMyArchiveContext() {
        return myArchiveContext;
    }
}
