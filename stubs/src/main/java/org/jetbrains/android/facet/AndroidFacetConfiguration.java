// Stand-in for the Android plug-in's settings of an Android facet: the kind of project the module is (an app, 0, by
// default; 4 is an instant app).
package org.jetbrains.android.facet;

import com.intellij.facet.FacetConfiguration;
import com.intellij.facet.ui.FacetEditorContext;
import com.intellij.facet.ui.FacetEditorTab;
import com.intellij.facet.ui.FacetValidatorsManager;

public class AndroidFacetConfiguration implements FacetConfiguration {
  public static final int PROJECT_TYPE_APP = 0;

  private int myProjectType = PROJECT_TYPE_APP;

  public int getProjectType() {
    return myProjectType;
  }

  public boolean isAppProject() {
    return myProjectType == PROJECT_TYPE_APP;
  }

  @Override
  public FacetEditorTab[] createEditorTabs(FacetEditorContext editorContext, FacetValidatorsManager validatorsManager) {
    return new FacetEditorTab[0];
  }
}
