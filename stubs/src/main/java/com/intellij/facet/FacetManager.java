// Stand-in for the host's facets of a module (kept on the module): found by type; changed through an editable copy,
// whose commit tells the project's facet listeners (FACETS_TOPIC) what was added and removed.
package com.intellij.facet;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.Key;
import com.intellij.util.messages.Topic;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FacetManager {
  public static final Topic<FacetManagerListener> FACETS_TOPIC =
      new Topic<>("facet changes", FacetManagerListener.class);
  private static final Key<FacetManager> KEY = Key.create("module.facet.manager");

  private final Module myModule;
  private final List<Facet> myFacets = new ArrayList<>();

  private FacetManager(Module module) {
    myModule = module;
  }

  @NotNull
  public static synchronized FacetManager getInstance(@NotNull Module module) {
    FacetManager manager = module.getUserData(KEY);
    if (manager == null) {
      manager = new FacetManager(module);
      module.putUserData(KEY, manager);
    }
    return manager;
  }

  @NotNull
  public synchronized Facet[] getAllFacets() {
    return myFacets.toArray(new Facet[0]);
  }

  @Nullable
  @SuppressWarnings("unchecked")
  public synchronized <F extends Facet> F getFacetByType(@NotNull FacetTypeId<F> typeId) {
    for (Facet facet : myFacets) {
      if (facet.getTypeId() == typeId) {
        return (F) facet;
      }
    }
    return null;
  }

  @NotNull
  @SuppressWarnings("unchecked")
  public synchronized <F extends Facet> Collection<F> getFacetsByType(@NotNull FacetTypeId<F> typeId) {
    List<F> facets = new ArrayList<>();
    for (Facet facet : myFacets) {
      if (facet.getTypeId() == typeId) {
        facets.add((F) facet);
      }
    }
    return facets;
  }

  @NotNull
  public synchronized ModifiableFacetModel createModifiableModel() {
    return new ModifiableFacetModel(this, myFacets);
  }

  void setFacets(List<Facet> facets) {
    List<Facet> added = new ArrayList<>();
    List<Facet> removed;
    synchronized (this) {
      removed = new ArrayList<>(myFacets);
      removed.removeAll(facets);
      for (Facet facet : facets) {
        if (!myFacets.contains(facet)) {
          added.add(facet);
        }
      }
      myFacets.clear();
      myFacets.addAll(facets);
    }
    // Only facetRemoved and facetAdded are sent, with no before-events as the host's manager sends
    // (beforeFacetRemoved, beforeFacetAdded), and renames are not reported.
    FacetManagerListener publisher = myModule.getProject().getMessageBus().syncPublisher(FACETS_TOPIC);
    for (Facet facet : removed) {
      // Removed facets are disposed before listeners hear of the removal, so a listener sees
      // isDisposed() true.
      Disposer.dispose(facet);
      publisher.facetRemoved(facet);
    }
    for (Facet facet : added) {
      facet.initFacet();
      publisher.facetAdded(facet);
    }
  }
}
