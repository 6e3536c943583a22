/*
 * Parser chosen by BaseArtifactEditor for files with the hap extension; it only fixes the nest
 * depth at 0, so it builds the same tree as a plain FileParser given the same archive and work
 * directory.
 */
package com.huawei.deveco.build.ohos.artifact.analyzer.viewer;

import com.huawei.deveco.build.ohos.artifact.analyzer.archive.ArchiveContext;
import com.huawei.deveco.build.ohos.artifact.analyzer.utils.ArtifactFileSizeCalculator;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**
 * hap file parser
 *
 */
public class HapFileParser extends FileParser {
    /**
     * constructor.
     *
     */
    public HapFileParser(@NotNull ArchiveContext archiveContent,
            @NotNull ArtifactFileSizeCalculator artifactFileSizeCalculator, Path workDir) {
        super(archiveContent, artifactFileSizeCalculator, 0, workDir);
    }
}
