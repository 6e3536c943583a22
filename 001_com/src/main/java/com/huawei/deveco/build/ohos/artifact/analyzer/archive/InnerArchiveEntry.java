/*
 * Entry whose file is itself an archive. asArchiveEntry turns it into an entry rooted at the inner
 * archive's content root and carries the same path prefix over.
 */
package com.huawei.deveco.build.ohos.artifact.analyzer.archive;

import java.nio.file.Path;

/**
 * 内部压缩文件类型条目。
 * 当前内部压缩文件类型条目，实际上等同于压缩文件，下内部条目路径等同于内部独立的条目
 *
 */
public class InnerArchiveEntry extends ArchiveEntry {

    private final Archive innerArchive;

    public InnerArchiveEntry(Archive archive, Path path, String pathPrefix, Archive innerArchive) {
        super(archive, path, pathPrefix);
        this.innerArchive = innerArchive;
    }

    public ArchiveEntry asArchiveEntry() {
        // Sizes are not copied; the new entry starts at -1 for both.
        return new ArchiveEntry(this.innerArchive, this.innerArchive.getContentRoot(), this.getPathPrefix());
    }
}
