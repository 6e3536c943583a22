// Stand-in for the host's context of a facet's settings page: the project and module edited.
package com.intellij.facet.ui;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;

public interface FacetEditorContext {
  Project getProject();

  Module getModule();
}
