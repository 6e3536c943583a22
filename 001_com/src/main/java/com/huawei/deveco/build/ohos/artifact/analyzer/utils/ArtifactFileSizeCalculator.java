/*
 * Interface for measuring each file of an artifact at a path, in raw size and in download size;
 * getDefault returns a new GzipSizeCalculator on each call.
 */
package com.huawei.deveco.build.ohos.artifact.analyzer.utils;

import java.nio.file.Path;
import java.util.Map;

/**
 * Artifact file size calculator interface
 *
 */
public interface ArtifactFileSizeCalculator {

    static ArtifactFileSizeCalculator getDefault(){
        return new GzipSizeCalculator();
    }

    Map<String, Long> getRawSizePerFile(Path pathInput);

    Map<String, Long> getDownloadSizePerFile(Path pathInput);
}
