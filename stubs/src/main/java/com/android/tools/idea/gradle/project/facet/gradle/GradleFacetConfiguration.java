// Stand-in for the Android plug-in's settings of the Gradle facet: the module's Gradle path (":app").
package com.android.tools.idea.gradle.project.facet.gradle;

import com.intellij.facet.FacetConfiguration;
import com.intellij.facet.ui.FacetEditorContext;
import com.intellij.facet.ui.FacetEditorTab;
import com.intellij.facet.ui.FacetValidatorsManager;

public class GradleFacetConfiguration implements FacetConfiguration {
  public String GRADLE_PROJECT_PATH;

  @Override
  public FacetEditorTab[] createEditorTabs(FacetEditorContext editorContext, FacetValidatorsManager validatorsManager) {
    return new FacetEditorTab[0];
  }
}
