// Stand-in for the host's facet: a kind of settings attached to a module (its type, name and configuration),
// disposed with the module's facets.
package com.intellij.facet;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.UserDataHolderBase;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class Facet<C extends FacetConfiguration> extends UserDataHolderBase implements Disposable {
  @NotNull private final FacetType myFacetType;
  @NotNull private final Module myModule;
  @NotNull private final C myConfiguration;
  /**
   * Stored but never handed back: this stub has no getUnderlyingFacet(), unlike the host's Facet.
   */
  @Nullable private final Facet myUnderlyingFacet;
  @NotNull private String myName;
  private boolean myDisposed;

  public Facet(@NotNull FacetType facetType, @NotNull Module module, @NotNull String name, @NotNull C configuration,
               @Nullable Facet underlyingFacet) {
    myFacetType = facetType;
    myModule = module;
    myName = name;
    myConfiguration = configuration;
    myUnderlyingFacet = underlyingFacet;
  }

  @NotNull
  public final FacetType getType() {
    return myFacetType;
  }

  @NotNull
  public final FacetTypeId getTypeId() {
    return myFacetType.getId();
  }

  @NotNull
  public final Module getModule() {
    return myModule;
  }

  @NotNull
  public final C getConfiguration() {
    return myConfiguration;
  }

  @NotNull
  public final String getName() {
    return myName;
  }

  public void setName(@NotNull String name) {
    myName = name;
  }

  public boolean isDisposed() {
    return myDisposed;
  }

  public void initFacet() {
  }

  public void disposeFacet() {
  }

  @Override
  public final void dispose() {
    myDisposed = true;
    disposeFacet();
  }
}
