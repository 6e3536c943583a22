// Stand-in for the host's registry of facet types: the types registered on com.intellij.facetType, found by id or
// string id.
package com.intellij.facet;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.extensions.ExtensionPointName;
import java.util.Collections;
import java.util.List;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FacetTypeRegistry {
  private static final ExtensionPointName<FacetType> EP_NAME = ExtensionPointName.create("com.intellij.facetType");
  private static final FacetTypeRegistry INSTANCE = new FacetTypeRegistry();

  @NotNull
  public static FacetTypeRegistry getInstance() {
    return INSTANCE;
  }

  /**
   * With no application or no com.intellij.facetType point, no types are found here, so both
   * lookups give null. In the host the platform always registers that point.
   */
  private static List<FacetType> types() {
    if (ApplicationManager.getApplication() == null
        || !ApplicationManager.getApplication().getExtensionArea().hasExtensionPoint(EP_NAME)) {
      return Collections.emptyList();
    }
    return EP_NAME.getExtensionList();
  }

  @Nullable
  @SuppressWarnings("unchecked")
  public <F extends Facet<C>, C extends FacetConfiguration> FacetType<F, C> findFacetType(@NotNull FacetTypeId<F> id) {
    for (FacetType type : types()) {
      if (type.getId() == id) {
        return type;
      }
    }
    return null;
  }

  @Nullable
  public FacetType findFacetType(@NotNull String stringId) {
    for (FacetType type : types()) {
      if (type.getStringId().equals(stringId)) {
        return type;
      }
    }
    return null;
  }
}
