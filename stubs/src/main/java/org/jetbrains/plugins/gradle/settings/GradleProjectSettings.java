// Stand-in for the Gradle plug-in's settings of one linked Gradle project.
package org.jetbrains.plugins.gradle.settings;

import com.intellij.openapi.externalSystem.settings.ExternalProjectSettings;

public class GradleProjectSettings extends ExternalProjectSettings {
  private String myGradleJvm;
  private TestRunner myTestRunner = TestRunner.GRADLE;
  private boolean myResolveModulePerSourceSet = true;
  private boolean myUseQualifiedModuleNames;
  private DistributionType myDistributionType;

  public String getGradleJvm() {
    return myGradleJvm;
  }

  public void setGradleJvm(String gradleJvm) {
    myGradleJvm = gradleJvm;
  }

  public TestRunner getTestRunner() {
    return myTestRunner;
  }

  public void setTestRunner(TestRunner testRunner) {
    myTestRunner = testRunner;
  }

  public boolean isResolveModulePerSourceSet() {
    return myResolveModulePerSourceSet;
  }

  public void setResolveModulePerSourceSet(boolean resolveModulePerSourceSet) {
    myResolveModulePerSourceSet = resolveModulePerSourceSet;
  }

  public boolean isUseQualifiedModuleNames() {
    return myUseQualifiedModuleNames;
  }

  public void setUseQualifiedModuleNames(boolean useQualifiedModuleNames) {
    myUseQualifiedModuleNames = useQualifiedModuleNames;
  }

  public DistributionType getDistributionType() {
    return myDistributionType;
  }

  public void setDistributionType(DistributionType distributionType) {
    myDistributionType = distributionType;
  }
}
