// Stand-in for the host's data keys of the external-system (Gradle) views: the build system an action is asked for.
package com.intellij.openapi.externalSystem.model;

import com.intellij.openapi.actionSystem.DataKey;

public final class ExternalSystemDataKeys {
  public static final DataKey<ProjectSystemId> EXTERNAL_SYSTEM_ID = DataKey.create("external.system.id");

  private ExternalSystemDataKeys() {
  }
}
