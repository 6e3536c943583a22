// Stand-in for the Android plug-in's debugger of an app launched on a device (the extension point
// com.android.run.androidDebugger): its id and name, its settings and their page, the task that connects it, and
// attaching it to a running process (the ddmlib fork's OpenHarmony processes too).
package com.android.tools.idea.run.editor;

import com.android.ddmlib.Client;
import com.android.ddmlib.OhosClient;
import com.android.sdklib.AndroidVersion;
import com.android.tools.idea.run.tasks.DebugConnectorTask;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import java.util.Set;
import org.jetbrains.android.facet.AndroidFacet;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface AndroidDebugger<S extends AndroidDebuggerState> {
  ExtensionPointName<AndroidDebugger> EP_NAME = ExtensionPointName.create("com.android.run.androidDebugger");

  @NotNull
  String getId();

  @NotNull
  String getDisplayName();

  @NotNull
  S createState();

  @NotNull
  AndroidDebuggerConfigurable<S> createConfigurable(@NotNull RunConfiguration runConfiguration);

  @NotNull
  DebugConnectorTask getConnectDebuggerTask(@NotNull ExecutionEnvironment env, @Nullable AndroidVersion version,
                                            @NotNull Set<String> applicationIds, @NotNull AndroidFacet facet,
                                            @NotNull S state, @NotNull String runConfigTypeId);

  boolean supportsProject(@NotNull Project project);

  void attachToClient(@NotNull Project project, @NotNull Client client);

  void attachToOhosClient(@NotNull Project project, @NotNull OhosClient ohosClient);

  /** Whether a new run configuration takes this debugger (the first registered one that says so). */
  default boolean shouldBeDefault() {
    return false;
  }
}
