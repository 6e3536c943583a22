// Stand-in for the Android plug-in's model of the repositories block (Gradle DSL model).
package com.android.tools.idea.gradle.dsl.model.repositories;

import com.android.tools.idea.gradle.dsl.api.repositories.RepositoriesModel;
import com.android.tools.idea.gradle.dsl.model.GradleDslBlockModel;
import com.android.tools.idea.gradle.dsl.parser.elements.GradleDslElement;
import com.android.tools.idea.gradle.dsl.parser.elements.GradleDslRawElement;
import com.android.tools.idea.gradle.dsl.parser.repositories.RepositoriesDslElement;
import java.util.ArrayList;
import java.util.List;
import org.jetbrains.annotations.NotNull;

public class RepositoriesModelImpl extends GradleDslBlockModel implements RepositoriesModel {
  public RepositoriesModelImpl(@NotNull RepositoriesDslElement dslElement) {
    super(dslElement);
  }

  @Override
  @NotNull
  public List<String> repositoryNames() {
    List<String> names = new ArrayList<>();
    for (GradleDslElement child : myDslElement.getAllElements()) {
      names.add(child instanceof GradleDslRawElement raw ? raw.getText().strip() : child.getName());
    }
    return names;
  }
}
