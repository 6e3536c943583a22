// Stand-in for the host's editable copy of a module's facets: facets added or removed show in the module once
// committed.
package com.intellij.facet;

import java.util.ArrayList;
import java.util.List;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A class here, while in the host ModifiableFacetModel is an interface obtained from
 * FacetManager.createModifiableModel().
 */
public class ModifiableFacetModel {
  private final FacetManager myManager;
  private final List<Facet> myFacets;

  ModifiableFacetModel(@NotNull FacetManager manager, @NotNull List<Facet> facets) {
    myManager = manager;
    myFacets = new ArrayList<>(facets);
  }

  @NotNull
  public Facet[] getAllFacets() {
    return myFacets.toArray(new Facet[0]);
  }

  @Nullable
  @SuppressWarnings("unchecked")
  public <F extends Facet> F getFacetByType(@NotNull FacetTypeId<F> typeId) {
    for (Facet facet : myFacets) {
      if (facet.getTypeId() == typeId) {
        return (F) facet;
      }
    }
    return null;
  }

  public void addFacet(@NotNull Facet facet) {
    myFacets.add(facet);
  }

  public void removeFacet(@NotNull Facet facet) {
    myFacets.remove(facet);
  }

  public void commit() {
    myManager.setFacets(myFacets);
  }
}
