// Stand-in for the Android plug-in's settings of the Java facet of a Gradle Java module: its build folder and
// whether Gradle builds it.
package com.android.tools.idea.gradle.project.facet.java;

import com.intellij.facet.FacetConfiguration;
import com.intellij.facet.ui.FacetEditorContext;
import com.intellij.facet.ui.FacetEditorTab;
import com.intellij.facet.ui.FacetValidatorsManager;

public class JavaFacetConfiguration implements FacetConfiguration {
  public String BUILD_FOLDER_PATH;
  public boolean BUILDABLE = true;

  @Override
  public FacetEditorTab[] createEditorTabs(FacetEditorContext editorContext, FacetValidatorsManager validatorsManager) {
    return new FacetEditorTab[0];
  }
}
