/*
 * Editor for hap artifacts that adds nothing to BaseArtifactEditor; the base class picks the
 * parser by the file's extension.
 */
package com.huawei.deveco.build.ohos.artifact.analyzer.viewer;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

/**
 * hap editor
 *
 */
public class HapEditor extends BaseArtifactEditor {
    private static final long serialVersionUID = 2769008916451724365L;

    /**
     * constructor.
     *
     */
    public HapEditor(Project project, VirtualFile currentFile, VirtualFile currentFileRoot) {
        super(project, currentFile, currentFileRoot);
    }
}
