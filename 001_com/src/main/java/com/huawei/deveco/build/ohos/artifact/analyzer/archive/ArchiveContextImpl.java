/*
 * Pairs an archive with the service that opened it so callers reach both through one object.
 * Closing the context closes the whole service, not only this archive.
 */
package com.huawei.deveco.build.ohos.artifact.analyzer.archive;

import java.io.IOException;

public class ArchiveContextImpl implements ArchiveContext {

    private final ArchiveService archiveService;
    private final Archive archive;

    public ArchiveContextImpl(ArchiveService archiveService, Archive archive) {
        this.archiveService = archiveService;
        this.archive = archive;
    }

    @Override
    public ArchiveService getArchiveService() {
        return archiveService;
    }

    @Override
    public Archive getArchive() {
        return archive;
    }

    @Override
    public void close() throws IOException {
        // With ArchiveTreeManager this closes every archive it tracks, inner ones included, and
        // deletes their temp folders. The archive field is not closed on its own here.
        archiveService.close();
    }
}
