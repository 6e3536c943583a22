// Stand-in for the Android plug-in's model of the buildscript block (Gradle DSL model).
package com.android.tools.idea.gradle.dsl.model.build;

import com.android.tools.idea.gradle.dsl.api.BuildScriptModel;
import com.android.tools.idea.gradle.dsl.api.dependencies.DependenciesModel;
import com.android.tools.idea.gradle.dsl.api.repositories.RepositoriesModel;
import com.android.tools.idea.gradle.dsl.model.GradleDslBlockModel;
import com.android.tools.idea.gradle.dsl.model.dependencies.DependenciesModelImpl;
import com.android.tools.idea.gradle.dsl.model.repositories.RepositoriesModelImpl;
import com.android.tools.idea.gradle.dsl.parser.build.BuildScriptDslElement;
import com.android.tools.idea.gradle.dsl.parser.dependencies.DependenciesDslElement;
import com.android.tools.idea.gradle.dsl.parser.repositories.RepositoriesDslElement;
import org.jetbrains.annotations.NotNull;

public class BuildScriptModelImpl extends GradleDslBlockModel implements BuildScriptModel {
  public BuildScriptModelImpl(@NotNull BuildScriptDslElement dslElement) {
    super(dslElement);
  }

  @Override
  @NotNull
  public DependenciesModel dependencies() {
    return new DependenciesModelImpl(myDslElement.ensurePropertyElement(DependenciesDslElement.DEPENDENCIES));
  }

  @Override
  @NotNull
  public RepositoriesModel repositories() {
    return new RepositoriesModelImpl(myDslElement.ensurePropertyElement(RepositoriesDslElement.REPOSITORIES));
  }
}
