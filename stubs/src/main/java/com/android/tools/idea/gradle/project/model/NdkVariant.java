// Stand-in for the Android plug-in's variant of an NDK module model: the native artifacts it builds.
package com.android.tools.idea.gradle.project.model;

import com.android.builder.model.NativeArtifact;
import java.util.Collection;
import org.jetbrains.annotations.NotNull;

public interface NdkVariant {
  @NotNull
  Collection<NativeArtifact> getArtifacts();
}
