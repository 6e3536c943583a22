// Stand-in for the Android plug-in's facet of a Gradle Java module: the Gradle task that builds it in a build mode
// ("compileJava" to compile, "assemble" otherwise).
package com.android.tools.idea.gradle.project.facet.java;

import com.android.tools.idea.gradle.util.BuildMode;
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
 * The real plug-in instead has a separate JavaFacetType class.
 */
public class JavaFacet extends Facet<JavaFacetConfiguration> {
  public static final FacetTypeId<JavaFacet> TYPE_ID = new FacetTypeId<>("java-gradle");

  private static final FacetType<JavaFacet, JavaFacetConfiguration> TYPE =
      new FacetType<JavaFacet, JavaFacetConfiguration>(TYPE_ID, "java-gradle", "Java-Gradle") {
        @Override
        public JavaFacetConfiguration createDefaultConfiguration() {
          return new JavaFacetConfiguration();
        }

        @Override
        public JavaFacet createFacet(@NotNull Module module, String name, @NotNull JavaFacetConfiguration configuration,
                                     @Nullable Facet underlyingFacet) {
          return new JavaFacet(module, name, configuration);
        }

        @Override
        public boolean isSuitableModuleType(ModuleType moduleType) {
          return true;
        }
      };

  public JavaFacet(@NotNull Module module, @NotNull String name, @NotNull JavaFacetConfiguration configuration) {
    super(TYPE, module, name, configuration, null);
  }

  @Nullable
  public static JavaFacet getInstance(@NotNull Module module) {
    return module.isDisposed() ? null : FacetManager.getInstance(module).getFacetByType(TYPE_ID);
  }

  @NotNull
  public String getGradleTaskName(@NotNull BuildMode buildMode) {
    return buildMode == BuildMode.COMPILE_JAVA ? "compileJava" : "assemble";
  }
}
