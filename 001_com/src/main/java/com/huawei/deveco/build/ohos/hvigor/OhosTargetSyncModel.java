package com.huawei.deveco.build.ohos.hvigor;

import java.util.Map;

/**
 * Sync data of one target of a module, as hvigor reports it: the build paths by key (such as
 * OUTPUT_METADATA_JSON) and the parameters of a preview build.
 */
public class OhosTargetSyncModel {
    private Map<String, String> buildPath;

    private Map<String, String> previewBuildParam;

    public Map<String, String> getBuildPath() {
        return buildPath;
    }

    public void setBuildPath(Map<String, String> buildPath) {
        this.buildPath = buildPath;
    }

    public Map<String, String> getPreviewBuildParam() {
        return previewBuildParam;
    }

    public void setPreviewBuildParam(Map<String, String> previewBuildParam) {
        this.previewBuildParam = previewBuildParam;
    }
}
