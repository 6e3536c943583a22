// Stand-in for the host's checker of a facet's settings page: asked to check the page again after a change.
package com.intellij.facet.ui;

public interface FacetValidatorsManager {
  void validate();
}
