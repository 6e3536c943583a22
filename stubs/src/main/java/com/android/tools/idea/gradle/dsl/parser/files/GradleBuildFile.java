// Stand-in for the Android plug-in's parsed build.gradle (Gradle DSL parser): the standard top-level blocks typed as
// they are read.
package com.android.tools.idea.gradle.dsl.parser.files;

import com.android.tools.idea.gradle.dsl.parser.BuildModelContext;
import com.android.tools.idea.gradle.dsl.parser.build.BuildScriptDslElement;
import com.android.tools.idea.gradle.dsl.parser.configurations.ConfigurationsDslElement;
import com.android.tools.idea.gradle.dsl.parser.dependencies.DependenciesDslElement;
import com.android.tools.idea.gradle.dsl.parser.ext.ExtDslElement;
import com.android.tools.idea.gradle.dsl.parser.java.JavaDslElement;
import com.android.tools.idea.gradle.dsl.parser.plugins.PluginsDslElement;
import com.android.tools.idea.gradle.dsl.parser.repositories.RepositoriesDslElement;
import com.android.tools.idea.gradle.dsl.parser.semantics.PropertiesElementDescription;
import com.google.common.collect.ImmutableMap;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;

public class GradleBuildFile extends GradleDslFile {
  public static final ImmutableMap<String, PropertiesElementDescription> CHILD_PROPERTIES_ELEMENTS_MAP =
      ImmutableMap.<String, PropertiesElementDescription>builder()
          .put("buildscript", BuildScriptDslElement.BUILDSCRIPT)
          .put("configurations", ConfigurationsDslElement.CONFIGURATIONS)
          .put("dependencies", DependenciesDslElement.DEPENDENCIES)
          .put("ext", ExtDslElement.EXT)
          .put("java", JavaDslElement.JAVA)
          .put("plugins", PluginsDslElement.PLUGINS)
          .put("repositories", RepositoriesDslElement.REPOSITORIES)
          .build();

  public GradleBuildFile(@NotNull VirtualFile file, @NotNull Project project, @NotNull String moduleName,
                         @NotNull BuildModelContext context) {
    super(file, project, moduleName, context);
  }

  @Override
  @NotNull
  protected ImmutableMap<String, PropertiesElementDescription> getChildPropertiesElementsDescriptionMap() {
    return CHILD_PROPERTIES_ELEMENTS_MAP;
  }
}
