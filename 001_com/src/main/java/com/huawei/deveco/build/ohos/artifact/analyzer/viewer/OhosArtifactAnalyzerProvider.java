/*
 * Opens artifact files in their own editor tab when the artifact file system knows them. accept
 * requires that the file's extension is in the supported set and that the file system can map the
 * local file to a root. createEditor then picks the editor by extension: "app" and "hap" files get
 * dedicated editors, and every other accepted extension gets the generic artifact editor. Each
 * editor receives the project, the file and that root.
 */
package com.huawei.deveco.build.ohos.artifact.analyzer.viewer;

import com.huawei.deveco.build.ohos.artifact.filesystem.ArtifactFileSystem;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorPolicy;
import com.intellij.openapi.fileEditor.FileEditorProvider;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

public class OhosArtifactAnalyzerProvider implements FileEditorProvider, DumbAware {
    private static final String EXTENSION_ID = "ohosArtifactAnalyzer";

    @Override
    public boolean accept(@NotNull Project project, @NotNull VirtualFile file) {
        // getInstance can return null, and in that case no file is accepted.
        ArtifactFileSystem fileSystem = ArtifactFileSystem.getInstance();
        if (fileSystem == null) {
            return Boolean.FALSE;
        } else {
            // Both checks must hold, so a supported extension alone is not enough without a root
            // mapped from the local file.
            return ArtifactFileSystem.OHOS_SUPPORT_EXTENSIONS.contains(file.getExtension())
                    && fileSystem.getRootByLocal(file) != null;
        }
    }

    @NotNull
    @Override
    public FileEditor createEditor(@NotNull Project project, @NotNull VirtualFile file) {
        ArtifactFileSystem profileSystem = ArtifactFileSystem.getInstance();
        if (profileSystem == null) {
            // When no file system instance is available, no editor is built.
            return null;
        }
        // The root is looked up again here rather than carried over from accept, so it is whatever
        // the file system maps at creation time.
        VirtualFile root = profileSystem.getRootByLocal(file);
        if ("app".equals(file.getExtension())) {
            return new AppEditor(project, file, root);
        } else if ("hap".equals(file.getExtension())) {
            return new HapEditor(project, file, root);
        }
        return new BaseArtifactEditor(project, file, root);
    }

    @NotNull
    @Override
    public String getEditorTypeId() {
        return EXTENSION_ID;
    }

    @NotNull
    @Override
    public FileEditorPolicy getPolicy() {
        // Places this editor's tab after the platform's default editor for the same file.
        return FileEditorPolicy.PLACE_AFTER_DEFAULT_EDITOR;
    }
}
