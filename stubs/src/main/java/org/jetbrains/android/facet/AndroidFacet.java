// Stand-in for the Android plug-in's facet of Android modules. The plug-in makes one for a module it launches (the
// debuggers' connect tasks take the module from it); a module's own is found among its facets.
package org.jetbrains.android.facet;

import com.intellij.facet.Facet;
import com.intellij.facet.FacetManager;
import com.intellij.facet.FacetType;
import com.intellij.facet.FacetTypeId;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AndroidFacet extends Facet<AndroidFacetConfiguration> {
  public static final FacetTypeId<AndroidFacet> ID = new FacetTypeId<>("android");
  public static final String NAME = "Android";

  private static final FacetType<AndroidFacet, AndroidFacetConfiguration> TYPE =
      new FacetType<AndroidFacet, AndroidFacetConfiguration>(ID, "android", NAME) {
        @Override
        public AndroidFacetConfiguration createDefaultConfiguration() {
          return new AndroidFacetConfiguration();
        }

        @Override
        public AndroidFacet createFacet(@NotNull Module module, String name,
                                        @NotNull AndroidFacetConfiguration configuration,
                                        @Nullable Facet underlyingFacet) {
          return new AndroidFacet(module, name, configuration);
        }

        @Override
        public boolean isSuitableModuleType(ModuleType moduleType) {
          return true;
        }
      };

  public AndroidFacet(@NotNull Module module, @NotNull String name, @NotNull AndroidFacetConfiguration configuration) {
    super(TYPE, module, name, configuration, null);
  }

  @Nullable
  public static AndroidFacet getInstance(@NotNull Module module) {
    return module.isDisposed() ? null : FacetManager.getInstance(module).getFacetByType(ID);
  }
}
