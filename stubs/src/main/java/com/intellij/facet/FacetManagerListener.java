// Stand-in for the host's listener of a module's facets: added, removed, or their settings changed.
package com.intellij.facet;

import org.jetbrains.annotations.NotNull;

public interface FacetManagerListener {
  default void facetAdded(@NotNull Facet facet) {
  }

  default void facetRemoved(@NotNull Facet facet) {
  }

  default void facetConfigurationChanged(@NotNull Facet facet) {
  }
}
