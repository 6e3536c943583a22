// Stand-in for the Android plug-in's facet of a module that Gradle builds, found among the module's facets.
package com.android.tools.idea.gradle.project.facet.gradle;

import com.intellij.facet.Facet;
import com.intellij.facet.FacetManager;
import com.intellij.facet.FacetType;
import com.intellij.facet.FacetTypeId;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Declares its facet type inline as a private anonymous constant that accepts every module type.
 * The real plug-in instead has a separate GradleFacetType class.
 */
public class GradleFacet extends Facet<GradleFacetConfiguration> {
  public static final FacetTypeId<GradleFacet> TYPE_ID = new FacetTypeId<>("android-gradle");

  private static final FacetType<GradleFacet, GradleFacetConfiguration> TYPE =
      new FacetType<GradleFacet, GradleFacetConfiguration>(TYPE_ID, "android-gradle", "Android-Gradle") {
        @Override
        public GradleFacetConfiguration createDefaultConfiguration() {
          return new GradleFacetConfiguration();
        }

        @Override
        public GradleFacet createFacet(@NotNull Module module, String name,
                                       @NotNull GradleFacetConfiguration configuration,
                                       @Nullable Facet underlyingFacet) {
          return new GradleFacet(module, name, configuration);
        }

        @Override
        public boolean isSuitableModuleType(ModuleType moduleType) {
          return true;
        }
      };

  public GradleFacet(@NotNull Module module, @NotNull String name, @NotNull GradleFacetConfiguration configuration) {
    super(TYPE, module, name, configuration, null);
  }

  @Nullable
  public static GradleFacet getInstance(@NotNull Module module) {
    return module.isDisposed() ? null : FacetManager.getInstance(module).getFacetByType(TYPE_ID);
  }

  public static boolean isAppliedTo(@NotNull Module module) {
    return getInstance(module) != null;
  }
}
