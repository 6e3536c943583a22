// Stand-in for the host's project settings service that can also show an artifact's settings.
package com.intellij.compiler.actions;

import com.intellij.packaging.artifacts.Artifact;

public interface ArtifactAwareProjectSettingsService {
    void openArtifactSettings(Artifact artifact);
}
