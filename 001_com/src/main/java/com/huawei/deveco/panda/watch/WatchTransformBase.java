package com.huawei.deveco.panda.watch;

import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;

import java.nio.file.Path;
import java.util.List;

/**
 * Provides the SDK paths, watch directory and node commands for a watch service.
 */
public interface WatchTransformBase {
    /**
     * getWatchDirectory
     *
     * @param sdkDir sdkDir
     * @param isEts isEts
     * @return String
     */
    String getWatchDirectory(Path sdkDir, boolean isEts);

    /**
     * getNodeCommands
     *
     * @param change change
     * @param latestSdkPath latestSdkPath
     * @return List<String>
     */
    List<String> getNodeCommands(WatchApiAndPath change, String latestSdkPath);

    /**
     * getSdkPath
     *
     * @param projectModel projectModel
     * @param isEts isEts
     * @return Path
     */
    Path getSdkPath(ProjectModel projectModel, boolean isEts);
}
