// Stand-in for the host's settings of one linked external-system project: its folder.
package com.intellij.openapi.externalSystem.settings;

public class ExternalProjectSettings {
  private String myExternalProjectPath;

  public String getExternalProjectPath() {
    return myExternalProjectPath;
  }

  public void setExternalProjectPath(String externalProjectPath) {
    myExternalProjectPath = externalProjectPath;
  }
}
